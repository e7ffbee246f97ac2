/*
 * Groups media items into folder entries and deletes whole folders through MediaQuery.
 * groupByFolder tags each item with a TrackInfo built from its parent directory and collects those
 * entries in first-seen order. deleteFolders passes each path to deleteFolder with
 * MediaItem.class, so the directory itself is also removed.
 */
package uk.syvinor.video.player.mediastore;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.TrackInfo;
import uk.syvinor.video.player.util.PathUtils;

public class FolderRepository {

    private WeakReference<Context> contextRef;

    public FolderRepository(Context context) {
        // The application context is stored, so the repository keeps no activity alive.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public void deleteFolders(List<String> pathList) {
        MediaQuery mediaQuery = new MediaQuery(contextRef.get());
        for (String path : pathList) {
            mediaQuery.deleteFolder(path, MediaItem.class);
        }
    }

    public List<TrackInfo> groupByFolder(List<MediaItem> mediaList) {
        List<TrackInfo> trackList = new ArrayList<>();
        for (MediaItem item : mediaList) {
            String parentPath = PathUtils.getParentPath(item.getKey());
            String folder = PathUtils.getFileName(parentPath);
            if (folder.equals("0")) {
                folder = "Internal Storage";
            }
            TrackInfo track = new TrackInfo(folder, parentPath);
            // Every item gets its own new TrackInfo, even when an equal one is already listed.
            item.setFolder(track);
            // contains uses TrackInfo.equals, so whether two items share one entry depends on that
            // method.
            if (!trackList.contains(track)) {
                trackList.add(track);
            }
        }
        return trackList;
    }
}
