/*
 * Maps media, folder and playback-state model objects to and from the SQLite tables defined by
 * DatabaseHelper. Writes run in transactions, and a media row is skipped when its path already
 * exists. Reads build a FileItem or StreamItem from the type column, then attach the row's folder,
 * with per-type counts and size sums computed by subqueries, and any saved playback state matched
 * by file path. saveMedia looks up each item's folder id by path, so a folder must be saved with
 * saveFolders first or its items get directory 0. Playback state is keyed by path, so removal by
 * media id reads the path from tbl_media before deleting.
 */
package uk.syvinor.video.player.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.syvinor.video.player.mediastore.MediaQuery;
import uk.syvinor.video.player.model.FileItem;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.StreamItem;
import uk.syvinor.video.player.model.TrackInfo;
import uk.syvinor.video.player.model.VideoInfo;
import uk.syvinor.video.player.util.FormatUtils;
import uk.syvinor.video.player.util.TimeUtils;

public class MediaDao {

    /**
     * Static, so the writable handle opened by the first constructor is reused by every later
     * MediaDao; this class never closes it.
     */
    private static SQLiteDatabase database;
    /**
     * Used only by saveMedia, to hand back items it rejects.
     */
    private MediaQuery mediaQuery;

    public MediaDao(Context context) {
        mediaQuery = new MediaQuery(context);
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        if (database == null) {
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Returns a quoted SQL literal with inner quotes doubled, or the bare word NULL. A clause such
     * as path=NULL is never true in SQL, so a null key matches no rows in every lookup, update and
     * delete below.
     */
    private String escape(String value) {
        return (value != null) ? DatabaseUtils.sqlEscapeString(value) : "NULL";
    }

    /**
     * Needs a cursor from one of the getFolder queries, because it also reads the four computed
     * columns video_count, audio_count, directory_size_videos and directory_size_audios that a
     * plain tbl_directory row lacks.
     */
    private TrackInfo readFolder(Cursor cursor) {
        TrackInfo folder = new TrackInfo();
        folder.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        folder.setName(cursor.getString(cursor.getColumnIndex("name")));
        folder.setDateAdded(cursor.getLong(cursor.getColumnIndex("date_added")));
        folder.setPath(cursor.getString(cursor.getColumnIndex("path")));
        folder.setHidden(cursor.getInt(cursor.getColumnIndex("is_hidden")) == 1);
        folder.onVideoCountUpdate(cursor.getInt(cursor.getColumnIndex("video_count")));
        folder.onAudioCountUpdate(cursor.getInt(cursor.getColumnIndex("audio_count")));
        folder.setVideoSize(cursor.getLong(cursor.getColumnIndex("directory_size_videos")));
        folder.setAudioSize(cursor.getLong(cursor.getColumnIndex("directory_size_audios")));
        return folder;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows, and closes any
     * non-null cursor. All folders and all playback states are loaded once before the loop and
     * matched per row in memory, instead of running two queries for every row as getMediaById
     * does.
     */
    private List<MediaItem> readMediaList(Cursor cursor) {
        List<MediaItem> mediaList = null;
        // 3 means no type filter, so every directory is loaded.
        List<TrackInfo> folderList = getFolders(3);
        List<VideoInfo> infoList = getAllPlaybackStates();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                mediaList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    MediaItem mediaItem;
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    // Type 1 becomes a FileItem carrying resolution; any other value becomes a
                    // StreamItem carrying the album and artist fields.
                    if (type == 1) {
                        FileItem fileItem = new FileItem();
                        fileItem.setResolution(cursor.getString(cursor.getColumnIndex("resolution")));
                        mediaItem = fileItem;
                    } else {
                        StreamItem streamItem = new StreamItem();
                        streamItem.setAlbumId(cursor.getInt(cursor.getColumnIndex("album_id")));
                        streamItem.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                        streamItem.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                        mediaItem = streamItem;
                    }
                    mediaItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    mediaItem.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                    mediaItem.setKey(cursor.getString(cursor.getColumnIndex("path")));
                    // saveMediaToBatch stores an empty string rather than NULL for a missing URI,
                    // so rows written here give Uri.parse a non-null value.
                    mediaItem.setUri(Uri.parse(cursor.getString(cursor.getColumnIndex("content_uri"))));
                    mediaItem.setMimeType(cursor.getString(cursor.getColumnIndex("mime")));
                    mediaItem.setUriString(cursor.getString(cursor.getColumnIndex("thumbnail")));
                    mediaItem.setHidden(cursor.getInt(cursor.getColumnIndex("is_hidden")) == 1);
                    if (folderList != null) {
                        // The probe carries only the directory id; the match depends on
                        // TrackInfo's equals, and the folder stays unset when no directory has
                        // that id.
                        int folderIndex = folderList.indexOf(new TrackInfo(cursor.getInt(cursor.getColumnIndex("directory"))));
                        if (folderIndex != -1)
                            mediaItem.setFolder(folderList.get(folderIndex));
                    }
                    if (infoList != null) {
                        // Likewise a probe holding only the path, matched through VideoInfo's
                        // equals against each saved state's media_path.
                        int infoIndex = infoList.indexOf(new VideoInfo(mediaItem.getKey()));
                        if (infoIndex != -1)
                            mediaItem.setVideoInfo(infoList.get(infoIndex));
                    }
                    // These three pairs must mirror binds 3–5 in saveMediaToBatch: getDateAdded to
                    // date_added, getDuration to duration, getSize to size. The formatted
                    // strings are then derived from the restored values.
                    mediaItem.setDateAdded(cursor.getLong(cursor.getColumnIndex("date_added")));
                    mediaItem.setDateText(TimeUtils.formatDateTime(mediaItem.getDateAdded()));
                    mediaItem.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                    mediaItem.setDurationText(TimeUtils.formatDuration(mediaItem.getDuration()));
                    mediaItem.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                    mediaItem.setSizeText(FormatUtils.formatBytes(mediaItem.getSize(), false));
                    mediaList.add(mediaItem);
                }
            }
            cursor.close();
        }
        return mediaList;
    }

