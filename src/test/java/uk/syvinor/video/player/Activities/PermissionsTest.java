/*
 * Tests MainActivity's storage permission flow through Dexter, with the test playing the system's
 * part. It resets Dexter's static state and denies or grants permissions in the shadow
 * application. It then builds each DexterActivity that MainActivity starts and passes that
 * activity the permission result. The first test covers a rationale, a denial and the ask-again
 * button. The second covers a permanent denial that leads to the app's settings, and a missing
 * write-settings permission whose dialog must be showing only once.
 */
package uk.syvinor.video.player.Activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.testing.AppState;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;
import uk.syvinor.video.player.testing.Screen;

/** Storage permissions through Dexter: the test plays the host, which starts DexterActivity and answers its request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final Application app = RuntimeEnvironment.getApplication();
  private Host host;

  @Before
  public void setUp() throws ReflectiveOperationException {
    // Dexter keeps its request in a static instance, which would outlive a test.
    Field instance = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // Setting the field to null leaves Dexter as if it had never been used, so a request left by
    // an earlier test can't block this one.
    instance.set(null, null);
    AppState.reset();
    MediaHost.install(folder.getRoot());
    host = new Host(app);
  }

  @Test
  public void rationaleThenDenialShowPermissionErrorWhoseButtonAsksAgain() {
    // rationale true makes the allow dialog come before the request is answered.
    deny(true);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    DexterActivity dexter = hostDexter();
    assertTrue(Screen.texts(main).contains(main.getString(R.string.heading_permission_allow)));
    // OK on the rationale lets the request go on, and only then is it answered as denied.
    click(R.id.btn_ok);
    answer(dexter, PackageManager.PERMISSION_DENIED);
    // Dexter's activity must close once it has a result.
    assertTrue(dexter.isFinishing());
    assertTrue(Screen.texts(main).containsAll(Arrays.asList(main.getString(R.string.heading_permission_error),
        main.getString(R.string.message_permission_error))));

    // The error screen's button starts a second request, so a new DexterActivity has to be started
    // and built.
    main.findViewById(R.id.btn_ask_permission).performClick();
    host.step();
    DexterActivity again = hostDexter();
    click(R.id.btn_ok);
    // The permissions are granted in the shadow before the answer, so checks made after the
    // granted result agree with it.
    shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    answer(again, PackageManager.PERMISSION_GRANTED);
    assertTrue(again.isFinishing());
  }

  @Test
  public void permanentDenialOffersAppSettingsAndMissingWriteSettingsAsksOncePerStart() {
    deny(false);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The order is reversed from the first test: the denial comes first and the allow dialog
    // follows it.
    answer(hostDexter(), PackageManager.PERMISSION_DENIED);
    assertTrue(Screen.texts(main).contains(main.getString(R.string.heading_permission_allow)));
    click(R.id.btn_ok);
    // Read from main's shadow, because main is the activity that starts the settings screen.
    Intent settings = shadowOf(main).getNextStartedActivity();
    // The app's own details page, addressed by the package: scheme with its package name.
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:" + app.getPackageName(), settings.getDataString());

    shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    // Storage is granted, but the write-settings app op is set to errored, so only the
    // write-settings check fails.
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
        Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
    host.step();
    assertTrue(Screen.texts(granted).contains(granted.getString(R.string.message_settings_permission)));
    // The cancel button is hidden, so the only way out of this dialog is OK, which leads to
    // settings.
    assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).isShown());
    click(R.id.btn_ok);
    assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(granted).getNextStartedActivity().getAction());
    // A third activity is paused and resumed. Counting every dialog shown so far, exactly one may
    // still be showing.
    Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
    host.step();
    assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
  }

  /** Takes the storage permissions away; rationale false is what the system says after "don't ask again". */
  private void deny(boolean rationale) {
    shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, rationale);
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, rationale);
  }

  private DexterActivity hostDexter() {
    Intent intent = shadowOf(app).getNextStartedActivity();
    // Fails unless the next started activity is Dexter's.
    assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
    // Built from the started intent and set up, so the activity makes the permission request that
    // answer reads back.
    DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
    host.step();
    return dexter;
  }

  /** Answers the permission request DexterActivity made, as the system's dialog would. */
  private void answer(DexterActivity dexter, int result) {
    ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
    // One result per requested permission, all the same value, because the whole request is
    // granted or denied together.
    int[] results = new int[request.requestedPermissions.length];
    Arrays.fill(results, result);
    dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    // Each helper ends with a step, so work posted by the action has run before the caller
    // asserts.
    host.step();
  }

  private void click(int button) {
    // The latest dialog is the one the last action put up.
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(button).performClick();
    host.step();
    // Every button clicked through this helper must also close its dialog.
    assertFalse(dialog.isShowing());
  }
}
