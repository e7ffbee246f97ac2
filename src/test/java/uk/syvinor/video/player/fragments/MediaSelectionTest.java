package uk.syvinor.video.player.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.Activities.PlayerActivity;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.Services.WorkerService;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.model.MediaQueue;
import uk.syvinor.video.player.preferences.DefaultPreferences;
import uk.syvinor.video.player.testing.Host;
import uk.syvinor.video.player.testing.MediaHost;
import uk.syvinor.video.player.testing.MediaScanner;
import uk.syvinor.video.player.testing.Screen;
import uk.syvinor.video.player.util.TimeUtils;

/** J6: a long press in a folder's media list selects, and the contextual bar acts on the selection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = MediaScanner.class)
public class MediaSelectionTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private final Application app = RuntimeEnvironment.getApplication();
  private Host host;
  private MainActivity activity;
  private RecyclerView list;
  private File movie;
  private File song;

  @Test
  public void longPressSelectsOneAndTheBarShowsDetailsSharesAndDeletesIt() throws Exception {
    MediaHost.writeWav(new File(folder.newFolder("Music"), "tune.wav"), 1000);
    open(false);
    long movieId = mediaStoreId(movie);
    select(movie, true);
    assertEquals("1/2", bar().getTitle().toString());
    assertEquals(app.getColor(R.color.colorSelected_bk),
        ((GradientDrawable) row(movie).getBackground()).getColor().getDefaultColor());
    assertFalse(row(song).getBackground() instanceof GradientDrawable);
    assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock());
    assertTrue(bar().findViewById(R.id.action_play) != null && bar().findViewById(R.id.action_delete) != null);
    assertNull(bar().findViewById(R.id.action_share));

    act(R.id.action_details);
    Map<String, String> rows = detailRows();
    assertEquals("movie.mp4", rows.get("Name: "));
    assertEquals(movie.getPath(), rows.get("Path: "));
    assertEquals("240 B", rows.get("Size: "));
    assertEquals("00:03", rows.get("Duration: "));
    assertEquals(TimeUtils.formatDateTime(movie.lastModified() / 1000 * 1000), rows.get("Date Added: "));
    assertEquals("video/mp4", rows.get("Mime: "));
    assertEquals(movie.getParent(), rows.get("Directory: "));
    assertEquals("320x240", rows.get("Resolution: "));
    assertEquals(8, rows.size());
    click(R.id.btn_ok);

    act(R.id.action_share);
    assertTrue(host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 3000));
    Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("video/*", send.getType());
    assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, movieId),
        send.getParcelableExtra(Intent.EXTRA_STREAM));

    act(R.id.action_delete);
    assertEquals("Delete Media", dialogText(R.id.tv_title));
    assertEquals("Are you sure you want to delete \"movie.mp4\"?", dialogText(R.id.tv_message));
    click(R.id.btn_ok);
    assertTrue(host.waitFor(() -> list.getChildCount() == 1 && row(song) != null, 5000));
    assertFalse(movie.exists());
    assertEquals(-1, mediaStoreId(movie));
    assertFalse(new MediaDao(app).hasMediaAtPath(movie.getPath()));
    assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock());

    select(song, true);
    act(R.id.action_delete);
    click(R.id.btn_ok);
    assertTrue(host.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.lyt_fragment) instanceof ContentFragment
        && Screen.texts(activity).contains("Music") && !Screen.texts(activity).contains("Clips"), 8000));
  }

  @Test
  public void severalSelectedShowCheckBoxesCountAndTotalSizeAndCancellingTheDeleteKeepsThem() throws Exception {
    open(true);
    select(movie, true);
    select(song, false);
    assertEquals("2/2", bar().getTitle().toString());
    assertEquals(View.VISIBLE, row(movie).findViewById(R.id.cbx_select).getVisibility());
    assertEquals(View.VISIBLE, row(song).findViewById(R.id.cbx_select).getVisibility());
    assertFalse(menu().findItem(R.id.action_play).isVisible());
    assertEquals(app.getString(R.string.action_deselect_all), menu().getItem(4).getTitle());

    act(R.id.action_details);
    Map<String, String> rows = detailRows();
    assertEquals("2", rows.get("Selected: "));
    assertEquals("31.5 KB", rows.get("Total Size: "));
    click(R.id.btn_ok);

    act(R.id.action_delete);
    assertEquals("Are you sure you want to delete 2 selected media items? i.e.",
        dialogText(R.id.tv_message).split("\n")[0]);
    assertTrue(dialogText(R.id.tv_message).contains("\"movie.mp4\"\n"));
    assertTrue(dialogText(R.id.tv_message).contains("\"song.wav\"\n"));
    click(R.id.btn_cancel);
    host.waitFor(() -> false, 300);
    assertTrue(movie.exists() && song.exists());
    assertEquals(2, new MediaDao(app).getMediaByDirectory(folderId()).size());
    assertEquals("2/2", bar().getTitle().toString());

    act(R.id.action_select_deselect);
    assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock());
    assertEquals(View.GONE, row(movie).findViewById(R.id.cbx_select).getVisibility());
    select(song, true);
    act(R.id.action_select_deselect);
    assertEquals("2/2", bar().getTitle().toString());
    assertEquals(app.getString(R.string.action_deselect_all), menu().getItem(4).getTitle());
    select(song, false);
    assertEquals("1/2", bar().getTitle().toString());
    assertEquals(app.getString(R.string.action_select_all), menu().getItem(4).getTitle());
    select(movie, false);
    assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock());
    assertEquals(View.GONE, row(movie).findViewById(R.id.cbx_select).getVisibility());

    // The system recreates the screen, and the details dialog with it: it opens empty and OK closes it.
    select(movie, true);
    act(R.id.action_details);
    activity.recreate();
    host.step();
    assertTrue(detailRows().isEmpty());
    click(R.id.btn_ok);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void playOpensThePlayerAtTheItemAndAMissingFileIsToldAndRescanned() throws Exception {
    open(false);
    select(song, true);
    act(R.id.action_details);
    Map<String, String> rows = detailRows();
    assertEquals("<unknown>", rows.get("Artist: "));
    assertEquals("<unknown>", rows.get("Album: "));
    assertNull(rows.get("Resolution: "));
    click(R.id.btn_ok);

    act(R.id.action_play);
    Intent play = shadowOf(activity).getNextStartedActivity();
    assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
    int index = play.getIntExtra("media_index", -1);
    assertEquals(song.getPath(), MediaQueue.getInstance().getItems().get(index).getKey());
    assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock());

    assertTrue(movie.delete());
    select(movie, true);
    bar().findViewById(R.id.action_play).performClick(); // not act(): the host's step would take the service start
    assertEquals("Media file does not exists.", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());
    Intent rescan = shadowOf(app).getNextStartedService();
    assertEquals(WorkerService.class.getName(), rescan.getComponent().getClassName());
    assertTrue(rescan.getBooleanExtra("reset_time_flag", false));
  }


  /** Scans a folder of a video and an audio file, then opens that folder's list as reference_id does. */
  private void open(boolean grid) throws Exception {
    File dir = folder.newFolder("Clips");
    movie = MediaHost.writeMp4(new File(dir, "movie.mp4"), 3000);
    song = MediaHost.writeWav(new File(dir, "song.wav"), 2000);
    MediaHost.install(folder.getRoot());
    new DefaultPreferences(app).setMediaView(app.getResources().getIntArray(R.array.pref_media_view)[grid ? 1 : 0]);
    host = new Host(app);
    Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(host.waitFor(() -> new MediaDao(app).hasMedia(), 8000));
    Intent intent = new Intent(app, MainActivity.class).putExtra("reference_id", folderId());
    activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    assertTrue(host.waitFor(() -> {
      list = activity.findViewById(R.id.rv_content);
      return list != null && list.getChildCount() == 2;
    }, 5000));
  }

  private int folderId() {
    return new MediaDao(app).getFolderByPath(movie.getParent()).getId();
  }

  private static long mediaStoreId(File file) {
    try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
        MediaStore.Files.getContentUri("external"), new String[] {MediaStore.MediaColumns._ID},
        MediaStore.MediaColumns.DATA + "=?", new String[] {file.getPath()}, null)) {
      return cursor.moveToFirst() ? cursor.getLong(0) : -1;
    }
  }

  private View row(File file) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (file.getName().equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
        return row;
      }
    }
    return null;
  }

  private void select(File file, boolean longPress) {
    if (longPress) {
      row(file).performLongClick();
    } else {
      row(file).performClick();
    }
    host.step();
  }

  /** The contextual bar and its menu. */
  private ActionBarContextView bar() {
    return find(activity.getWindow().getDecorView(), ActionBarContextView.class);
  }

  private Menu menu() {
    return find(bar(), ActionMenuView.class).getMenu();
  }

  /** Taps a contextual bar entry: its button on the bar, or its overflow row. */
  private void act(int id) {
    View button = bar().findViewById(id);
    if (button != null) {
      button.performClick();
    } else {
      menu().performIdentifierAction(id, 0);
    }
    host.step();
  }

  private int drawerLock() {
    return find(activity.getWindow().getDecorView(), DrawerLayout.class).getDrawerLockMode(GravityCompat.START);
  }

  private Dialog dialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog != null && dialog.isShowing());
    return dialog;
  }

  private String dialogText(int id) {
    return ((TextView) dialog().findViewById(id)).getText().toString();
  }

  private void click(int id) {
    dialog().findViewById(id).performClick();
    host.step();
  }

  private Map<String, String> detailRows() {
    ViewGroup content = dialog().findViewById(R.id.lyt_content);
    Map<String, String> rows = new LinkedHashMap<>();
    for (int i = 0; i < content.getChildCount(); i++) {
      ViewGroup row = (ViewGroup) content.getChildAt(i);
      rows.put(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString());
    }
    return rows;
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return (T) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