    /**
     * Does nothing when getMediaPath(), the media_path key, is null. Otherwise it inserts or updates,
     * so media_path, which is UNIQUE, stays one row per path.
     */
    public void savePlaybackState(VideoInfo videoInfo) {
        if (videoInfo.getMediaPath() != null) {
            if (!hasPlaybackState(videoInfo.getMediaPath())) {
                ContentValues values = new ContentValues();
                values.put("media_path", videoInfo.getMediaPath());
                values.put("position", videoInfo.getPosition());
                values.put("volume", videoInfo.getVolume());
                values.put("brightness", videoInfo.getBrightness());
                // Stores the save moment in epoch milliseconds; updatePlaybackState refreshes it
                // on every later save too.
                values.put("time", System.currentTimeMillis());
                database.insert("tbl_state", null, values);
            } else {
                updatePlaybackState(videoInfo);
            }
        }
    }

    public void updatePlaybackState(VideoInfo videoInfo) {
        ContentValues values = new ContentValues();
        values.put("position", videoInfo.getPosition());
        values.put("volume", videoInfo.getVolume());
        values.put("brightness", videoInfo.getBrightness());
        values.put("time", System.currentTimeMillis());
        // Only position, volume, brightness and time change; media_path stays as the match key,
        // and a null path updates nothing.
        database.update("tbl_state", values, "media_path=" + escape(videoInfo.getMediaPath()), null);
    }

    public void updateThumbnail(MediaItem mediaItem) {
        ContentValues values = new ContentValues();
        // A null thumbnail is stored as an empty string, not NULL.
        values.put("thumbnail", (mediaItem.getUriString() != null) ? mediaItem.getUriString() : "");
        database.update("tbl_media", values, "path=" + escape(mediaItem.getKey()), null);
    }

    public boolean hasFolder(String path) {
        // True when at least one directory row has exactly this path; the rows are fetched only to
        // be counted.
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_directory WHERE path=" + escape(path), null);
        boolean found = false;
        if (cursor != null) {
            if (cursor.getCount() > 0)
                found = true;
            cursor.close();
        }
        return found;
    }

