package uk.syvinor.video.player.testing;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's media scanner, which Robolectric's own shadow only records: scanFile answers each
 * path with its MediaStore content URI, from a thread of its own as a device does.
 */
@Implements(MediaScannerConnection.class)
public class MediaScanner {
  @Implementation
  protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
      MediaScannerConnection.OnScanCompletedListener callback) {
    for (String path : paths) {
      Uri table = path.endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
          : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
      try (Cursor row = context.getContentResolver().query(table, new String[] {MediaStore.MediaColumns._ID},
          MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null)) {
        Uri uri = row.moveToFirst() ? ContentUris.withAppendedId(table, row.getLong(0)) : null;
        new Thread(() -> callback.onScanCompleted(path, uri)).start();
      }
    }
  }
}
