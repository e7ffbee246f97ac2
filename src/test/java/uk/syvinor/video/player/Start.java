package uk.syvinor.video.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.Activities.PlayerActivity;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;
import uk.syvinor.video.player.testing.Screen;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app on Robolectric as a device would. Not a test (surefire does not pick it
 * up by name); run it as the README says. System properties: media (a folder served as the device's
 * MediaStore), activity (a class under Activities, MainActivity by default), file (played by
 * PlayerActivity through ACTION_VIEW), extras (name=value,... put on the intent, numbers as int;
 * with reference_id MainActivity is first launched once to fill the app's database),
 * settle (milliseconds to let the app work, 3000), shot (the screenshot PNG, start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Native graphics fills its table of JNI classes (JniConstants) on the first call that needs
    // it, with the JNIEnv of the thread that called last: two of Glide's threads doing it at once
    // abort the JVM ("Class not found: java/nio/LongBuffer"). So fill it here, on the main thread.
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    if (System.getProperty("media") != null) {
      MediaHost.install(new File(System.getProperty("media")));
    }
    Host host = new Host(app);
    Intent intent;
    if (System.getProperty("file") != null) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(System.getProperty("file"))));
      intent.setClass(app, PlayerActivity.class);
    } else {
      intent = new Intent(app, Class.forName("uk.syvinor.video.player.Activities."
          + System.getProperty("activity", "MainActivity")));
    }
    for (String extra : System.getProperty("extras", "").split(",")) {
      if (extra.contains("=")) {
        String[] pair = extra.split("=", 2);
        if (pair[1].matches("-?\\d+")) {
          intent.putExtra(pair[0], Integer.parseInt(pair[1]));
        } else {
          intent.putExtra(pair[0], pair[1]);
        }
      }
    }
    if (intent.hasExtra("reference_id")) {
      // A folder id is one of the app's database, which the scan of an earlier launch fills.
      Robolectric.buildActivity(MainActivity.class).setup();
      host.waitFor(() -> new MediaDao(app).hasMedia(), Long.getLong("settle", 3000));
    }
    Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    createSurfaces(activity.getWindow().getDecorView());
    host.waitFor(() -> false, Long.getLong("settle", 3000));
    System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
    for (String text : Screen.texts(activity)) {
      System.out.println(text);
    }
    if (ShadowToast.getTextOfLatestToast() != null) {
      System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
    }
    File png = new File(System.getProperty("shot", "start.png")).getAbsoluteFile();
    Screen.shoot(activity, 720, 1280, png);
    System.out.println("== screenshot: " + png);
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
    return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
  }

  /** A device's surfaces come up by themselves; Robolectric's need telling. */
  private static void createSurfaces(View view) {
    if (view instanceof SurfaceView) {
      ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
      for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
        callback.surfaceCreated(holder);
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        createSurfaces(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
