/*
 * Runs PlayerActivity under Robolectric on a 360x640 dp screen at xhdpi, which is 720x1280 px,
 * with the MediaScanner shadow in place. PlayerTesting builds a library of two clips and a song in
 * a temporary folder, opens the player and exposes its PlayerService as t.service. idle lets the
 * given milliseconds of posted work run. The tests cover a queue started from the library, the
 * menu actions, a view intent from outside, clamped ten-second jumps, the resize cycle and the
 * side buttons that depend on orientation.
 */
package uk.syvinor.video.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.syvinor.video.player.Activities.PlayerTesting.click;
import static uk.syvinor.video.player.Activities.PlayerTesting.icon;
import static uk.syvinor.video.player.Activities.PlayerTesting.idle;
import static uk.syvinor.video.player.Activities.PlayerTesting.menu;
import static uk.syvinor.video.player.Activities.PlayerTesting.text;
import static uk.syvinor.video.player.Activities.PlayerTesting.windowTexts;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.adapters.MediaAdapter;
import uk.syvinor.video.player.customViews.VideoControllerView;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.preferences.PlayerPreferences;
import uk.syvinor.video.player.testing.MediaScanner;

/** The player screen: J7 play, J8 menu, J9 open from outside, and the rules its controls rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MediaScanner.class)
public class PlayerActivityTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Sends a down, then four moves 20 ms apart, each a quarter further, then an up at 100 ms, and
   * then idles so the gesture's effects show. With x 300 and dx -104, the moves land at 274, 248,
   * 222 and 196.
   */
  private static void swipe(View view, float x, float y, float dx, float dy) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 4; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    idle(10);
  }

  @Test
  public void j7_playsTheTappedItemsQueueWithItsControlsAndGivesBackThePlayedRows() throws Exception {
    PlayerTesting t = new PlayerTesting(folder.getRoot());
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The player is reached through the library, so the first scan must have put media in the
    // database first.
    assertTrue(t.host.waitFor(() -> new MediaDao(main).hasMedia(), 10000));
    main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_media));
    // Three rows are expected: two clips and the song.
    assertTrue(t.host.waitFor(() -> main.findViewById(R.id.rv_content) != null
        && ((RecyclerView) main.findViewById(R.id.rv_content)).getChildCount() == 3, 10000));
    RecyclerView list = main.findViewById(R.id.rv_content);
    int tapped = 0;
    // The row order isn't assumed; the row named a_clip.mp4 is searched for.
    while (!((TextView) list.getChildAt(tapped).findViewById(R.id.tv_name)).getText().toString().equals("a_clip.mp4")) {
      tapped++;
    }
    list.getChildAt(tapped).performClick();
    // MainActivity starts the player for a result. The same request is used at the end to deliver
    // that result back.
    Intent requested = shadowOf(main).getNextStartedActivityForResult().intent;
    PlayerActivity player = t.start(requested).get();

    // The tapped video plays on the surface, fitted; the controller shows its title and times.
    assertEquals("a_clip.mp4", text(player, R.id.tv_title));
    // The clip lasts 20 s, shown as 00:20.
    assertEquals("00:20", text(player, R.id.tv_end_time));
    SurfaceView surface = player.findViewById(R.id.sv_video);
    idle(1000);
    assertEquals(View.VISIBLE, surface.getVisibility());
    // The surface starts fitted. A 320x240 video at 720 px wide gets scale 2.25, which gives a
    // height of 540.
    assertEquals(540, surface.getHeight());
    // A size the player reports after the surface was attached rescales it.
    MediaPlayer mp = t.service.getPlayer();
    // Calls the player's own size listener directly with 640x360. Fit takes min(720/640, 1280/360)
    // = 1.125, so the height becomes 405.
    ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(mp, "mOnVideoSizeChangedListener").onVideoSizeChanged(mp, 640, 360);
    idle(10);
    assertEquals(405, surface.getHeight());
    // After about a second of playback, the current time reads 00:01.
    assertEquals("00:01", text(player, R.id.tv_current_time));

    // Play/pause; the seek bar as the user drags it; +10 s and -10 s with their overlay text.
    click(player, R.id.ibn_play_pause);
    assertFalse(t.service.isPlaying());
    assertEquals(R.drawable.ic_play_wh, icon(player, R.id.ibn_play_pause));
    click(player, R.id.ibn_play_pause);
    assertTrue(t.service.isPlaying());
    assertEquals(R.drawable.ic_pause, icon(player, R.id.ibn_play_pause));
    SeekBar seekBar = player.findViewById(R.id.seek_bar);
    SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
    // Start and stop tracking surround the change, as in a real drag. The seek is checked after
    // the drag ends.
    drag.onStartTrackingTouch(seekBar);
    // Progress 250 must seek to 5000 ms, a quarter of the 20 s clip, so the bar's full range is
    // 1000 steps here.
    drag.onProgressChanged(seekBar, 250, true);
    drag.onStopTrackingTouch(seekBar);
    idle(10);
    // Positions are compared within 100 ms.
    assertEquals(5000, t.service.getCurrentPosition(), 100);
    // From 5000 ms, forward gives 15000 and backward returns to 5000. Each jump writes its own
    // overlay text.
    click(player, R.id.ibn_forward);
    assertEquals(15000, t.service.getCurrentPosition(), 100);
    assertEquals("+10s", text(player, R.id.tv_info));
    click(player, R.id.ibn_backward);
    assertEquals(5000, t.service.getCurrentPosition(), 100);
    assertEquals("-10s", text(player, R.id.tv_info));

    // Lock, rotation, resize and night mode act and show their icons and texts.
    click(player, R.id.ibn_lock);
    // Locking hides the top bar and switches the lock icon. A second tap brings the bar back with
    // the unlock icon.
    assertEquals(View.GONE, player.findViewById(R.id.lyt_top).getVisibility());
    assertEquals(R.drawable.ic_lock, icon(player, R.id.ibn_lock));
    click(player, R.id.ibn_lock);
    assertEquals(View.VISIBLE, player.findViewById(R.id.lyt_top).getVisibility());
    assertEquals(R.drawable.ic_unlock, icon(player, R.id.ibn_lock));
    // Rotation, resize and night mode are each checked by their toast and icon. Rotation is also
    // checked by the requested orientation.
    click(player, R.id.ibn_orientation);
    assertEquals("Portrait Lock", ShadowToast.getTextOfLatestToast());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    assertEquals(R.drawable.ic_portrait, icon(player, R.id.ibn_orientation));
    click(player, R.id.ibn_resize);
    assertEquals("Crop Screen", ShadowToast.getTextOfLatestToast());
    assertEquals(R.drawable.ic_crop, icon(player, R.id.ibn_resize));
    click(player, R.id.ibn_night_mode);
    assertEquals("Night mode enabled", ShadowToast.getTextOfLatestToast());
    assertEquals(R.drawable.ic_night_mode_selected, icon(player, R.id.ibn_night_mode));

    // The controls hide 6 s after the last touch.
    idle(7000);
    assertEquals(View.GONE, player.findViewById(R.id.lyt_bottom).getVisibility());

    // Swipes: across seeks back, up on the right raises the volume, up on the left the brightness.
    View controller = PlayerTesting.find(player.findViewById(R.id.lyt_surface_container), VideoControllerView.class);
    int before = t.service.getCurrentPosition();
    // A leftward drag of 104 px must seek back 11555 ms. The overlay shows the jump as -00:11
    // followed by a new line.
    swipe(controller, 300, 600, -104, 0);
    assertEquals(before - 11555, t.service.getCurrentPosition(), 100);
    assertTrue(text(player, R.id.tv_info).startsWith("-00:11\n"));
    AudioManager audio = player.getSystemService(AudioManager.class);
    int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    // x 600 on a 720 px screen is the right side, and the drag goes 400 px up.
    swipe(controller, 600, 900, 0, -400);
    assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
    assertTrue(((ProgressBar) player.findViewById(R.id.prg_volume)).getProgress() > 0);
    // x 100 is the left side. The same upward drag must set the window brightness to 0.81, shown
    // as 81 on its bar.
    swipe(controller, 100, 900, 0, -400);
    assertEquals(0.81f, player.getWindow().getAttributes().screenBrightness, 0.001f);
    assertEquals(81, ((ProgressBar) player.findViewById(R.id.prg_brightness)).getProgress());

    // On to the song: its art or the placeholder shows instead of the surface.
    click(player, R.id.ibn_next);
    click(player, R.id.ibn_next);
    assertTrue(t.host.waitFor(() -> text(player, R.id.tv_title).equals("song.wav"), 3000));
    // For an audio item the surface is hidden, and the album art view shows with a drawable in it.
    assertEquals(View.GONE, surface.getVisibility());
    assertEquals(View.VISIBLE, player.findViewById(R.id.iv_album_art).getVisibility());
    assertNotNull(((ImageView) player.findViewById(R.id.iv_album_art)).getDrawable());

    // Back (it ends in finish(); Robolectric's onBackPressed skips the override) returns the
    // played indexes, and the list reads their saved positions back.
    player.finish();
    Intent result = shadowOf(player).getResultIntent();
    // Indexes 0, 1 and 2 show that every queue item was played.
    assertEquals(Arrays.asList(0, 1, 2), result.getIntegerArrayListExtra("played_indexes"));
    // The result goes back through the original request, so MainActivity can update its list.
    shadowOf(main).receiveResult(requested, Activity.RESULT_OK, result);
    String song = t.path("Music/song.wav");
    // The list item for the song must now carry the position saved in the database.
    assertEquals(new MediaDao(main).getPlaybackStateByPath(song).getPosition(),
        ((MediaAdapter) list.getAdapter()).getItemByPath(song).getVideoInfo().getPosition());
  }

  @Test
  public void j8_menuShowsDetailsSharesSetsRepeatDeletesAndPlaysInTheBackground() throws Exception {
    PlayerTesting t = new PlayerTesting(folder.getRoot());
    PlayerActivity player = t.open(0).get();
    String clip = t.path("Movies/a_clip.mp4");
    // The clip's database id, used to check the shared stream and the deletions.
    long id = new MediaDao(t.app).getAllMedia().stream().filter(m -> m.getKey().equals(clip)).findFirst().get().getId();

    menu(player, R.string.action_details);
    // The details dialog lists the name, path, duration and 320x240 size.
    assertTrue(windowTexts().containsAll(Arrays.asList("a_clip.mp4", clip, "00:20", "320x240")));
    PlayerTesting.topWindow().findViewById(R.id.btn_ok).performClick();
    menu(player, R.string.action_share);
    Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("video/*", send.getType());
    // The shared stream is the clip's MediaStore video URI built from that id.
    assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), send.getParcelableExtra(Intent.EXTRA_STREAM));

    // Loop single: at its end the track plays again.
    menu(player, R.string.action_loop_single);
    // Loop single saves repeat mode 2.
    assertEquals(2, new PlayerPreferences(t.app).getRepeatMode());
    // 19900 ms is 100 ms before the end. After 300 ms the same clip must be playing again from
    // near its start.
    t.service.seekTo(19900);
    idle(300);
    assertEquals("a_clip.mp4", t.title());
    assertTrue(t.service.isPlaying() && t.service.getCurrentPosition() < 1000);

    // Delete, confirmed, in play all: file, MediaStore row and database row go; the next item plays.
    menu(player, R.string.action_play_all);
    menu(player, R.string.action_delete);
    assertTrue(windowTexts().contains("Delete Media"));
    PlayerTesting.topWindow().findViewById(R.id.btn_ok).performClick();
    assertTrue(t.host.waitFor(() -> "b_clip.mp4".equals(t.title()) && t.service.isPlaying(), 3000));
    assertFalse(new File(clip).exists());
    assertNull(new MediaDao(t.app).getMediaById(id));
    // A query by the old id must find no MediaStore row.
    assertEquals(0, t.app.getContentResolver().query(ContentUris.withAppendedId(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), null, null, null, null).getCount());

    // Background play: the screen closes and playback goes on.
    menu(player, R.string.action_background_play);
    // Background play must close the screen, while the preference and the service show that
    // playback goes on.
    idle(600);
    assertTrue(player.isFinishing());
    assertTrue(new PlayerPreferences(t.app).isBackgroundMode() && t.service.isPlaying());
  }

  @Test
  public void j9_aViewIntentPlaysThatOneItemStandalone() throws Exception {
    PlayerTesting t = new PlayerTesting(folder.getRoot());
    Uri uri;
    // Finds b_clip's MediaStore id by its file path, to build the content URI a view intent would
    // carry.
    try (android.database.Cursor row = t.app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
        new String[] {t.path("Movies/b_clip.mp4")}, null)) {
      row.moveToFirst();
      uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
    }
    // A view intent sent straight to the player, with no queue from the library.
    PlayerActivity player = t.start(new Intent(Intent.ACTION_VIEW, uri).setClass(t.app, PlayerActivity.class)).get();
    assertEquals("b_clip.mp4", text(player, R.id.tv_title));
    assertEquals(View.VISIBLE, player.findViewById(R.id.sv_video).getVisibility());
    // Next on this one-item queue leaves the same clip playing.
    click(player, R.id.ibn_next);
    assertEquals("b_clip.mp4", t.title());
    assertTrue(t.service.isPlaying());
    player.finish();
    // When opened from outside, the player sets no result.
    assertNull(shadowOf(player).getResultIntent());
  }

  @Test
  public void tenSecondJumpsClampAtBothEndsWithoutOverlay() throws Exception {
    PlayerTesting t = new PlayerTesting(folder.getRoot());
    PlayerActivity player = t.open(0).get();
    // At 3 s in, going back 10 s would fall below zero, so the pending seek must stop at 0.
    idle(3000);
    player.findViewById(R.id.ibn_backward).performClick();
    assertEquals(0, shadowOf(t.service.getPlayer()).getPendingSeek());
    // At 15 s in, going forward 10 s would pass the 20 s end, so the pending seek must stop at
    // 20000.
    t.service.seekTo(15000);
    idle(10);
    player.findViewById(R.id.ibn_forward).performClick();
    assertEquals(20000, shadowOf(t.service.getPlayer()).getPendingSeek());
    // Neither clamped jump writes the overlay text.
    assertEquals("", text(player, R.id.tv_info));
  }

  @Test
  public void resizeCyclesFitCropStretchAndOriginalSizes() throws Exception {
    PlayerTesting t = new PlayerTesting(folder.getRoot());
    PlayerActivity player = t.open(0).get();
    SurfaceView surface = player.findViewById(R.id.sv_video);
    idle(600);
    // Expected sizes for the 320x240 clip on 720x1280. Crop is 1707x1280 at scale 5.33, stretch
    // fills 720x1280, 100% keeps 320x240, and fit returns to 720x540 at scale 2.25.
    int[][] sizes = {{1707, 1280}, {720, 1280}, {320, 240}, {720, 540}};
    String[] toasts = {"Crop Screen", "Stretch Screen", "100%", "Fit Screen"};
    // Fit is the starting size, and four taps cycle back to it.
    assertEquals(720 + "x" + 540, surface.getWidth() + "x" + surface.getHeight());
    for (int i = 0; i < 4; i++) {
      click(player, R.id.ibn_resize);
      assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
      assertEquals(sizes[i][0] + "x" + sizes[i][1], surface.getWidth() + "x" + surface.getHeight());
    }
  }

  @Test
  public void sidePanelsHideInPortraitAndShowInLandscape() throws Exception {
    PlayerTesting t = new PlayerTesting(folder.getRoot());
    ActivityController<PlayerActivity> screen = t.open(0);
    idle(600);
    // In portrait the forward button is hidden.
    assertEquals(View.GONE, screen.get().findViewById(R.id.ibn_forward).getVisibility());
    // The landscape qualifier is added and the new configuration is passed to the controller.
    // After that, both jump buttons must show.
    RuntimeEnvironment.setQualifiers("+land");
    screen.configurationChange(t.app.getResources().getConfiguration());
    idle(600);
    assertEquals(View.VISIBLE, screen.get().findViewById(R.id.ibn_forward).getVisibility());
    assertEquals(View.VISIBLE, screen.get().findViewById(R.id.ibn_backward).getVisibility());
  }
}
