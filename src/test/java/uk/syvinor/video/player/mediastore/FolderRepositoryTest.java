package uk.syvinor.video.player.mediastore;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.MediaHost;

@RunWith(RobolectricTestRunner.class)
public class FolderRepositoryTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** J17: a folder's direct files and their MediaStore rows go, then the folder when it is empty. */
  @Test
  public void deleteFoldersRemovesDirectFilesTheirRowsAndEmptiedFolders() throws Exception {
    AppState.reset();
    File movies = new File(folder.getRoot(), "Movies");
    File music = new File(folder.getRoot(), "Music");
    File empty = folder.newFolder("Empty");
    File clip = MediaHost.writeMp4(new File(movies, "clip.mp4"), 5000);
    File note = MediaHost.writeWav(new File(movies, "note.wav"), 1000);
    File song = MediaHost.writeWav(new File(music, "song.wav"), 1000);
    File live = MediaHost.writeWav(new File(music, "Live/live.wav"), 1000);
    MediaHost.install(folder.getRoot());
    Application app = RuntimeEnvironment.getApplication();
    FolderRepository repository = new FolderRepository(app);
    MediaDao dao = new MediaDao(app);
    List<MediaItem> media = new MediaQuery(app).getAllMedia();
    dao.saveFolders(repository.groupByFolder(media));
    dao.saveMedia(media);

    repository.deleteFolders(Arrays.asList(movies.getPath(), music.getPath(), empty.getPath()));

    assertFalse(clip.exists() || note.exists() || song.exists() || movies.exists() || empty.exists());
    assertTrue(live.exists());
    List<String> rows = new ArrayList<>();
    for (MediaItem item : new MediaQuery(app).getAllMedia()) {
      rows.add(item.getKey());
    }
    assertEquals(Arrays.asList(live.getPath()), rows);
  }
}
