package uk.syvinor.video.player.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import uk.syvinor.video.player.Services.PlayerService;
import uk.syvinor.video.player.Services.WorkerService;

/**
 * Plays the part of the Android host that Robolectric leaves out: grants the storage permissions,
 * creates the app's services, connects bindService to them and hands each startService intent to
 * its service, and runs the main looper while the app's threads work.
 */
public final class Host {
  private final Application app;
  private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
  private int startId;

  public Host(Application app) {
    this.app = app;
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    create(WorkerService.class);
    create(PlayerService.class);
  }

  private <T extends Service> void create(Class<T> type) {
    Intent intent = new Intent(app, type);
    ServiceController<T> controller = Robolectric.buildService(type, intent).create();
    ComponentName name = new ComponentName(app, type);
    services.put(name, controller);
    IBinder binder = controller.get().onBind(intent);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
  }

  @SuppressWarnings("unchecked")
  public <T extends Service> T service(Class<T> type) {
    return (T) services.get(new ComponentName(app, type)).get();
  }

  /** Hands the started-service intents on and runs the main looper once. */
  public void step() {
    Intent started;
    while ((started = shadowOf(app).getNextStartedService()) != null) {
      ServiceController<? extends Service> controller = services.get(started.getComponent());
      if (controller != null) {
        controller.withIntent(started).startCommand(0, ++startId);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Steps until the condition holds, for at most the given real time; returns the condition. */
  public boolean waitFor(BooleanSupplier condition, long millis) {
    long end = System.currentTimeMillis() + millis;
    step();
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
      step();
    }
    return condition.getAsBoolean();
  }
}
