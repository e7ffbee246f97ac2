/*
 * Drives MainActivity's ad logic against a one-song library. It checks which banner view shows,
 * how a failed banner hands over to the other provider, and when an interstitial is preceded by
 * the ad dialog. Each test builds the activity with ActivityController so it can pause and resume
 * it, and steps or drains the main looper through Host and Robolectric. The dialog is read through
 * ShadowDialog, and the Facebook manager through its private field by reflection. Network state is
 * switched with ShadowConnectivityManager, and the dialog's timing is measured on
 * SystemClock.uptimeMillis.
 */
package uk.syvinor.video.player.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.Activities.PlayerActivity;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;
import uk.syvinor.video.player.testing.Screen;

/** J16: the ads of MainActivity on the ad stand-ins, whose loads answer on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final Application app = RuntimeEnvironment.getApplication();
  private Host host;

  @Before
  public void setUp() throws Exception {
    AppState.reset();
    // One wav under Music gives the audio list exactly one row for the first test to tap.
    MediaHost.writeWav(new File(folder.newFolder("Music"), "song.wav"), 2000);
    MediaHost.install(folder.getRoot());
    host = new Host(app);
  }

  @Test
  public void bannerShowsAndEverySecondReturnFromThePlayerShowsAnInterstitialAfterTheTwoSecondAdDialog() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();
    // After one step the AdMob banner is the one shown and the Facebook banner is hidden.
    host.step();
    assertEquals(View.VISIBLE, main.findViewById(R.id.ad_container).getVisibility());
    assertEquals(View.VISIBLE, main.findViewById(R.id.ad_view_admob).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.ad_view_facebook).getVisibility());
    assertTrue(host.waitFor(() -> scanned(main), 8000));
    NavigationView drawer = main.findViewById(R.id.nav_view);
    // Opens the audio list from the drawer; the wait ends when its RecyclerView holds the single
    // song row.
    main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_audios));
    assertTrue(host.waitFor(() -> main.findViewById(R.id.rv_content) != null
        && ((RecyclerView) main.findViewById(R.id.rv_content)).getChildCount() == 1, 5000));
    View song = ((RecyclerView) main.findViewById(R.id.rv_content)).getChildAt(0);

    playAndReturn(controller, song);
    // The first return from the player shows no ad dialog; the second one does.
    assertNull(adDialog());
    // Taken before the second play, so the time that play and its return spend on the looper
    // counts toward the 2000 to 2100 ms window checked in showAdDialog.
    long returned = SystemClock.uptimeMillis();
    playAndReturn(controller, song);
    assertTrue(Screen.texts(main).contains("Loading ad"));
    showAdDialog(returned);
    // Right after the dialog closes the interstitial is not loaded; one more step loads the next
    // one.
    assertFalse(facebook(main).isInterstitialLoaded());
    host.step();
    assertTrue(facebook(main).isInterstitialLoaded());
  }

  @Test
  public void aFailedBannerLoadsTheOtherProvidersAndOfflineNothingLoads() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    host.step();
    // An AdMob banner failure hides AdMob's view and loads one Facebook banner into its container;
    // a Facebook failure then swaps back.
    main.onAdFailed(AdProvider.AdMob, AdFormat.Banner);
    host.step();
    assertEquals(View.GONE, main.findViewById(R.id.ad_view_admob).getVisibility());
    ViewGroup facebookBanner = main.findViewById(R.id.ad_view_facebook);
    assertEquals(View.VISIBLE, facebookBanner.getVisibility());
    assertEquals(1, facebookBanner.getChildCount());
    main.onAdFailed(AdProvider.Facebook, AdFormat.Banner);
    host.step();
    assertEquals(View.VISIBLE, main.findViewById(R.id.ad_view_admob).getVisibility());
    assertEquals(View.GONE, facebookBanner.getVisibility());

    // With no active network, a new MainActivity hides the whole ad container and loads no
    // interstitial, and an AdMob failure loads no Facebook banner, so that container stays empty.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
    host.step();
    assertEquals(View.GONE, offline.findViewById(R.id.ad_container).getVisibility());
    assertFalse(facebook(offline).isInterstitialLoaded());
    offline.onAdFailed(AdProvider.AdMob, AdFormat.Banner);
    host.step();
    assertEquals(0, ((ViewGroup) offline.findViewById(R.id.ad_view_facebook)).getChildCount());
  }

  @Test
  public void everySecondOnlineRotationShowsTheAdDialogAndTheAdOnlyWhileResumed() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = controller.get();
    assertTrue(host.waitFor(() -> scanned(main), 8000));
    ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
    // Kept so the connection can be restored after the offline rotation.
    NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    // Only online rotations are counted: the first online one and the offline one show nothing,
    // and the second online one shows the dialog.
    main.rotateAds();
    network.setActiveNetworkInfo(null);
    main.rotateAds();
    assertNull(adDialog());
    network.setActiveNetworkInfo(online);
    main.rotateAds();
    showAdDialog(SystemClock.uptimeMillis());
    host.step();
    // The count starts over: this rotation shows nothing and the next one asks for the dialog.
    main.rotateAds();
    assertNull(adDialog());
    long rotated = SystemClock.uptimeMillis();
    main.rotateAds();
    // Paused before the dialog ends, so afterwards the interstitial is still held as loaded.
    controller.pause();
    showAdDialog(rotated);
    assertTrue(facebook(main).isInterstitialLoaded());
  }

  /** Taps the item, which opens the player with no ad, and the player goes back to the list as PlayerActivity.finish does. */
  private void playAndReturn(ActivityController<MainActivity> controller, View item) {
    // The click starts PlayerActivity with no ad dialog. The pause, result and resume mirror
    // coming back from it, and the final step lets MainActivity act on the return.
    item.performClick();
    host.step();
    Intent player = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
    assertNull(adDialog());
    controller.pause();
    shadowOf(controller.get()).receiveResult(player, Activity.RESULT_OK, new Intent());
    controller.resume();
    host.step();
  }

  /** Runs the main looper while the ad dialog shows: 2 s from when it was asked for. */
  private static void showAdDialog(long asked) {
    Dialog dialog = adDialog();
    assertNotNull(dialog);
    // Runs one main-looper task at a time until the dialog closes itself. It then requires 2000 ms
    // up to under 2100 ms since asked; for example, asked at 5000 and closed at 7040 passes.
    while (dialog.isShowing()) {
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
    long shown = SystemClock.uptimeMillis() - asked;
    assertTrue("shown " + shown + " ms", shown >= 2000 && shown < 2100);
  }

  /**
   * The first scan's result has reached the screen. One that comes while MainActivity is paused is
   * posted again and again on the main looper until a listener binds, so no looper would settle.
   */
  private static boolean scanned(MainActivity main) {
    return main.getSupportFragmentManager().findFragmentByTag("content_fragment") != null;
  }

  private static FacebookAdManager facebook(MainActivity main) {
    try {
      // Reads MainActivity's private facebookManager field; a missing field or an access failure
      // becomes an IllegalStateException.
      Field manager = MainActivity.class.getDeclaredField("facebookManager");
      manager.setAccessible(true);
      return (FacebookAdManager) manager.get(main);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The ad dialog showing now, if any. */
  private static Dialog adDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The latest dialog may already be closed, so only one that is still showing is returned.
    return dialog != null && dialog.isShowing() ? dialog : null;
  }
}
