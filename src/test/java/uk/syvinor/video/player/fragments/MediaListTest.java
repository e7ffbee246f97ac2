/*
 * Tests the list of one folder's media, shown by MainActivity when opened with reference_id. It
 * covers row contents, list and grid layouts, the sort menu in each direction, search, and a sort
 * chosen before the rows load. library writes three files into Clips with set sizes and modified
 * times, lets a first MainActivity scan them, and stores the folder's id for openFolder. Menu
 * choices are clicked on the activity's shadow and read back through titles, so each sort check
 * compares an ordered list of file names. A view or sort choice outlives the activity, as the
 * second openFolder shows.
 */
package uk.syvinor.video.player.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.model.VideoInfo;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;
import uk.syvinor.video.player.testing.Screen;

@RunWith(RobolectricTestRunner.class)
public class MediaListTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final Application app = RuntimeEnvironment.getApplication();
  private Host host;
  private int folderId;

  /** One folder: by name alpha < Beta < gamma, by size alpha < gamma < Beta, by date Beta < alpha < gamma. */
  @Before
  public void library() throws Exception {
    AppState.reset();
    long now = System.currentTimeMillis();
    // alpha.mp4 is 83000 ms at 640x360; modified times of 200, 300 and 100 s ago make gamma the
    // newest and Beta the oldest.
    MediaHost.writeMp4(new File(folder.getRoot(), "Clips/alpha.mp4"), 83000, 640, 360).setLastModified(now - 200000);
    MediaHost.writeWav(new File(folder.getRoot(), "Clips/Beta.wav"), 3000).setLastModified(now - 300000);
    File gamma = MediaHost.writeWav(new File(folder.getRoot(), "Clips/gamma.wav"), 1000);
    gamma.setLastModified(now - 100000);
    MediaHost.install(folder.getRoot());
    host = new Host(app);
    MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(host.waitFor(() -> first.getSupportFragmentManager().findFragmentByTag("content_fragment") != null, 10000));
    MediaDao dao = new MediaDao(app);
    folderId = dao.getFolders(3).get(0).getId();
    // Gives gamma.wav a saved playback state before any folder screen opens.
    dao.savePlaybackState(new VideoInfo(gamma.getPath(), 500, 1f, 0.5f));
  }

  /** J5: rows with title, duration, resolution or artist, size and an image; list/grid and sort kept; search. */
  @Test
  public void showsTheRowsKeepsViewAndSortAndFiltersByTitle() {
    MainActivity activity = openFolder();
    RecyclerView list = list(activity);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      rows.add(text(row, R.id.tv_name) + " " + text(row, R.id.tv_duration) + " " + text(row, R.id.tv_resolution)
          + " " + text(row, R.id.tv_size));
      assertNotNull(((ImageView) row.findViewById(R.id.iv_thumbnail)).getDrawable());
    }
    // Durations read as mm:ss, so 83000 ms is 01:23, and audio rows show <unknown> resolution. The
    // order gamma, alpha, Beta is newest modified time first.
    assertEquals(Arrays.asList("gamma.wav 00:01 <unknown> 15.7 KB", "alpha.mp4 01:23 640x360 240 B",
        "Beta.wav 00:03 <unknown> 46.9 KB"), rows);

    shadowOf(activity).clickMenuItem(R.id.action_list_grid);
    shadowOf(activity).clickMenuItem(R.id.action_by_name);
    shadowOf(activity).clickMenuItem(R.id.action_ascending);
    host.step();
    assertTrue(list(activity).getLayoutManager() instanceof GridLayoutManager);
    // Name order ignores case: alpha, Beta, gamma.
    assertEquals(Arrays.asList("alpha.mp4", "Beta.wav", "gamma.wav"), titles(activity));

    // A fresh activity keeps the grid and the ascending name sort chosen above.
    activity = openFolder();
    assertTrue(list(activity).getLayoutManager() instanceof GridLayoutManager);
    assertEquals(Arrays.asList("alpha.mp4", "Beta.wav", "gamma.wav"), titles(activity));
    shadowOf(activity).clickMenuItem(R.id.action_list_grid);
    host.step();
    assertFalse(list(activity).getLayoutManager() instanceof GridLayoutManager);

    SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
        .findItem(R.id.action_search).getActionView();
    View noResults = activity.findViewById(R.id.lyt_no_results_found);
    MainActivity shown = activity;
    // The filter matches titles by substring regardless of case: A.WAV is in Beta.wav and
    // gamma.wav but not in alpha.mp4.
    search.setQuery("A.WAV", false);
    assertTrue(host.waitFor(() -> titles(shown).equals(Arrays.asList("Beta.wav", "gamma.wav")), 5000));
    search.setQuery("zzz", false);
    // No match shows the no-results view and makes the list INVISIBLE; clearing the query brings
    // back all three rows and sets that view to GONE.
    assertTrue(host.waitFor(() -> noResults.getVisibility() == View.VISIBLE, 5000));
    assertEquals(View.INVISIBLE, list(activity).getVisibility());
    search.setQuery("", false);
    assertTrue(host.waitFor(() -> titles(shown).size() == 3, 5000));
    assertEquals(View.GONE, noResults.getVisibility());
  }

  /** The other sort choices: size and date, each both ways, and name descending. */
  @Test
  public void sortsBySizeAndDateBothWaysAndByNameDescending() {
    MainActivity activity = openFolder();
    // A new sort key keeps the current direction, here largest first: Beta 46.9 KB, gamma 15.7 KB,
    // alpha 240 B. Ascending then reverses that order.
    assertEquals(Arrays.asList("Beta.wav", "gamma.wav", "alpha.mp4"), sorted(activity, R.id.action_by_size));
    assertEquals(Arrays.asList("alpha.mp4", "gamma.wav", "Beta.wav"), sorted(activity, R.id.action_ascending));
    // Date added, with ascending kept, runs oldest first: Beta, alpha, gamma.
    assertEquals(Arrays.asList("Beta.wav", "alpha.mp4", "gamma.wav"), sorted(activity, R.id.action_by_date_added));
    // Switched to descending before choosing by name, so names come out reversed: gamma, Beta,
    // alpha.
    sorted(activity, R.id.action_descending);
    assertEquals(Arrays.asList("gamma.wav", "Beta.wav", "alpha.mp4"), sorted(activity, R.id.action_by_name));

    // A sort picked while the folder still loads is kept, and the rows arrive in that order.
    List<Runnable> load = new ArrayList<>();
    // AsyncTasks are queued in load instead of run, so the sort click lands before the folder's
    // rows are read; running them afterwards must still give Beta, gamma, alpha.
    ShadowPausedAsyncTask.overrideExecutor(load::add);
    Intent intent = new Intent(app, MainActivity.class).putExtra("reference_id", folderId);
    MainActivity loading = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    shadowOf(loading).clickMenuItem(R.id.action_by_size);
    load.forEach(Runnable::run);
    assertTrue(host.waitFor(() -> titles(loading).equals(Arrays.asList("Beta.wav", "gamma.wav", "alpha.mp4")), 5000));
  }

  private List<String> sorted(MainActivity activity, int choice) {
    shadowOf(activity).clickMenuItem(choice);
    host.step();
    return titles(activity);
  }

  /** MainActivity opened on the folder, as the player opens it again. */
  private MainActivity openFolder() {
    Intent intent = new Intent(app, MainActivity.class).putExtra("reference_id", folderId);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // Waits until all three files show, so callers can read the rows right away.
    assertTrue(host.waitFor(() -> titles(activity).size() == 3, 5000));
    return activity;
  }

  private static RecyclerView list(MainActivity activity) {
    return activity.findViewById(R.id.rv_content);
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static List<String> titles(MainActivity activity) {
    List<String> titles = new ArrayList<>();
    for (String text : Screen.texts(activity)) {
      // Only texts ending in .mp4 or .wav count as titles, kept in the order Screen.texts returns
      // them.
      if (text.endsWith(".mp4") || text.endsWith(".wav")) {
        titles.add(text);
      }
    }
    return titles;
  }
}
