/*
 * Reads audio and video rows from the Android MediaStore into StreamItem and FileItem objects, and
 * deletes media files together with their MediaStore rows. Each get method runs an unfiltered
 * query over a fixed column projection, hands the cursor to a read*List method and closes it.
 * getAllMedia lists videos before audios. deleteFolder takes the folder's rows from MediaDao,
 * deletes the matching files and rows through deleteVideo, and removes the directory only for
 * MediaItem.class. The query and delete paths call contextRef.get() with no null check, so the
 * Context must still be reachable when they run.
 */
package uk.syvinor.video.player.mediastore;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.model.FileItem;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.StreamItem;
import uk.syvinor.video.player.storage.StoragePaths;
import uk.syvinor.video.player.util.PathUtils;

public class MediaQuery {

    /**
     * Unlike the other classes in this package, the constructor stores the Context it is given as
     * is, not its application context.
     */
    private WeakReference<Context> contextRef;

    public MediaQuery(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Returns a cursor the caller must close, or null. With null selection, args and sort, it
     * returns every external audio row, limited to audioColumns.
     */
    private Cursor queryAudio(String selection, String[] selectionArgs, String sortBy) {
        return contextRef.get().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioColumns, selection, selectionArgs, sortBy);
    }

    private Cursor queryVideo(String selection, String[] selectionArgs, String sortBy) {
        return contextRef.get().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, selection, selectionArgs, sortBy);
    }

    /**
     * The type picks the DAO lookup: MediaItem.class looks up by directory, FileItem.class looks
     * up videos by folder path, and any other class looks up audios. It returns true only for
     * MediaItem.class when File.delete succeeds, which needs an empty directory. For other types
     * it returns false and the folder stays, even after its files are removed.
     */
    public boolean deleteFolder(String path, Class<?> type) {

        MediaDao mediaDao = new MediaDao(contextRef.get());
        File file = new File(path);
        // A missing path or a plain file skips all row cleanup, but the return expression still
        // runs.
        if (file.exists() && file.isDirectory()) {
            List<? extends MediaItem> mediaItemList;
            if (type.equals(MediaItem.class)) {
                mediaItemList = mediaDao.getMediaByDirectory(path);
            } else if (type.equals(FileItem.class)) {
                mediaItemList = mediaDao.getVideosByFolderPath(path);
            } else {
                mediaItemList = mediaDao.getAudiosByFolderPath(path);
            }
            // The DAO gives null, not an empty list, for a folder without rows.
            for (MediaItem item : (mediaItemList != null) ? mediaItemList : new ArrayList<MediaItem>()) {
                // Only direct children are deleted, compared without case. For example, path
                // /sdcard/Movies matches key /SDCARD/Movies/a.mp4 but not
                // /sdcard/Movies/Old/b.mp4.
                if (new File(item.getKey()).getParent().equalsIgnoreCase(path)) {
                    File mediaFile = new File(item.getKey());
                    if (mediaFile.exists()) {
                        // The result of delete is ignored, so a file that cannot be removed still
                        // loses its MediaStore row below.
                        mediaFile.delete();
                    }
                    // withFile is false because the file was handled just above; this call only
                    // removes the MediaStore row by id.
                    deleteVideo(item.getId(), false);
                }
            }
        }
        return type.equals(MediaItem.class) && file.delete();
    }

    /**
     * mediaId is the MediaStore _ID that the readers store with setId, which is why it
     * can be appended to the files URI, which holds the audio and the video rows.
     */
    public void deleteVideo(Long mediaId, boolean withFile) {
        // With withFile set, the path comes from MediaDao, not from MediaStore. If the DAO has no
        // path, the file stays on disk while the row is still deleted.
        if (withFile) {
            MediaDao mediaDao = new MediaDao(contextRef.get());
            String path = mediaDao.getMediaPath(mediaId);
            if ((path != null) && (!path.isEmpty())) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // Any exception here is printed and swallowed, such as a null context, a null mediaId
        // being unboxed, or a provider failure. The caller gets no signal.
        try {
            ContentResolver contentResolver = contextRef.get().getContentResolver();
            Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), mediaId);
            contentResolver.delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each id makes its own deleteVideo call with withFile true. A failure on one id is swallowed,
     * and the loop goes on.
     */
    public void deleteVideos(List<Long> mediaIds) {
        for (Long mediaId : mediaIds) {
            deleteVideo(mediaId, true);
        }
    }

    /**
     * Returns an empty list, never null, when the provider gives no cursor.
     */
    public List<MediaItem> getAudios() {
        List<MediaItem> audioList = new ArrayList<>();
        Cursor cursor = queryAudio(null, null, null);
        if (cursor != null) {
            List<StreamItem> audios = readAudioList(cursor);
            audioList.addAll(audios);
            cursor.close();
        }
        return audioList;
    }

    /**
     * Runs two separate queries; the combined list is neither sorted nor deduplicated.
     */
    public List<MediaItem> getAllMedia() {
        List<MediaItem> allMedia = new ArrayList<>();
        allMedia.addAll(getVideos());
        allMedia.addAll(getAudios());
        return allMedia;
    }

    public List<MediaItem> getVideos() {
        List<MediaItem> videoList = new ArrayList<>();
        Cursor cursor = queryVideo(null, null, null);
        if (cursor != null) {
            List<FileItem> videos = readVideoList(cursor);
            videoList.addAll(videos);
            cursor.close();
        }
        return videoList;
    }

    /**
     * Reads only the first row and moves the cursor there itself; an empty cursor gives null. If
     * parsing fails, the partly filled item is still returned with the later fields unset. No
     * excluded-directory filter is applied here.
     */
    public StreamItem readAudio(Cursor cursor) {
        StreamItem audio = null;
        if (cursor.moveToFirst()) {
            try {
                audio = new StreamItem();
                // _ID is read as text and parsed, then reused below to build the item's content
                // URI.
                audio.setId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID))));
                audio.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME)));
                audio.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST)));
                audio.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM)));
                // ThumbnailProvider later builds the album-art URI from this album id.
                audio.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID)));
                audio.setKey(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)));
                audio.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.MIME_TYPE)));
                audio.setHidden(false);
                Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(audio.getId()));
                audio.setUri(uri);
                // MediaStore keeps DATE_ADDED in seconds, and the value is scaled to milliseconds:
                // 1200 becomes 1200000. A null value makes parseLong throw, which ends the try.
                audio.setDateAdded((Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED)))) * 1000);
                // SIZE and DURATION may be null. In that case the setter is skipped and the field
                // is left unset.
                String sizeText = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                if (sizeText != null) {
                    long size = Long.parseLong(sizeText);
                    audio.setSize(size);
                }
                String dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                if (dur != null) {
                    long duration = Long.parseLong(dur);
                    audio.setDuration(duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return audio;
    }

    public List<StreamItem> readAudioList(Cursor cursor) {
        List<StreamItem> audioList = new ArrayList<>();
        // Iteration starts with moveToNext, so it reads from the cursor's current position. A
        // fresh cursor yields every row, but one already moved by readAudio skips its first row.
        while (cursor.moveToNext()) {
            // The try covers one row: a row that fails to parse is printed and dropped, and
            // reading goes on with the next row.
            try {
                StreamItem audio = new StreamItem();
                audio.setId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID))));
                audio.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME)));
                audio.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST)));
                audio.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM)));
                audio.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID)));
                audio.setKey(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)));
                audio.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.MIME_TYPE)));
                audio.setHidden(false);
                Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(audio.getId()));
                audio.setUri(uri);
                audio.setDateAdded((Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED)))) * 1000);
                String sizeText = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                if (sizeText != null) {
                    long size = Long.parseLong(sizeText);
                    audio.setSize(size);
                }
                String dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                if (dur != null) {
                    long duration = Long.parseLong(dur);
                    audio.setDuration(duration);
                }
                // Only the direct parent is checked, so files in a subfolder of an excluded
                // directory are still listed.
                String parent = PathUtils.getParentPath(audio.getKey());
                // Rows whose parent directory is listed in StoragePaths.excludedDirectories are
                // left out.
                if (!StoragePaths.excludedDirectories.contains(parent)) {
                    audioList.add(audio);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return audioList;
    }

    /**
     * Video version of readAudio: first row only, null on an empty cursor, a partial item after a
     * parse error, and no exclusion filter. It reads RESOLUTION in place of the artist and album
     * fields.
     */
    public FileItem readVideo(Cursor cursor) {
        FileItem mediaItem = null;
        if (cursor.moveToFirst()) {
            try {
                mediaItem = new FileItem();
                mediaItem.setId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))));
                mediaItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
                // RESOLUTION is stored as the provider's text; it is not split into width and
                // height.
                mediaItem.setResolution(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION)));
                mediaItem.setKey(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));
                mediaItem.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)));
                mediaItem.setHidden(false);
                Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaItem.getId()));
                mediaItem.setUri(uri);
                mediaItem.setDateAdded((Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED)))) * 1000);
                String sizeText = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                if (sizeText != null) {
                    long size = Long.parseLong(sizeText);
                    mediaItem.setSize(size);
                }
                String dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                if (dur != null) {
                    long duration = Long.parseLong(dur);
                    mediaItem.setDuration(duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaItem;
    }

    /**
     * Same per-row loop as readAudioList, using the video columns. Rows that fail to parse are
     * dropped, and rows whose parent is excluded are left out.
     */
    public List<FileItem> readVideoList(Cursor cursor) {
        List<FileItem> videoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                FileItem mediaItem = new FileItem();
                mediaItem.setId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))));
                mediaItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
                mediaItem.setResolution(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION)));
                mediaItem.setKey(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));
                mediaItem.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)));
                mediaItem.setHidden(false);
                Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaItem.getId()));
                mediaItem.setUri(uri);
                mediaItem.setDateAdded((Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED)))) * 1000);
                String sizeText = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                if (sizeText != null) {
                    long size = Long.parseLong(sizeText);
                    mediaItem.setSize(size);
                }
                String dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                if (dur != null) {
                    long duration = Long.parseLong(dur);
                    mediaItem.setDuration(duration);
                }
                String parent = PathUtils.getParentPath(mediaItem.getKey());
                if (!StoragePaths.excludedDirectories.contains(parent)) {
                    videoList.add(mediaItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoList;
    }

    /**
     * Every column the video readers fetch with getColumnIndexOrThrow must be listed here.
     * Otherwise each row throws: the list reader drops it, and the single-row reader returns it
     * partly filled.
     */
    private String[] videoColumns = {
            MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION, MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.MIME_TYPE
    };

    /**
     * The same rule holds for the audio readers. Dropping a column here makes
     * getColumnIndexOrThrow fail on every row.
     */
    private String[] audioColumns = {
            MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DATE_ADDED,
            MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ALBUM_ID,
            MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.MIME_TYPE
    };
}