    public void saveFolders(List<TrackInfo> foldersList) {
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement(
                "INSERT OR REPLACE INTO tbl_directory(name, date_added, path, is_hidden) VALUES(?,?,?,?)");
        // path has no UNIQUE constraint, and no _id is supplied. REPLACE therefore never fires,
        // and the hasFolder check is the only thing that prevents two rows for one path.
        // The transaction ends and the statement closes even when a row throws.
        try {
            for (TrackInfo folder : foldersList) {
                if (!hasFolder(folder.getPath())) {
                    // getName() and getPath() must be non-null because bindString rejects null.
                    statement.bindString(1, folder.getName());
                    // The folder's date comes from its last-modified time on disk, which
                    // File.lastModified reports as 0 when the path does not exist or cannot be
                    // read.
                    statement.bindLong(2, new File(folder.getPath()).lastModified());
                    statement.bindString(3, folder.getPath());
                    statement.bindLong(4, folder.isHidden() ? 1 : 0);
                    statement.execute();
                    // Clears the binds so values from this folder cannot carry into the next row.
                    statement.clearBindings();
                }
            }
            // Without this mark, endTransaction rolls back every insert made in the loop.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }
    }

    /**
     * True when tbl_media holds at least one row of any type.
     */
    public boolean hasMedia() {
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_media", null);
        boolean found = false;
        if (cursor != null) {
            if (cursor.getCount() > 0)
                found = true;
            cursor.close();
        }
        return found;
    }

    public boolean hasPlaybackState(String key) {
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_state WHERE media_path=" + escape(key), null);
        boolean found = false;
        if (cursor != null) {
            if (cursor.getCount() > 0)
                found = true;
            cursor.close();
        }
        return found;
    }

    public boolean hasMediaAtPath(String key) {
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_media WHERE path=" + escape(key), null);
        boolean found = false;
        if (cursor != null) {
            if (cursor.getCount() > 0)
                found = true;
            cursor.close();
        }
        return found;
    }

    /**
     * Returns true when at least one new row was written, and false when every item was rejected
     * or its path was already stored.
     */
    public boolean saveMedia(List<MediaItem> mediaList) {
        boolean status = false;
        database.beginTransaction();
        SQLiteStatement statement = database.compileStatement("INSERT OR REPLACE INTO tbl_media("
                + "_id, name, date_added, duration, size, path, content_uri, mime, type, is_hidden, "
                + "thumbnail, directory, resolution, album, album_id, artist) "
                + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // The transaction ends and the statement closes even when an item throws.
        try {
            for (MediaItem mediaItem : mediaList) {
                // Items without a name, duration or size are handed back for removal
                if (mediaItem.getTitle() == null || mediaItem.getDuration() == 0 || mediaItem.getSize() == 0) {
                    // The item is not written; its id is passed to MediaQuery.deleteVideo with
                    // true.
                    mediaQuery.deleteVideo(mediaItem.getId(), true);
                } else if (saveMediaToBatch(statement, mediaItem) && !status) {
                    status = true;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }
        return status;
    }

    private boolean saveMediaToBatch(SQLiteStatement statement, MediaItem mediaItem) {
        // A path already in tbl_media is skipped and does not count toward saveMedia's result.
        if (hasMediaAtPath(mediaItem.getKey())) {
            return false;
        }
        // getFolder() must be non-null. If its path is not in tbl_directory, the directory column
        // gets 0.
        TrackInfo trackInfo = getFolderByPath(mediaItem.getFolder().getPath());
        // The caller's id becomes _id, so under INSERT OR REPLACE a stored row with the same id
        // but another path is replaced by this one.
        statement.bindLong(1, mediaItem.getId());
        statement.bindString(2, (mediaItem.getTitle() != null) ? mediaItem.getTitle() : "");
        statement.bindLong(3, mediaItem.getDateAdded());
        statement.bindLong(4, mediaItem.getDuration());
        statement.bindLong(5, mediaItem.getSize());
        statement.bindString(6, (mediaItem.getKey() != null) ? mediaItem.getKey() : "");
        statement.bindString(7, (mediaItem.getUri() != null) ? String.valueOf(mediaItem.getUri()) : "");
        statement.bindString(8, (mediaItem.getMimeType() != null) ? mediaItem.getMimeType() : "");
        // Read back by readMediaList and getMediaById: 1 rebuilds a FileItem, any other value a
        // StreamItem.
        statement.bindLong(9, mediaItem.getType());
        statement.bindLong(10, mediaItem.isHidden() ? 1 : 0);
        statement.bindString(11, (mediaItem.getUriString() != null) ? mediaItem.getUriString() : "");
        statement.bindLong(12, (trackInfo != null) ? trackInfo.getId() : 0);
        // Any item that is not a FileItem is cast to StreamItem, so another MediaItem subclass
        // here throws ClassCastException.
        if (mediaItem instanceof FileItem) {
            statement.bindString(13, (((FileItem) mediaItem).getResolution() != null) ? ((FileItem) mediaItem).getResolution() : "");
            statement.bindNull(14);
            statement.bindNull(15);
            statement.bindNull(16);
        } else {
            statement.bindNull(13);
            statement.bindString(14, (((StreamItem) mediaItem).getAlbum() != null) ? ((StreamItem) mediaItem).getAlbum() : "");
            statement.bindLong(15, ((StreamItem) mediaItem).getAlbumId());
            statement.bindString(16, (((StreamItem) mediaItem).getArtist() != null) ? ((StreamItem) mediaItem).getArtist() : "");
        }
        statement.execute();
        statement.clearBindings();
        return true;
    }

    public void deletePlaybackState(long mediaId) {
        // Reads the path from tbl_media by id first, so this must run while the media row still
        // exists; with no row the path is null and nothing is deleted.
        database.delete("tbl_state", "media_path=" + escape(getMediaPath(mediaId)), null);
    }

    public void deleteFolders(List<String> folderList) {
        for (String folder : folderList) {
            // Deletes by exact path, one statement per entry, outside any transaction.
            database.delete("tbl_directory", "path=" + escape(folder), null);
        }
    }

    public int deleteOrphanFolders() {
        // Removes each directory that no media row's directory column points to, and returns how
        // many were removed.
        return database.delete("tbl_directory", "_id NOT IN ( SELECT directory FROM tbl_media)", null);
    }

    public boolean deleteMediaNotIn(String idList) {
        // idList is placed into the statement as written and must be a comma-separated id list, for
        // example "3,7,12". Every media row whose id is not listed is removed. Returns true if any
        // row was deleted.
        return database.delete("tbl_media", "_id NOT IN (" + idList + ")", null) > 0;
    }

    public void deleteMediaByPath(String path) {
        database.delete("tbl_media", "path=" + escape(path), null);
    }

    public void deleteMediaByIds(List<Long> mediaIds) {
        for (Long mediaId : mediaIds) {
            // Runs before the media delete because deletePlaybackState needs the row's path still
            // present in tbl_media.
            deletePlaybackState(mediaId.longValue());
            // The id is compared as quoted text; the INTEGER affinity of _id turns '5' into 5, so
            // the match still works.
            database.delete("tbl_media", "_id = '" + mediaId + "'", null);
        }
    }

    public List<MediaItem> getAllMedia() {
        // Every media row, newest date_added first; null when the table is empty.
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media ORDER BY date_added DESC", null));
    }

    public List<MediaItem> getMediaByDirectory(int directoryId) {
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media WHERE directory = '" + directoryId + "'"
                + " ORDER BY date_added DESC", null));
    }

    public List<MediaItem> getAudios() {
        // Only type 2 rows, newest first; each reads back as a StreamItem.
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media WHERE type='2' ORDER BY date_added DESC", null));
    }

    public List<MediaItem> getVideos() {
        // Only type 1 rows, newest first; each reads back as a FileItem.
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media WHERE type='1' ORDER BY date_added DESC", null));
    }

    public List<MediaItem> getAudiosByDirectory(int directoryId) {
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media WHERE type='2'" + " AND "
                + "directory='" + directoryId + "'" + " ORDER BY date_added DESC", null));
    }

