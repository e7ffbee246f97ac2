/*
 * Checks SettingsActivity's theme handling with Robolectric. Picking a theme in the preference
 * dialog saves it, updates the summary and restarts the main and settings screens in it, and the
 * auto theme follows the local hour. The theme is read back by resolving the colorAppBackground
 * attribute on an activity's theme. The second test sets the hour by moving the default time zone,
 * which restoreZone puts back after each test.
 */
package uk.syvinor.video.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.TimeZone;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.preferences.DefaultPreferences;
import uk.syvinor.video.player.testing.Screen;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  /**
   * JUnit builds a new instance per test, so this holds the zone as it was before that test
   * changed it.
   */
  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  @Test
  public void themeDialogSavesTheChoiceAndReopensAppAndSettingsInIt() {
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    // Runs what setup posted to the main looper before the screen's texts are read.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(settings.getSupportActionBar().isShowing());
    assertTrue(Screen.texts(settings).containsAll(Arrays.asList("Settings", "Theme", "Dark",
        "Resume media", "Resume where I left off", "Version", "1.0.23")));

    PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    ListView rows = fragment.getView().findViewById(android.R.id.list);
    // Clicking position 1 opens the dialog, whose title is then checked to be Theme.
    rows.performItemClick(null, 1, 1);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Theme", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    ListView options = dialog.findViewById(R.id.lv_preference);
    assertEquals(3, options.getAdapter().getCount());
    // Builds the row view for position 1 from the adapter to read its radio button, showing Dark
    // as the current choice.
    RadioButton dark = options.getAdapter().getView(1, null, options).findViewById(R.id.rdo_option);
    assertTrue(dark.isChecked());
    assertTrue(dialog.findViewById(R.id.btn_cancel).isShown());

    // Position 0 is Light; choosing it saves, closes the dialog and restarts the screens.
    options.performItemClick(null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertEquals("Light", new DefaultPreferences(settings).getTheme());
    assertEquals("Light", fragment.findPreference("pref_theme").getSummary());
    assertTrue(settings.isFinishing());
    Intent again = shadowOf(settings).getNextStartedActivity(); // the last started: on top
    assertEquals(SettingsActivity.class.getName(), again.getComponent().getClassName());
    // MainActivity comes out second, so it was started before the settings screen.
    assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    Activity reopened = Robolectric.buildActivity(SettingsActivity.class, again).setup().get();
    // The activity built from the captured intent has the light background.
    assertEquals(settings.getColor(R.color.colorAppBackground_wh), background(reopened));
  }

  @Test
  public void autoThemeIsLightFromSevenUntilSixPmAndDarkOtherwise() {
    Context app = RuntimeEnvironment.getApplication();
    // commit writes synchronously, so the value is in place before any activity is built.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_theme", "Auto (by time of day)").commit();
    int light = app.getColor(R.color.colorAppBackground_wh);
    int dark = app.getColor(R.color.colorAppBackground_bk);
    // Each pair is an hour and the expected background; at half past, 6 and 18 are dark and 7 and
    // 17 light, the edges either side of the light range.
    int[][] hours = {{6, dark}, {7, light}, {17, light}, {18, dark}};
    for (int[] hour : hours) {
      atLocalTime(hour[0]);
      assertEquals("at " + hour[0], hour[1], background(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
    }
  }

  /** Moves the device's zone so that its clock shows the given hour and half past. */
  private static void atLocalTime(int hour) {
    // Minutes into the current UTC day, from epoch milliseconds.
    long utcMinute = System.currentTimeMillis() / 60000 % (24 * 60);
    // Target minute of day minus UTC's, wrapped into 0..1439; e.g. 7:30 wanted at 22:10 UTC gives
    // floorMod(450 − 1330, 1440) = 560, so GMT+09:20.
    long offset = Math.floorMod(hour * 60 + 30 - utcMinute, 24 * 60);
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
  }

  private static int background(Activity activity) {
    TypedValue value = new TypedValue();
    // With resolveRefs true the reference is followed to the color, so data holds the ARGB value
    // that getColor returns.
    activity.getTheme().resolveAttribute(R.attr.colorAppBackground, value, true);
    return value.data;
  }
}
