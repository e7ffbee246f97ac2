/*
 * Walks MainActivity's folder screen end to end. After the first scan ContentFragment lists Movies
 * and Music, and tapping Music swaps in a MediaItemsFragment tagged directory_content_fragment
 * with only that folder's files. Back returns to the list, and a pull to refresh picks up a folder
 * created later. The last step removes a row from DirectoryAdapter and taps the row that moved up,
 * checking that the tap opens the folder now shown at that position. current reads whatever
 * fragment sits in lyt_fragment, so each wait also holds until a fragment swap is done.
 */
package uk.syvinor.video.player.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.adapters.DirectoryAdapter;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;
import uk.syvinor.video.player.testing.Screen;

@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** J3: folders with name, path and size; a tap opens the folder, back returns, a pull rescans. */
  @Test
  public void listsFoldersOpensOneGoesBackAndRescansOnPull() throws Exception {
    AppState.reset();
    File clip = MediaHost.writeMp4(new File(folder.getRoot(), "Movies/clip.mp4"), 5000);
    File song = MediaHost.writeWav(new File(folder.getRoot(), "Music/song.wav"), 2000);
    File tune = MediaHost.writeWav(new File(folder.getRoot(), "Music/tune.wav"), 1000);
    MediaHost.install(folder.getRoot());
    Application app = RuntimeEnvironment.getApplication();
    Host host = new Host(app);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(host.waitFor(() -> current(activity) instanceof ContentFragment && rows(activity).getChildCount() == 2, 10000));

    List<String> texts = Screen.texts(activity);
    // Movies holds one file, so its size is clip.length() in bytes; Music's size covers song.wav
    // and tune.wav together and reads 47.0 KB.
    assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Movies", clip.getParent(), clip.length() + " B",
        "Music", song.getParent(), "47.0 KB")));

    RecyclerView rows = rows(activity);
    // Row order is not fixed, so the Music row is found by its name.
    for (int i = 0; i < rows.getChildCount(); i++) {
      if ("Music".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
        rows.getChildAt(i).performClick();
      }
    }
    assertTrue(host.waitFor(() -> Screen.texts(activity).contains("tune.wav"), 5000));
    Fragment opened = activity.getSupportFragmentManager().findFragmentByTag("directory_content_fragment");
    assertEquals(opened, current(activity));
    assertTrue(opened instanceof MediaItemsFragment);
    assertTrue(Screen.texts(activity).containsAll(Arrays.asList("Music", "song.wav", "tune.wav")));
    assertFalse(Screen.texts(activity).contains("clip.mp4"));

    activity.onBackPressed();
    assertTrue(host.waitFor(() -> current(activity) instanceof ContentFragment && rows(activity).getChildCount() == 2, 5000));

    File later = MediaHost.writeMp4(new File(folder.getRoot(), "Clips/later.mp4"), 4000);
    SwipeRefreshLayout swipe = current(activity).getView().findViewById(R.id.container_swipe);
    // The refresh listener is read from SwipeRefreshLayout's private mListener and called
    // directly, in place of a pull gesture.
    java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
    pull.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
    assertTrue(host.waitFor(() -> Screen.texts(activity).contains(later.getParent()), 5000));

    // After a row is removed, a tap on a row that moved up opens that row's folder.
    RecyclerView shown = rows(activity);
    ((DirectoryAdapter) shown.getAdapter()).removeAt(0);
    // Lets the removal reach the RecyclerView, so position 0 now holds the row that was second.
    host.step();
    View moved = shown.findViewHolderForAdapterPosition(0).itemView;
    String name = ((TextView) moved.findViewById(R.id.tv_name)).getText().toString();
    moved.performClick();
    // Folder order is not asserted, so the expected file follows from whichever folder name the
    // moved row shows.
    String file = name.equals("Clips") ? "later.mp4" : name.equals("Music") ? "tune.wav" : "clip.mp4";
    assertTrue(name, host.waitFor(() -> Screen.texts(activity).contains(file), 5000));
  }

  private static Fragment current(MainActivity activity) {
    return activity.getSupportFragmentManager().findFragmentById(R.id.lyt_fragment);
  }

  private static RecyclerView rows(MainActivity activity) {
    return current(activity).getView().findViewById(R.id.rv_content);
  }
}