    public List<MediaItem> getAudiosByFolderPath(String path) {
        // Joins on the directory id so the filter is by folder path, so a media row whose
        // directory is 0 or missing from tbl_directory never appears.
        return readMediaList(database.rawQuery("SELECT M.* FROM tbl_media "
                + "AS M JOIN tbl_directory AS D ON M.directory = D._id "
                + "WHERE D.path = " + escape(path) + " AND type='2' ORDER BY M.date_added DESC", null));
    }

    public List<MediaItem> getMediaByDirectory(String key) {
        // Same join as the path-based type queries but with no type filter, so rows of every type
        // are returned.
        return readMediaList(database.rawQuery("SELECT M.* FROM tbl_media AS "
                + "M JOIN tbl_directory AS D ON M.directory = D._id"
                + " WHERE D.path = " + escape(key) + " ORDER BY M.date_added DESC", null));
    }

    public List<MediaItem> getVideosByDirectory(int directoryId) {
        return readMediaList(database.rawQuery("SELECT * FROM tbl_media WHERE type='1'" + " AND "
                + "directory='" + directoryId + "'" + " ORDER BY date_added DESC", null));
    }

    public List<MediaItem> getVideosByFolderPath(String path) {
        return readMediaList(database.rawQuery("SELECT M.* FROM tbl_media AS M "
                + "JOIN tbl_directory AS D ON M.directory = D._id "
                + "WHERE D.path = " + escape(path) + " AND type='1' ORDER BY M.date_added DESC", null));
    }

