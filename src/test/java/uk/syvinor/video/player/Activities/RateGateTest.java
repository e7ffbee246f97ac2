/*
 * Tests the rate prompt in MainActivity. Each exit builds a fresh MainActivity, presses back and
 * steps the host, and isFinishing then tells whether the app closed or the dialog kept it open.
 * Preferences carry the counter and the stored time between exits, and afterHalfADay moves that
 * time back so the twelve-hour wait has passed.
 */
package uk.syvinor.video.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.preferences.DefaultPreferences;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;
import uk.syvinor.video.player.testing.Screen;

/** The rate gate in MainActivity.finish: every exit is a new start of the app closed with back. */
@RunWith(RobolectricTestRunner.class)
public class RateGateTest {
  /**
   * 12 × 60 × 60 × 1000 = 43,200,000 ms.
   */
  private static final long HALF_DAY = 12 * 60 * 60 * 1000L;
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final Application app = RuntimeEnvironment.getApplication();
  private final DefaultPreferences preferences = new DefaultPreferences(app);
  private Host host;

  @Before
  public void setUp() {
    AppState.reset();
    MediaHost.install(folder.getRoot());
    host = new Host(app);
  }

  @Test
  public void thirdExitShowsRateDialogAndRateOpensTheStoreForGood() {
    // The first two exits close at once; the third is held open by the dialog.
    assertTrue(exit().isFinishing());
    assertTrue(exit().isFinishing());
    MainActivity third = exit();
    assertFalse(third.isFinishing());
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(Screen.texts(third).containsAll(Arrays.asList("Please Rate Us!", "Rate", "Later", "Never")));
    assertTrue(Screen.texts(third).stream().anyMatch(text -> text.startsWith("We are glad")));
    assertEquals(5, ((LinearLayout) dialog.findViewById(R.id.lyt_star)).getChildCount());

    click(dialog, R.id.btn_rate);
    assertEquals("market://details?id=" + app.getPackageName(), shadowOf(third).getNextStartedActivity().getDataString());
    assertTrue(third.isFinishing());
    // Once Rate has been used, no exit shows the dialog, even after the wait.
    afterHalfADay();
    for (int i = 0; i < 3; i++) {
      assertTrue(exit().isFinishing());
    }
  }

  @Test
  public void laterWaitsTwelveHoursNeverEndsItAndRateFallsBackToTheWeb() {
    exit();
    exit();
    click(dialogOf(exit()), R.id.btn_later);
    // Within 12 h of Later, three more exits all close.
    assertTrue(exit().isFinishing());
    assertTrue(exit().isFinishing());
    assertTrue(exit().isFinishing());
    afterHalfADay();
    // With the stored time 12 h + 1 ms back, it again takes three exits to bring the dialog up.
    exit();
    exit();
    MainActivity shown = exit();
    click(dialogOf(shown), R.id.btn_never);
    // Never starts no activity, and afterwards exits close even once the wait has passed.
    assertNull(shadowOf(shown).getNextStartedActivity());
    afterHalfADay();
    for (int i = 0; i < 3; i++) {
      assertTrue(exit().isFinishing());
    }

    // With the counter at 2, the next exit shows the dialog again.
    preferences.setRateCounter(2);
    ComponentName browser = new ComponentName("browser", "browser.Browser");
    IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
    web.addCategory(Intent.CATEGORY_DEFAULT);
    web.addDataScheme("http");
    // Only a browser for http is registered and checkActivities(true) makes a start that nothing
    // resolves throw, so the market: URI fails and Rate opens the http store page instead.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    shadowOf(app).checkActivities(true);
    MainActivity offline = exit();
    click(dialogOf(offline), R.id.btn_rate);
    assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
        shadowOf(offline).getNextStartedActivity().getDataString());
  }

  private MainActivity exit() {
    // A new activity each time, like a fresh start of the app; host.step runs pending work before
    // the caller inspects it.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    activity.onBackPressed();
    host.step();
    return activity;
  }

  private static Dialog dialogOf(MainActivity activity) {
    // A dialog counts only if the activity was kept from finishing.
    assertFalse(activity.isFinishing());
    return ShadowDialog.getLatestDialog();
  }

  private void click(Dialog dialog, int button) {
    dialog.findViewById(button).performClick();
    host.step();
    // Each button must also dismiss the dialog.
    assertFalse(dialog.isShowing());
  }

  private void afterHalfADay() {
    // The stored time ends up strictly more than 12 h old, e.g. 50,000,000 becomes 50,000,000 −
    // 43,200,001 = 6,799,999.
    preferences.setRateMillis(preferences.getRateMillis() - HALF_DAY - 1);
  }
}
