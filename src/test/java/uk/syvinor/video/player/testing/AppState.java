package uk.syvinor.video.player.testing;

import java.lang.reflect.Field;

import uk.syvinor.video.player.data.db.MediaDao;

/**
 * Robolectric keeps one class loader for all tests of a configuration, so the app's process-wide
 * database handle would outlive a test and carry its rows into the next. Tests that need the
 * app's own fresh database call reset() first.
 */
public final class AppState {
  private AppState() {
  }

  public static void reset() {
    try {
      set(MediaDao.class, "database");
      set(Class.forName("uk.syvinor.video.player.data.db.DatabaseHelper"), "instance");
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void set(Class<?> type, String name) throws ReflectiveOperationException {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, null);
  }
}
