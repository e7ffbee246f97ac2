/*
 * Finds a thumbnail location for each media item and saves it through MediaDao. Video items get
 * the file path of their MediaStore micro thumbnail, which is generated on request. Other items
 * are treated as audio and get an album-art content URI built from their album id. loadThumbnails
 * writes each result into the item's path and then updates that item in the DAO, one item at a
 * time.
 */
package uk.syvinor.video.player.mediastore;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.model.FileItem;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.StreamItem;

public class ThumbnailProvider {

    private WeakReference<Context> contextRef;

    public ThumbnailProvider(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    private static String getAlbumArtUri(long albumId) {
        Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
        return String.valueOf(uri);
    }

    private String getVideoThumbnail(MediaItem item) {
        ContentResolver contentResolver = contextRef.get().getContentResolver();
        // Called for its side effect: it has the provider create the micro thumbnail if needed, so
        // the query below finds a row. The bitmap it returns is discarded.
        MediaStore.Video.Thumbnails.getThumbnail(contentResolver, item.getId(), MediaStore.Video.Thumbnails.MICRO_KIND, null);
        String where = MediaStore.Video.Thumbnails.VIDEO_ID + " = " + item.getId();
        Cursor cursor = contextRef.get().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailColumns, where, null, null);
        // When no row is found, null is returned, and loadThumbnails stores it as the path.
        if (cursor != null && cursor.moveToFirst()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            cursor.close();
            return path;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public String getThumbnailPath(MediaItem item) {
        String thumbnail;
        if (item instanceof FileItem) {
            thumbnail = getVideoThumbnail(item);
        } else {
            // Any item that is not a FileItem is cast to StreamItem, so any other MediaItem
            // subtype throws ClassCastException.
            StreamItem audio = (StreamItem) item;
            // For audio, getAlbumId holds the ALBUM_ID column stored by MediaQuery.
            thumbnail = getAlbumArtUri(audio.getAlbumId());
        }
        return thumbnail;
    }

    public void loadThumbnails(List<MediaItem> mediaList) {
        MediaDao mediaDao = new MediaDao(contextRef.get());
        for (MediaItem item : mediaList) {
            String path = getThumbnailPath(item);
            item.setPath(path);
            mediaDao.updateThumbnail(item);
        }
    }

    private static String[] thumbnailColumns = {
            MediaStore.Video.Thumbnails.DATA
    };
}
