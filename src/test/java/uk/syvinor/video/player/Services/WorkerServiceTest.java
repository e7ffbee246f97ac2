/*
 * Runs MainActivity against a storage tree and checks what WorkerService's scan leaves in
 * MediaDao. Media under Movies and Music is saved with its duration, while Ringtones and a
 * Notifications folder under Android/media are left out. The test then changes the files, moves
 * the Robolectric clock a minute and waits for the worker's timer to bring the database in line.
 * Finally it destroys the service and checks that a further minute brings no rescan. The storage
 * root comes from StoragePaths so that its excluded folders match the files written here.
 */
package uk.syvinor.video.player.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.TrackInfo;
import uk.syvinor.video.player.storage.StoragePaths;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;

@RunWith(RobolectricTestRunner.class)
public class WorkerServiceTest {

  /** J2: the first scan fills the database through MainActivity's worker, and the timer rescans. */
  @Test
  public void scanFillsTheLibraryWithoutSystemFoldersAndRescansEveryMinute() throws Exception {
    AppState.reset();
    File root = storageRoot();
    // The root may still hold files from an earlier test, so they are removed first; reverse path
    // order deletes each child before its parent directory.
    if (root.exists()) {
      try (Stream<Path> earlier = Files.walk(root.toPath())) {
        earlier.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
    File clip = MediaHost.writeMp4(new File(root, "Movies/clip.mp4"), 83000);
    File song = MediaHost.writeWav(new File(root, "Music/song.wav"), 2000);
    MediaHost.writeWav(new File(root, "Ringtones/ring.wav"), 1000);
    MediaHost.writeWav(new File(root, "Android/media/com.google.android.talk/Notifications/ping.wav"), 1000);
    MediaHost.install(root);
    Application app = RuntimeEnvironment.getApplication();
    Host host = new Host(app);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    MediaDao dao = new MediaDao(app);

    assertTrue(host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("content_fragment") != null, 10000));
    // Only clip and song are saved, each as its path plus its duration in ms; ring.wav and
    // ping.wav sit in excluded folders and are skipped.
    assertEquals(Arrays.asList(clip.getPath() + " 83000", song.getPath() + " 2000"), rows(dao.getAllMedia()));
    assertEquals(Arrays.asList("Movies", "Music"), names(dao.getFolders(3)));
    ShadowService worker = shadowOf(host.service(WorkerService.class));
    // The worker ran as a foreground service under notification 1242 and left the foreground once
    // the scan ended.
    assertEquals(1242, worker.getLastForegroundNotificationId());
    assertTrue(worker.isForegroundStopped());

    assertTrue(song.delete());
    File talk = MediaHost.writeWav(new File(root, "Movies/talk.wav"), 3000);
    // Advancing the clock 60 s fires the worker's timer. The wait then holds until song's row is
    // gone, talk's row is added and the Music folder is dropped, leaving only Movies.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
    assertTrue(host.waitFor(() -> rows(dao.getAllMedia()).size() == 2 && dao.getFolders(3).size() == 1, 10000));
    assertEquals(Arrays.asList(clip.getPath() + " 83000", talk.getPath() + " 3000"), rows(dao.getAllMedia()));

    // Once the service is destroyed, the timer rescans no more.
    host.service(WorkerService.class).onDestroy();
    MediaHost.writeWav(new File(root, "Movies/late.wav"), 1000);
    ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
    // This wait must time out: late.wav never reaches the database, so the count stays at 2.
    assertFalse(host.waitFor(() -> rows(dao.getAllMedia()).size() == 3, 3000));
  }

  /** The root StoragePaths took its system folders from when it was loaded (maybe in an earlier test). */
  private static File storageRoot() {
    // Finds the entry ending in /alarms and strips that suffix, so "<root>/alarms" gives "<root>";
    // with no such entry the test fails with the whole list in the message.
    for (String dir : StoragePaths.excludedDirectories) {
      if (dir.endsWith("/alarms")) {
        return new File(dir.substring(0, dir.length() - "/alarms".length()));
      }
    }
    throw new AssertionError(StoragePaths.excludedDirectories);
  }

  private static List<String> rows(List<MediaItem> items) {
    List<String> rows = new ArrayList<>();
    // A null list from the dao counts as no rows rather than throwing.
    for (MediaItem item : items == null ? new ArrayList<MediaItem>() : items) {
      rows.add(item.getKey() + " " + item.getDuration());
    }
    // Natural string order makes the comparison independent of the order in which the dao returns
    // rows.
    rows.sort(null);
    return rows;
  }

  private static List<String> names(List<TrackInfo> folders) {
    List<String> names = new ArrayList<>();
    for (TrackInfo folder : folders) {
      names.add(folder.getName());
    }
    names.sort(null);
    return names;
  }
}
