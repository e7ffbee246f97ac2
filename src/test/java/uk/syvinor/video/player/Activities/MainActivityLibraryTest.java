/*
 * Runs MainActivity under Robolectric against a temporary library holding one video and one audio
 * file. Before each test the files are written and installed before anything starts. The first
 * test checks the theme chosen from the preference and the local hour, the two services started
 * and bound, and the directories that replace the waiting screen after the first scan. The second
 * walks the drawer's lists, rate and share. It then deletes files and rescans to see how empty
 * lists are shown. Each host.waitFor result is asserted, so a timeout fails the test.
 */
package uk.syvinor.video.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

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

import java.io.File;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.TimeZone;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.Services.PlayerService;
import uk.syvinor.video.player.Services.WorkerService;
import uk.syvinor.video.player.fragments.ContentFragment;
import uk.syvinor.video.player.fragments.InfoFragment;
import uk.syvinor.video.player.fragments.MediaItemsFragment;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;
import uk.syvinor.video.player.testing.Screen;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLibraryTest {
  /**
   * A new folder for each test, removed afterwards, so a file deleted in one test never affects
   * another.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final Application app = RuntimeEnvironment.getApplication();
  private Host host;
  private File clip;
  private File song;

  @Before
  public void library() throws Exception {
    AppState.reset();
    // The Movies and Music folder names become the directory names and paths the first test looks
    // for on screen.
    clip = MediaHost.writeMp4(new File(folder.getRoot(), "Movies/clip.mp4"), 83000);
    song = MediaHost.writeWav(new File(folder.getRoot(), "Music/song.wav"), 2000);
    // The library is installed only after both files exist, so the first scan can find them.
    MediaHost.install(folder.getRoot());
    host = new Host(app);
  }

  /** J1: the set theme (light, dark, auto by hour), the services, then please wait → directories. */
  @Test
  public void opensInTheSetThemeStartsTheServicesAndShowsTheDirectoriesAfterTheFirstScan() {
    String[] themes = app.getResources().getStringArray(R.array.pref_theme_options);
    // Theme option 0 at hour 0 must give the light theme. Options 1 and 2 are checked at the end,
    // each on a newly created activity.
    ActivityController<MainActivity> controller = open(themes[0], 0);
    MainActivity activity = controller.get();
    // Themes are compared by their resolved app background colour, because a Theme object can't be
    // compared with a style id directly.
    assertEquals(background(R.style.AppTheme_Light), background(activity.getTheme()));
    // So far the activity is only created. start and postCreate, plus one step, bring up the
    // toolbar, the drawer and the waiting screen before they are read.
    controller.start().postCreate(null);
    host.step();
    assertTrue(Screen.texts(activity).contains(app.getString(R.string.heading_please_wait)));
    assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
    assertTrue(activity.findViewById(R.id.nav_view).getParent() instanceof DrawerLayout);
    // Services are read only after resume and visible. Class names go into a sorted set, so the
    // start order and any repeated start don't change the result.
    controller.resume().visible();
    Set<String> started = new TreeSet<>();
    for (Intent intent : shadowOf(app).getAllStartedServices()) {
      started.add(intent.getComponent().getClassName());
    }
    assertEquals(new TreeSet<>(Arrays.asList(WorkerService.class.getName(), PlayerService.class.getName())), started);
    // Two bound connections show that both services are bound as well as started.
    assertEquals(2, shadowOf(app).getBoundServiceConnections().size());

    // The directories show only after the first scan has finished, so the wait allows up to 10
    // seconds.
    assertTrue(host.waitFor(() -> current(activity) instanceof ContentFragment, 10000));
    // Each folder row shows its name and its full path, which here is the parent of each file.
    assertTrue(Screen.texts(activity).containsAll(Arrays.asList("Movies", clip.getParent(), "Music", song.getParent())));

    // Option 1 gives dark at noon. Option 2 follows the hour: light at noon and dark at midnight.
    assertEquals(background(R.style.AppTheme_Dark), background(open(themes[1], 12).get().getTheme()));
    assertEquals(background(R.style.AppTheme_Light), background(open(themes[2], 12).get().getTheme()));
    assertEquals(background(R.style.AppTheme_Dark), background(open(themes[2], 0).get().getTheme()));
  }

  /** J4: the drawer's lists, directories, rate and share; an empty list returns to the folders, an empty library shows no data. */
  @Test
  public void drawerOpensEachListRatesSharesAndShowsNoDataForEmptyLists() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(host.waitFor(() -> current(activity) instanceof ContentFragment, 10000));
    Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

    // The videos and audios lists each hold only their own type. The all-media list holds both, in
    // this order.
    assertEquals(Arrays.asList("clip.mp4"), listed(activity, drawer, R.id.nav_videos));
    assertEquals(Arrays.asList("song.wav"), listed(activity, drawer, R.id.nav_audios));
    assertEquals(Arrays.asList("clip.mp4", "song.wav"), listed(activity, drawer, R.id.nav_media));
    drawer.performIdentifierAction(R.id.nav_directories, 0);
    assertTrue(host.waitFor(() -> current(activity) instanceof ContentFragment, 5000));

    drawer.performIdentifierAction(R.id.nav_rate, 0);
    Intent market = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    // With activity checking on, a start that nothing resolves fails. The market link has no
    // handler, so the second rate tap must fall back to the web intent, which a fake browser is
    // registered for.
    shadowOf(app).checkActivities(true);
    Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new android.content.pm.ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
    drawer.performIdentifierAction(R.id.nav_rate, 0);
    assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    // Checking is turned off again, so later starts need no registered handler.
    shadowOf(app).checkActivities(false);

    drawer.performIdentifierAction(R.id.nav_share, 0);
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

    // Deleting the only video and rescanning leaves the videos list empty. Choosing it must then
    // put up a new folder screen, not keep the old one.
    assertTrue(clip.delete());
    rescan(activity);
    Fragment folders = current(activity);
    DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.nav_view).getParent();
    drawerLayout.openDrawer(GravityCompat.START, false);
    drawer.performIdentifierAction(R.id.nav_videos, 0);
    // The != folders check shows that a new ContentFragment was put up, not the one kept from
    // before the rescan.
    assertTrue(host.waitFor(() -> current(activity) instanceof ContentFragment && current(activity) != folders, 5000));

    // With the song gone too, the library is empty, so the media entry must show the no-data info
    // screen.
    assertTrue(song.delete());
    rescan(activity);
    drawer.performIdentifierAction(R.id.nav_media, 0);
    host.step();
    assertTrue(current(activity) instanceof InfoFragment);
    assertTrue(Screen.texts(activity).contains(app.getString(R.string.heading_data_not_found)));
  }

  /** MainActivity created with the theme setting at the given local hour. */
  private ActivityController<MainActivity> open(String theme, int hour) {
    // commit writes synchronously, so the value is stored before the activity is built.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString(app.getString(R.string.pref_theme_key), theme).commit();
    TimeZone zone = TimeZone.getDefault();
    // Finds the fixed GMT offset that makes the local hour equal the wanted one. For example,
    // wanting 12 while UTC reads 09 gives +3, formatted as GMT+03:00.
    int offset = hour - Instant.now().atOffset(ZoneOffset.UTC).getHour();
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    // Only create runs here. The finally block restores the default zone even if create throws, so
    // the rest of the test sees the real zone.
    try {
      return Robolectric.buildActivity(MainActivity.class).create();
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  /** A drawer entry's list: the titles its MediaItemsFragment shows. */
  private List<String> listed(MainActivity activity, Menu drawer, int item) {
    drawer.performIdentifierAction(item, 0);
    // A text count above 1 waits for rows beyond the title. The wait's result isn't asserted, so a
    // list that never fills shows up as a wrong list in the caller's comparison.
    host.waitFor(() -> current(activity) instanceof MediaItemsFragment && Screen.texts(activity).size() > 1, 5000);
    List<String> titles = new ArrayList<>();
    for (String text : Screen.texts(activity)) {
      // Only file names are kept, which drops titles, paths and other texts on the screen.
      if (text.endsWith(".mp4") || text.endsWith(".wav")) {
        titles.add(text);
      }
    }
    return titles;
  }

  /** Rescans as pull to refresh does; a change puts a fresh screen up. */
  private void rescan(MainActivity activity) {
    Fragment shown = current(activity);
    // Same call that the swipe-to-refresh listener makes.
    activity.startWorkerService(false);
    // A different fragment in the container shows that the scan finished and the screen was
    // rebuilt.
    assertTrue(host.waitFor(() -> current(activity) != shown, 5000));
  }

  private static Fragment current(MainActivity activity) {
    // The fragment in lyt_fragment, the container that each screen change replaces.
    return activity.getSupportFragmentManager().findFragmentById(R.id.lyt_fragment);
  }

  private int background(int style) {
    Resources.Theme theme = app.getResources().newTheme();
    // force true lets the style override anything already in the new theme.
    theme.applyStyle(style, true);
    return background(theme);
  }

  private static int background(Resources.Theme theme) {
    TypedValue value = new TypedValue();
    // resolveRefs true follows references, so data holds the final colour and not a resource id.
    theme.resolveAttribute(R.attr.colorAppBackground, value, true);
    return value.data;
  }
}
