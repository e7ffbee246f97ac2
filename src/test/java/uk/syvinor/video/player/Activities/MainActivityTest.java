package uk.syvinor.video.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;
import uk.syvinor.video.player.testing.Screen;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void opensThemedWithToolbarDrawerAndPleaseWaitWhileTheFirstScanRuns() {
    AppState.reset();
    MediaHost.install(folder.getRoot());
    new Host(RuntimeEnvironment.getApplication());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertEquals(attr(activity.getTheme(), R.attr.colorAppBackground),
        attr(themed(activity.getResources(), R.style.AppTheme_Dark), R.attr.colorAppBackground));
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    assertEquals(View.VISIBLE, toolbar.getVisibility());
    assertNotNull(toolbar.getNavigationIcon());
    assertTrue(activity.findViewById(R.id.nav_view).getParent() instanceof DrawerLayout);
    assertTrue(Screen.texts(activity).contains(activity.getString(R.string.heading_please_wait)));
  }

  private static Resources.Theme themed(Resources resources, int style) {
    Resources.Theme theme = resources.newTheme();
    theme.applyStyle(style, true);
    return theme;
  }

  private static int attr(Resources.Theme theme, int attr) {
    TypedValue value = new TypedValue();
    theme.resolveAttribute(attr, value, true);
    return value.data;
  }
}