    public MediaItem getMediaById(long mediaId) {
        // Returns null when no row has this id. Folder and playback state are fetched with one
        // extra query each for this single row.
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_media WHERE _id='" + mediaId + "'", null);
        MediaItem mediaItem = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Same type split as readMediaList: 1 gives a FileItem, anything else a
                // StreamItem.
                if (cursor.getInt(cursor.getColumnIndex("type")) == 1) {
                    mediaItem = new FileItem();
                    ((FileItem) mediaItem).setResolution(cursor.getString(cursor.getColumnIndex("resolution")));
                } else {
                    mediaItem = new StreamItem();
                    ((StreamItem) mediaItem).setAlbumId(cursor.getInt(cursor.getColumnIndex("album_id")));
                    ((StreamItem) mediaItem).setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    ((StreamItem) mediaItem).setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                }
                mediaItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                mediaItem.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                mediaItem.setKey(cursor.getString(cursor.getColumnIndex("path")));
                mediaItem.setUri(Uri.parse(cursor.getString(cursor.getColumnIndex("content_uri"))));
                mediaItem.setMimeType(cursor.getString(cursor.getColumnIndex("mime")));
                mediaItem.setUriString(cursor.getString(cursor.getColumnIndex("thumbnail")));
                mediaItem.setHidden(cursor.getInt(cursor.getColumnIndex("is_hidden")) == 1);
                // Left null when the directory id is 0 or matches no tbl_directory row.
                mediaItem.setFolder(getFolderById(cursor.getInt(cursor.getColumnIndex("directory"))));
                mediaItem.setVideoInfo(getPlaybackStateByPath(cursor.getString(cursor.getColumnIndex("path"))));
                mediaItem.setDateAdded(cursor.getLong(cursor.getColumnIndex("date_added")));
                mediaItem.setDateText(TimeUtils.formatDateTime(mediaItem.getDateAdded()));
                mediaItem.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                mediaItem.setDurationText(TimeUtils.formatDuration(mediaItem.getDuration()));
                mediaItem.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                mediaItem.setSizeText(FormatUtils.formatBytes(mediaItem.getSize(), false));
            }
            cursor.close();
        }
        return mediaItem;
    }

    public TrackInfo getFolderByPath(String path) {
        // Each subquery counts or sums type 1 or type 2 media for the folder. Example: two type 1
        // rows of 100 and 250 bytes and no type 2 rows give video_count 2, directory_size_videos
        // 350, audio_count 0, and a NULL directory_size_audios, because SUM over no rows is NULL.
        // Returns null when no directory has this path.
        Cursor cursor = database.rawQuery(
                "SELECT d.*, "
                        + "(SELECT COUNT(_id) FROM tbl_media WHERE type='1' AND directory= d._id) AS video_count, "
                        + "(SELECT COUNT(_id) FROM tbl_media WHERE type='2' AND directory= d._id) AS audio_count, "
                        + "(SELECT SUM(size) FROM tbl_media WHERE type='1' AND directory= d._id) AS directory_size_videos, "
                        + "(SELECT SUM(size) FROM tbl_media WHERE type='2' AND directory= d._id) AS directory_size_audios "
                        + "FROM tbl_directory AS d WHERE path=" + escape(path), null);
        TrackInfo folderInfo = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                folderInfo = readFolder(cursor);
            }
            cursor.close();
        }
        return folderInfo;
    }

    public TrackInfo getFolderById(int id) {
        // Same computed columns as getFolderByPath, but the directory is matched by _id.
        Cursor cursor = database.rawQuery(
                "SELECT d.*, "
                        + "(SELECT COUNT(_id) FROM tbl_media WHERE type='1' AND directory= d._id) AS video_count, "
                        + "(SELECT COUNT(_id) FROM tbl_media WHERE type='2' AND directory= d._id) AS audio_count, "
                        + "(SELECT SUM(size) FROM tbl_media WHERE type='1' AND directory= d._id) AS directory_size_videos, "
                        + "(SELECT SUM(size) FROM tbl_media WHERE type='2' AND directory= d._id) AS directory_size_audios "
                        + "FROM tbl_directory AS d WHERE _id='" + id + "'", null);
        TrackInfo folderInfo = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                folderInfo = readFolder(cursor);
            }
            cursor.close();
        }
        return folderInfo;
    }

    public List<TrackInfo> getFolders(int type) {
        // Type 3 returns every directory; 1 keeps those holding at least one type 1 media row; any
        // other value filters on type 2, so getFolders(5) behaves like getFolders(2). Returns null
        // when nothing matches.
        Cursor cursor = database.rawQuery(
                "SELECT d.*, "
                        + "(SELECT COUNT(_id) FROM tbl_media WHERE type='1' AND directory= d._id) AS video_count, "
                        + "(SELECT COUNT(_id) FROM tbl_media WHERE type='2' AND directory= d._id) AS audio_count, "
                        + "(SELECT SUM(size) FROM tbl_media WHERE type='1' AND directory= d._id) AS directory_size_videos, "
                        + "(SELECT SUM(size) FROM tbl_media WHERE type='2' AND directory= d._id) AS directory_size_audios "
                        + "FROM tbl_directory AS d" + (type != 3 ?
                        " WHERE _id IN (SELECT directory FROM tbl_media WHERE type='"
                                + ((type == 1) ? 1 : 2) + "')" : ""), null);
        List<TrackInfo> folderList = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                folderList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TrackInfo folderInfo = readFolder(cursor);
                    folderList.add(folderInfo);
                }
            }
            cursor.close();
        }
        return folderList;
    }

    /**
     * Returns null when no state row exists. The media path is set from the argument, not read from
     * the row.
     */
    public VideoInfo getPlaybackStateByPath(String path) {
        // Reads only the first matching row; UNIQUE on media_path means at most one exists.
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_state WHERE media_path=" + escape(path), null);
        VideoInfo videoInfo = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                videoInfo = new VideoInfo();
                videoInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                videoInfo.setMediaPath(path);
                videoInfo.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                videoInfo.setVolume(cursor.getFloat(cursor.getColumnIndex("volume")));
                videoInfo.setBrightness(cursor.getFloat(cursor.getColumnIndex("brightness")));
                // The stored time goes through onTimeUpdate rather than a plain setter.
                videoInfo.onTimeUpdate(cursor.getLong(cursor.getColumnIndex("time")));
            }
            cursor.close();
        }
        return videoInfo;
    }

    /**
     * Returns null rather than an empty list when no state is saved; readMediaList checks for that
     * null before matching.
     */
    public List<VideoInfo> getAllPlaybackStates() {
        List<VideoInfo> infoList = null;
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_state", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                infoList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    videoInfo.setMediaPath(cursor.getString(cursor.getColumnIndex("media_path")));
                    videoInfo.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    videoInfo.setVolume(cursor.getFloat(cursor.getColumnIndex("volume")));
                    videoInfo.setBrightness(cursor.getFloat(cursor.getColumnIndex("brightness")));
                    videoInfo.onTimeUpdate(cursor.getLong(cursor.getColumnIndex("time")));
                    infoList.add(videoInfo);
                }
            }
            cursor.close();
        }
        return infoList;
    }

    public String getMediaPath(long mediaId) {
        // Returns the stored path for this id, or null when no media row has it.
        Cursor cursor = database.rawQuery("SELECT path FROM tbl_media WHERE _id='" + mediaId + "'", null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("path"));
            }
            cursor.close();
        }
        return path;
    }
}
