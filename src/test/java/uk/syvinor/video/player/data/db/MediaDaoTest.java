/*
 * Checks MediaDao's scan rules on files read through MediaQuery. A save keeps only items with a
 * duration and reports whether it added anything, deletes report whether rows went, and folders
 * without media rows are dropped. Folders are saved from all three query results before media rows
 * are pruned, which leaves deleteOrphanFolders one folder to remove.
 */
package uk.syvinor.video.player.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.syvinor.video.player.mediastore.FolderRepository;
import uk.syvinor.video.player.mediastore.MediaQuery;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.TrackInfo;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.MediaHost;

@RunWith(RobolectricTestRunner.class)
public class MediaDaoTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** The scan's rules: new rows only, no row without a duration, unlisted rows and empty folders go. */
  @Test
  public void savesNewCompleteItemsOnceAndDropsUnlistedRowsAndOrphanFolders() throws Exception {
    AppState.reset();
    File clip = MediaHost.writeMp4(new File(folder.getRoot(), "Movies/clip.mp4"), 5000);
    File song = MediaHost.writeWav(new File(folder.getRoot(), "Music/song.wav"), 1000);
    // Text in an .mp4 gives a query item with no duration, which saveMedia must leave out.
    Files.write(new File(folder.getRoot(), "Movies/broken.mp4").toPath(), "not a movie".getBytes());
    MediaHost.install(folder.getRoot());
    Application app = RuntimeEnvironment.getApplication();
    MediaQuery query = new MediaQuery(app);
    MediaDao dao = new MediaDao(app);
    List<MediaItem> media = query.getAllMedia();
    assertEquals(3, media.size());
    dao.saveFolders(new FolderRepository(app).groupByFolder(media));

    // Returns true because rows were added; a second save of the same files adds none and returns
    // false.
    assertTrue(dao.saveMedia(media));
    assertEquals(Arrays.asList(clip.getPath(), song.getPath()), keys(dao.getAllMedia()));
    // After the save, the query too lists only the two readable files.
    assertEquals(Arrays.asList(clip.getPath(), song.getPath()), keys(query.getAllMedia()));
    assertFalse(dao.saveMedia(query.getAllMedia()));

    String clipId = String.valueOf(query.getVideos().get(0).getId());
    long songId = query.getAudios().get(0).getId();
    // Keeps only the clip's id: the first call removes the song's row and returns true, and the
    // repeat finds nothing and returns false.
    assertTrue(dao.deleteMediaNotIn(clipId));
    assertFalse(dao.deleteMediaNotIn(clipId));
    assertEquals(Arrays.asList(clip.getPath()), keys(dao.getAllMedia()));
    // Deleting a row that is already gone deletes nothing else.
    dao.deleteMediaByIds(Arrays.asList(songId));
    assertEquals(Arrays.asList(clip.getPath()), keys(dao.getAllMedia()));
    // Music now has no rows, so it is the one orphan deleted; Movies stays, with the clip's parent
    // path.
    assertEquals(1, dao.deleteOrphanFolders());
    List<TrackInfo> folders = dao.getFolders(3);
    assertEquals(1, folders.size());
    assertEquals(clip.getParent(), folders.get(0).getPath());
  }

  private static List<String> keys(List<MediaItem> items) {
    List<String> keys = new ArrayList<>();
    for (MediaItem item : items) {
      keys.add(item.getKey());
    }
    keys.sort(null);
    return keys;
  }
}
