/*
 * Uses Robolectric to check the about screen and the policy screen. The about screen must show its
 * logo and its two title texts, and its up button must finish it. PolicyActivity chooses its page
 * from the policy_type extra: 1 loads a secure web address and 2 loads the bundled legal asset.
 * Each activity is fully set up before its views are read.
 */
package uk.syvinor.video.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.util.Arrays;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.testing.Screen;

@RunWith(RobolectricTestRunner.class)
public class AboutAndPolicyTest {

  @Test
  public void aboutShowsLogoAndNameAndPolicyLoadsPrivacyUrlOrLegalAsset() throws Exception {
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    assertNotNull(((ImageView) about.findViewById(R.id.logo)).getDrawable());
    assertTrue(Screen.texts(about).containsAll(Arrays.asList("About", about.getString(R.string.app_name))));
    // The up flag has to be in the bar's display options for the home item to show at all.
    assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    // Sends the home item as a tap on up. The screen is expected to finish itself rather than open
    // another activity.
    about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(about.isFinishing());

    PolicyActivity privacy = policy(1);
    assertEquals("Privacy Policy", privacy.getSupportActionBar().getTitle());
    // Only the scheme is checked, so the address itself can change without breaking the test.
    assertTrue(shadowOf(web(privacy)).getLastLoadedUrl().startsWith("https://"));
    PolicyActivity legal = policy(2);
    assertEquals("Legal", legal.getSupportActionBar().getTitle());
    assertEquals("file:///android_asset/legal.html", shadowOf(web(legal)).getLastLoadedUrl());
    // Opening the asset proves it is packaged. A first byte read above zero shows the file has
    // content.
    try (InputStream page = legal.getAssets().open("legal.html")) {
      assertTrue(page.read() > 0);
    }
  }

  private static PolicyActivity policy(int type) {
    // The extra is added before setup, so the activity already has it when it is created.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class).putExtra("policy_type", type);
    return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
  }

  private static WebView web(PolicyActivity activity) {
    return activity.findViewById(R.id.wbv_policy);
  }
}
