/*
 * Drives PlayerService through PlayerTesting. The notification's expanded view is inflated and its
 * buttons clicked, and the platform media session's callback is reached by reflection and called
 * directly. Saved positions are read back through MediaDao, and repeat modes are switched through
 * PlayerPreferences between taps and seeks near a track's end. Time moves only when idle advances
 * the main looper, so each check follows an idle long enough for the posted work to run. Each test
 * builds its own PlayerTesting over a fresh temporary folder.
 */
package uk.syvinor.video.player.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.syvinor.video.player.Activities.PlayerTesting.click;
import static uk.syvinor.video.player.Activities.PlayerTesting.idle;
import static uk.syvinor.video.player.Activities.PlayerTesting.menu;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import uk.syvinor.video.player.Activities.PlayerActivity;
import uk.syvinor.video.player.Activities.PlayerTesting;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.preferences.PlayerPreferences;

/** PlayerService: J10 notification and media session, J11 progress, and the repeat-mode rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerServiceTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** The platform's side of the media session: the callback it calls for each transport control. */
  private static MediaSession.Callback session(PlayerService service) {
    // mediaSession is private; two field reads follow, the platform session's mCallback and then
    // that object's own mCallback, which is the MediaSession.Callback returned.
    MediaSessionCompat compat = ReflectionHelpers.getField(service, "mediaSession");
    return ReflectionHelpers.getField(ReflectionHelpers.getField(compat.getMediaSession(), "mCallback"), "mCallback");
  }

  @Test
  public void j10_notificationActionsAndSessionCallbacksActOnThePlayer() throws Exception {
    PlayerTesting t = new PlayerTesting(folder.getRoot());
    ActivityController<PlayerActivity> screen = t.open(0);
    // Background play is turned on from the menu before the screen is torn down, and the service
    // is still playing after destroy.
    menu(screen.get(), R.string.action_background_play);
    idle(600);
    screen.pause().stop().destroy();
    assertTrue(t.service.isPlaying());
    Notification notification = shadowOf(t.service).getLastForegroundNotification();
    // Inflating bigContentView into a new FrameLayout gives real views whose clicks send the
    // buttons' pending intents.
    View buttons = notification.bigContentView.apply(t.app, new FrameLayout(t.app));

    // The expanded notification's buttons, through ActionReceiver.
    click(buttons, R.id.ibn_play_pause);
    assertFalse(t.service.isPlaying());
    click(buttons, R.id.ibn_play_pause);
    assertTrue(t.service.isPlaying());
    int at = t.service.getCurrentPosition();
    click(buttons, R.id.ibn_forward);
    // The 100 ms tolerance absorbs the clock moved by each click's idle(10).
    assertEquals(at + 10000, t.service.getCurrentPosition(), 100);
    click(buttons, R.id.ibn_backward);
    assertEquals(at, t.service.getCurrentPosition(), 100);
    click(buttons, R.id.ibn_next);
    assertEquals("b_clip.mp4", t.title());
    click(buttons, R.id.ibn_previous);
    assertEquals("a_clip.mp4", t.title());

    // Tapping it reopens the player on the item playing.
    notification.contentIntent.send();
    idle(10);
    // Sending the content intent records an activity start, which start then launches with its
    // surface raised.
    Intent reopen = shadowOf(t.app).getNextStartedActivity();
    assertEquals(PlayerActivity.class.getName(), reopen.getComponent().getClassName());
    ActivityController<PlayerActivity> again = t.start(reopen);
    // The reopened screen shows a_clip.mp4, the item Previous has just returned to.
    assertEquals("a_clip.mp4", ((TextView) again.get().findViewById(R.id.tv_title)).getText().toString());
    again.pause().stop().destroy();

    // The media session's callbacks, as the platform calls them.
    session(t.service).onPause();
    assertFalse(t.service.isPlaying());
    session(t.service).onPlay();
    // onPlay and onSkipToNext share one idle; both must take effect for b_clip.mp4 to be playing
    // afterwards.
    session(t.service).onSkipToNext();
    idle(10);
    assertTrue(t.service.isPlaying() && t.title().equals("b_clip.mp4"));
    session(t.service).onSkipToPrevious();
    session(t.service).onSeekTo(5000);
    idle(10);
    assertEquals("a_clip.mp4", t.title());
    assertEquals(5000, t.service.getCurrentPosition(), 100);
    // Unlike onPause, stop also rewinds to 0.
    session(t.service).onStop();
    idle(10);
    assertFalse(t.service.isPlaying());
    assertEquals(0, t.service.getCurrentPosition());

    // Each rebuild releases the previous media session; a player paused without a rebuild stops the refresh.
    MediaSessionCompat first = ReflectionHelpers.getField(t.service, "mediaSession");
    session(t.service).onPlay();
    idle(1100);
    // After the rebuild the earlier platform session's callback reads null.
    assertNull(ReflectionHelpers.getField(first.getMediaSession(), "mCallback"));
    // Pausing this way skips the rebuild; the notification read 1.1 s later is still the same
    // object after 2 s more, so no refresh replaced it.
    t.service.pauseWithoutNotification(true);
    idle(1100);
    NotificationManager notifications = t.app.getSystemService(NotificationManager.class);
    Notification paused = shadowOf(notifications).getAllNotifications().get(0);
    idle(2000);
    assertSame(paused, shadowOf(notifications).getAllNotifications().get(0));

    // Close stops playback and takes the notification away.
    session(t.service).onPlay();
    click(buttons, R.id.ibn_close);
    assertFalse(t.service.isPlaying());
    assertEquals(0, shadowOf(t.app.getSystemService(NotificationManager.class)).size());
    // Close also clears background mode in the preferences.
    assertFalse(new PlayerPreferences(t.app).isBackgroundMode());
  }

  @Test
  public void j11_positionIsSavedPerFileOnTrackChangeAndStopAndReadBack() throws Exception {
    PlayerTesting t = new PlayerTesting(folder.getRoot());
    PlayerActivity player = t.open(0).get();
    idle(3000);
    // Each position is read just before the change that saves it: 3 s into a_clip.mp4, then 2 s
    // into b_clip.mp4.
    int first = t.service.getCurrentPosition();
    click(player, R.id.ibn_next);
    idle(2000);
    int second = t.service.getCurrentPosition();
    // finish is the stop that saves the second file's position.
    player.finish();
    MediaDao dao = new MediaDao(t.app);
    assertEquals(first, dao.getPlaybackStateByPath(t.path("Movies/a_clip.mp4")).getPosition());
    assertEquals(second, dao.getPlaybackStateByPath(t.path("Movies/b_clip.mp4")).getPosition());
  }

  @Test
  public void j11_aSavedPositionIsResumedWithTheResumeSettingAndNotWithRestart() throws Exception {
    PlayerTesting t = new PlayerTesting(folder.getRoot());
    PlayerActivity player = t.open(0).get();
    idle(3000);
    int left = t.service.getCurrentPosition();
    player.finish();
    player = t.open(0).get();
    int resumed = t.service.getCurrentPosition();
    // With left at 3000 ms, any resumed value from 3000 to 4499 passes, allowing for time run
    // while reopening.
    assertTrue(resumed >= left && resumed < left + 1500);
    player.finish();
    // The restart value of the resume setting makes the next open start under 1500 ms.
    PreferenceManager.getDefaultSharedPreferences(t.app).edit().putString(
        t.app.getString(R.string.pref_resume_media_key), t.app.getString(R.string.pref_resume_media_value_restart)).commit();
    t.open(0);
    assertTrue(t.service.getCurrentPosition() < 1500);
  }

  @Test
  public void repeatModesActAtPlaylistEndsAndTrackEnds() throws Exception {
    PlayerTesting t = new PlayerTesting(folder.getRoot());
    PlayerPreferences prefs = new PlayerPreferences(t.app);
    PlayerActivity player = t.open(2).get();

    // Next on the last item: play all (the default) stays, loop all wraps to the first.
    assertEquals(3, prefs.getRepeatMode());
    click(player, R.id.ibn_next);
    assertEquals("song.wav", t.title());
    prefs.setRepeatMode(4);
    // The old player is kept so the test can show that wrapping releases it: its shadow reaches
    // END.
    MediaPlayer replaced = t.service.getPlayer();
    click(player, R.id.ibn_next);
    assertEquals("a_clip.mp4", t.title());
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());

    // Previous steps back within 5 s (not past the first item) and restarts the track after 5 s.
    click(player, R.id.ibn_previous);
    assertEquals("a_clip.mp4", t.title());
    // Next then Previous at once steps back within 5 s, landing on a_clip.mp4 again.
    click(player, R.id.ibn_next);
    click(player, R.id.ibn_previous);
    assertEquals("a_clip.mp4", t.title());
    // 6 s is past the 5 s limit, so Previous restarts a_clip.mp4, now under 500 ms, instead of
    // stepping back.
    idle(6000);
    click(player, R.id.ibn_previous);
    assertEquals("a_clip.mp4", t.title());
    assertTrue(t.service.getCurrentPosition() < 500);

    // At a track's end: play all advances, loop all wraps, shuffle plays on, play all ends after the last.
    prefs.setRepeatMode(3);
    // 10 ms before a_clip.mp4's 20 s end; the 100 ms idle lets the completion run.
    t.service.seekTo(19990);
    idle(100);
    assertEquals("b_clip.mp4", t.title());
    // Next moves to song.wav, whose end is 15 s, so 14990 is 10 ms before it.
    click(player, R.id.ibn_next);
    prefs.setRepeatMode(4);
    t.service.seekTo(14990);
    idle(100);
    assertEquals("a_clip.mp4", t.title());
    prefs.setRepeatMode(0);
    t.service.seekTo(19990);
    idle(100);
    // In mode 0 playback goes on after a_clip.mp4 ends.
    assertTrue(t.service.isPlaying());
    prefs.setRepeatMode(3);
    // Taps Next until the last item, song.wav, is current, whatever mode 0 left playing.
    while (!t.title().equals("song.wav")) {
      click(player, R.id.ibn_next);
    }
    t.service.seekTo(14990);
    idle(100);
    // Ending the last item in mode 3 finishes the player screen and stops playback.
    assertTrue(player.isFinishing());
    assertFalse(t.service.isPlaying());

    // Play single stops at the track's end.
    prefs.setRepeatMode(1);
    player = t.open(1).get();
    // b_clip.mp4 lasts 30 s, so 29990 is 10 ms before its end.
    t.service.seekTo(29990);
    idle(100);
    assertTrue(player.isFinishing());
    assertFalse(t.service.isPlaying());
  }
}
