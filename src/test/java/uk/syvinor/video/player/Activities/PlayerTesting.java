/*
 * Builds a Robolectric fixture for the player tests. The constructor resets app state, writes
 * three media files under the given root and installs that root as the media host. It makes each
 * MediaPlayer created from then on report a 320x240 video, then gets the PlayerService through
 * Host. open scans the files into the database, fills the shared MediaQueue in title order and
 * hands off to start, which launches PlayerActivity, raises its surface and waits for playback.
 * The static helpers move the main looper's clock and find, read and tap views, including those in
 * the last window added, such as a popup menu.
 */
package uk.syvinor.video.player.Activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.Services.PlayerService;
import uk.syvinor.video.player.Services.WorkerService;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.MediaQueue;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;

/**
 * The device's part for the player tests: media files made for the run (a_clip.mp4 20 s,
 * b_clip.mp4 30 s, both 320x240 as the device's player reports them, song.wav 15 s), the
 * surface coming up, the media scanner, the clock, taps and the controller's popup menu.
 */
public final class PlayerTesting {
  public final Application app = RuntimeEnvironment.getApplication();
  public final Host host;
  public final PlayerService service;
  public final File root;

  /**
   * The create listener is set before the service is obtained, so any player made from here on
   * already reports the 320x240 size.
   */
  public PlayerTesting(File root) throws IOException {
    this.root = root;
    AppState.reset();
    MediaHost.writeMp4(new File(root, "Movies/a_clip.mp4"), 20000);
    MediaHost.writeMp4(new File(root, "Movies/b_clip.mp4"), 30000);
    MediaHost.writeWav(new File(root, "Music/song.wav"), 15000);
    MediaHost.install(root);
    // Sets the fields by reflection on each shadow as it is created, so the video's width and
    // height read 320 and 240.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> {
      ReflectionHelpers.setField(shadow, "videoWidth", 320);
      ReflectionHelpers.setField(shadow, "videoHeight", 240);
    });
    host = new Host(app);
    service = host.service(PlayerService.class);
  }

  /**
   * Resolves a name against the root, e.g. "Movies/a_clip.mp4" gives root/Movies/a_clip.mp4, the
   * form tests pass to getPlaybackStateByPath.
   */
  public String path(String name) {
    return new File(root, name).getPath();
  }

  /** Scans (for a listening MainActivity), then opens the queue as MediaItemsFragment hands it over (here by name). */
  public ActivityController<PlayerActivity> open(int index) {
    host.service(WorkerService.class).setListener(changed -> { });
    host.service(WorkerService.class).refreshMedia(false);
    List<MediaItem> queue = new ArrayList<>(new MediaDao(app).getAllMedia());
    // Titles are the file names, so the order is a_clip.mp4, b_clip.mp4, song.wav, and index 0, 1
    // or 2 picks that item.
    queue.sort((a, b) -> a.getTitle().compareTo(b.getTitle()));
    MediaQueue.getInstance().setItems(queue);
    // The queue must be set before the activity starts, since the intent carries only the index.
    return start(new Intent(app, PlayerActivity.class).putExtra("media_index", index));
  }

  /** Starts the player, brings its surface up as a device does, and waits until it plays. */
  public ActivityController<PlayerActivity> start(Intent intent) {
    ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    SurfaceView surface = controller.get().findViewById(R.id.sv_video);
    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
    // Each registered callback gets surfaceCreated by hand, as a device calls it once the surface
    // exists.
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceCreated(holder);
    }
    // host.waitFor is given up to 5000 ms; a false result fails the test here.
    assertTrue(host.waitFor(() -> service.isPlaying() && controller.get().findViewById(R.id.tv_title) != null, 5000));
    return controller;
  }

  public String title() {
    // Reads the service's current item rather than the screen, so it works after the activity is
    // destroyed.
    return service.getCurrentItem().getTitle();
  }

  /** Runs the main looper's clock on, which plays the media on. */
  public static void idle(long millis) {
    // idleFor moves the paused main looper's clock on and runs every task due by then, e.g.
    // idle(3000) plays about 3 s further.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  public static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  public static int icon(Activity activity, int id) {
    // Gives the resource id the ImageView's drawable was created from, for comparison with
    // R.drawable ids.
    return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  public static void click(Activity activity, int id) {
    click(activity.getWindow().getDecorView(), id);
  }

  public static void click(View view, int id) {
    view.findViewById(id).performClick();
    // The 10 ms idle runs what the click posted to the main looper before the caller checks state.
    idle(10);
  }

  /** Opens the controller's menu and taps the entry with the given title. */
  public static void menu(Activity activity, int title) {
    click(activity, R.id.ibn_menu);
    // The popup opens as a new top window, so its ListView is searched there rather than in the
    // activity.
    ListView list = find(topWindow(), ListView.class);
    for (int i = 0; i < list.getCount(); i++) {
      if (list.getItemAtPosition(i).toString().equals(activity.getString(title))) {
        list.performItemClick(list.getChildAt(i), i, i);
      }
    }
    idle(10);
  }

  /** The texts of the window shown last (a dialog or popup). */
  public static List<String> windowTexts() {
    List<String> texts = new ArrayList<>();
    collect(topWindow(), texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    // isShown skips text in a hidden view or under a hidden ancestor.
    if (view instanceof TextView && view.isShown()) {
      texts.add(((TextView) view).getText().toString());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      collect(((ViewGroup) view).getChildAt(i), texts);
    }
  }

  public static View topWindow() {
    try {
      // WindowManagerGlobal is hidden platform API, reached by reflection; the last root name is
      // the window added most recently, and with no window names is empty and the index throws.
      Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
      String[] names = ReflectionHelpers.callInstanceMethod(windows, "getViewRootNames");
      return ReflectionHelpers.callInstanceMethod(windows, "getRootView",
          ReflectionHelpers.ClassParameter.from(String.class, names[names.length - 1]));
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  public static <T extends View> T find(View view, Class<T> type) {
    // Depth-first in child order, the view itself first; returns the first match, or null if none.
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
