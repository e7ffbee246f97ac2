/*
 * Plays one media item, either a content URI opened from outside or an entry of the shared
 * MediaQueue, through a bound PlayerService, showing a video surface or album art depending on the
 * item type. onCreate checks storage permission and loadMedia resolves the item. onResume binds
 * the service, and surfaceCreated polls until the binding arrives before showing the view or
 * calling startPlayback, which hands the item to the service. The service reports back through
 * onTrackReady, onTrackChanging and onPlaybackEnded, while controller callbacks are routed to the
 * service's navigation and seek calls. The static lifecycle and binding flags are shared with
 * ConfigPoller, which rechecks the layout every 500 ms.
 */
package uk.syvinor.video.player.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.syvinor.video.player.Applications.GlideHelper;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.Services.PlayerService;
import uk.syvinor.video.player.callback.IntCallback;
import uk.syvinor.video.player.callback.PlayerCallback;
import uk.syvinor.video.player.customViews.ResizeableSurfaceView;
import uk.syvinor.video.player.customViews.VideoControllerView;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.mediastore.MediaQuery;
import uk.syvinor.video.player.databinding.AbstractPlayerBinding;
import uk.syvinor.video.player.dialogs.AlertDialogFragment;
import uk.syvinor.video.player.dialogs.DetailsDialogFragment;
import uk.syvinor.video.player.model.FileItem;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.MediaQueue;
import uk.syvinor.video.player.model.StreamItem;
import uk.syvinor.video.player.util.FeatureFlags;
import uk.syvinor.video.player.util.ScreenUtils;
import uk.syvinor.video.player.util.ServiceUtils;
import uk.syvinor.video.player.preferences.DefaultPreferences;
import uk.syvinor.video.player.preferences.PlayerPreferences;
import uk.syvinor.video.player.storage.StoragePaths;

public class PlayerActivity extends TransitionActivity implements MultiplePermissionsListener,
        PermissionRequestErrorListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener,
        PlayerService.PlayerListener, PlayerCallback, IntCallback, VideoControllerView.ZoomListener {
    /**
     * Static lifecycle marker shared by every instance: -1 before creation and after onDestroy, 1
     * in onCreate, 2 in onResume, 3 in onPause. ConfigPoller only acts while it is 2.
     */
    public static int sLifecycleState = -1;
    /**
     * Set by the connection callbacks and cleared in onPause after unbinding; onPause relies on it
     * to decide whether there is a binding to pause and release.
     */
    public static boolean sServiceBound = false;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; showVideoView attaches the
     * player's display only while it is set.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Items taken from MediaQueue in queue mode; stays null when the activity was opened with a
     * data URI.
     */
    private List<MediaItem> playlist;
    private MediaItem currentMedia;
    /**
     * Position of currentMedia in playlist, -1 until loadMedia or the service sets it. Delete and
     * end-of-playlist checks compare it with playlist.size().
     */
    private int currentIndex = -1;
    /**
     * Queue position copied from MediaQueue and passed to MainActivity as "reference_id" when
     * finish relaunches it.
     */
    private int referenceId;
    /**
     * Indexes recorded by onTrackChanging and returned to the caller as the "played_indexes"
     * result extra.
     */
    private List<Integer> playedIndexes;
    /**
     * Zero until the player reports a size; every rescale checks that both dimensions are above
     * zero.
     */
    private int videoWidth;
    private int videoHeight;
    private PlayerService playerService;
    private MediaDao mediaDatabase;
    private PlayerPreferences settings;
    private Handler handler;
    private AbstractPlayerBinding binding;
    /**
     * Set at the start of loadMedia so onResume loads only once. onPause only detaches the display
     * and flags a resume after this is true.
     */
    private boolean intentHandled;
    /**
     * When true, surfaceCreated only shows the view and controls and skips startPlayback, so the
     * item is not handed to the service again.
     */
    private boolean pendingInitialSetup;
    /**
     * Set in onPause once media is loaded; the next startPlayback then re-shows the view and
     * resumes instead of handing the item to the service.
     */
    private boolean resumeNeeded;
    /**
     * True when the intent carries a data URI. It is passed to the service mode and the
     * controller's interactivity, and it makes finish skip returning to MainActivity.
     */
    private boolean standalone;
    private VideoControllerView controls;

    /**
     * Casts the binder to PlayerService.LocalBinder, registers this activity as the listener and
     * passes standalone. onResume calls loadMedia before bindService, so standalone is already
     * decided when this runs.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            playerService = binder.getService();
            playerService.setListener(PlayerActivity.this);
            playerService.setServiceMode(standalone);
            sServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; playerService keeps its last reference.
            sServiceBound = false;
        }
    };

    /**
     * Passes when either the write or the read permission is granted, so holding only read is
     * enough to load media.
     */
    private boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Values 0, 1 and 2 select sensor, portrait and sensor-landscape. Any other value leaves the
     * requested orientation unchanged. onRotationToggle cycles through these three values.
     */
    private void applyOrientation() {
        final int mode = settings.getScreenRotation();
        switch (mode) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }

    /**
     * The controller is built and attached to surfaceContainer only once. Later calls only swap
     * the item, so its listeners and interactivity stay as set on first build.
     */
    private void setupControls() {
        if (controls == null) {
            VideoControllerView.ViewControllerBuilder builder = VideoControllerView.ViewControllerBuilder.create(this);
            builder.setVideo(currentMedia);
            builder.setInteractive(standalone);
            builder.setMenuListener(this);
            builder.setControls(this);
            controls = builder.attachTo(binding.surfaceContainer);
        } else {
            controls.setVideo(currentMedia);
        }
    }

    /**
     * Resolves currentMedia from the launching intent: a data URI for standalone playback,
     * otherwise an index into MediaQueue. It finishes the activity when neither can be resolved.
     */
    private void loadMedia() {
        intentHandled = true;
        Intent intent = getIntent();
        if (intent != null) {
            // The "intent_bundle" extra decides whether the service must be started here (absent)
            // and whether surface setup is deferred.
            Bundle extras = intent.getBundleExtra("intent_bundle");
            if (intent.getData() != null) {
                final Uri contentUri = intent.getData();
                try {
                    // Takes the text after the last slash as a numeric id, e.g. a URI ending in
                    // "/42" gives 42, which is looked up in the database. A non-numeric tail
                    // throws, and the catch wraps the raw URI instead.
                    long videoId = Long.parseLong(contentUri.toString().substring(contentUri.toString().lastIndexOf
                            ("/") + 1, contentUri.toString().length()));
                    currentMedia = mediaDatabase.getMediaById(videoId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A bare MediaItem carrying only the URI, so playback can still be attempted
                    // for a URI not known to the database.
                    currentMedia = new MediaItem() {
                        @Override
                        public Uri getUri() {
                            return super.getUri();
                        }
                    };
                    currentMedia.setUri(contentUri);
                }
                // The database had no row for a numeric id, so the content resolver is queried.
                // The reader is chosen by MIME type: only types starting with "video" are read as
                // video, and a null or other type is read as audio.
                if (currentMedia == null) {
                    Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
                    if (cursor != null) {
                        MediaQuery mediaQuery = new MediaQuery(PlayerActivity.this);
                        String mimeType = getContentResolver().getType(contentUri);
                        if (mimeType != null && mimeType.startsWith("video")) {
                            currentMedia = mediaQuery.readVideo(cursor);
                        } else {
                            currentMedia = mediaQuery.readAudio(cursor);
                        }
                        cursor.close();
                        // The reader found nothing usable, so the URI is wrapped bare as in the
                        // other fallbacks.
                        if (currentMedia == null) {
                            currentMedia = new MediaItem() {
                                @Override
                                public Uri getUri() {
                                    return super.getUri();
                                }
                            };
                            currentMedia.setUri(contentUri);
                        }
                    } else {
                        currentMedia = new MediaItem() {
                            @Override
                            public Uri getUri() {
                                return super.getUri();
                            }
                        };
                        currentMedia.setUri(contentUri);
                    }
                }
                // Without a bundle the service is started explicitly if not running, so it exists
                // outside the binding. With a bundle flagged "launched_from_service",
                // pendingInitialSetup stays false and surfaceCreated goes through startPlayback.
                if (extras == null) {
                    if (!ServiceUtils.isServiceRunning(this, PlayerService.class)) {
                        startService(new Intent(PlayerActivity.this, PlayerService.class));
                    }
                } else if (extras.getBoolean("launched_from_service")) {
                    pendingInitialSetup = false;
                }
                standalone = true;
            } else {
                // Queue mode: the items and the position come from the MediaQueue singleton.
                MediaQueue mediaQueue = MediaQueue.getInstance();
                playlist = mediaQueue.getItems();
                if (playlist == null) {
                    finish();
                    // finish does not leave this method by itself, so the return stops
                    // playlist.get from running on a null list.
                    return;
                } else {
                    referenceId = mediaQueue.getPosition();
                }
                // Bundle.getInt returns 0 when "media_index" is absent, so a bundle without it
                // selects the first item. Setup is deferred to surfaceCreated.
                if (extras != null) {
                    currentIndex = extras.getInt("media_index");
                    currentMedia = playlist.get(currentIndex);
                    pendingInitialSetup = true;
                } else {
                    // -1 marks a missing plain extra; without an index there is nothing to play,
                    // so the activity finishes.
                    if (intent.getIntExtra("media_index", -1) != -1) {
                        currentIndex = intent.getIntExtra("media_index", -1);
                        currentMedia = playlist.get(currentIndex);
                    } else {
                        finish();
                    }
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Hides the surface and shows art, loading the parsed URI when present, otherwise the key,
     * with a default audio placeholder.
     */
    private void showAudioView() {
        binding.videoSurface.setVisibility(View.GONE);
        binding.albumArtImage.setVisibility(View.VISIBLE);
        GlideHelper.with(PlayerActivity.this)
                .load((currentMedia.getParsedUri() != null ? currentMedia.getParsedUri() : currentMedia.getKey()))
                .centerCrop()
                .placeholder(R.drawable.ic_default_audio)
                .into(binding.albumArtImage);
    }

    /**
     * Attaches the service's player to the live surface and reads its current size; the size
     * listener keeps videoWidth and videoHeight current afterwards. Any exception is printed and
     * swallowed, leaving the surface visible without a display.
     */
    private void showVideoView() {
        binding.albumArtImage.setVisibility(View.GONE);
        binding.videoSurface.setVisibility(View.VISIBLE);
        if (surfaceHolder != null) {
            try {
                MediaPlayer player = playerService.getPlayer();
                player.setDisplay(surfaceHolder);
                videoWidth = player.getVideoWidth();
                videoHeight = player.getVideoHeight();
                player.setOnVideoSizeChangedListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing without a service reference. On resume it re-shows the view and calls play only
     * if the service is neither playing nor paused, so a user's pause survives leaving and
     * returning. Otherwise it reuses or replaces what the service is playing.
     */
    private void startPlayback() {
        if (playerService != null) {
            if (resumeNeeded) {
                if (currentMedia instanceof FileItem) {
                    showVideoView();
                } else {
                    showAudioView();
                }
                if (!playerService.isPlaying() && !playerService.isPaused()) {
                    playerService.play();
                }
                resumeNeeded = false;
            } else {
                // If the service is already playing an item with the same key, the view and
                // controls are reattached without restarting; a different item first has its
                // progress saved before being replaced.
                if (isServicePlaying()) {
                    final MediaItem serviceItem = playerService.getCurrentItem();
                    if (serviceItem != null && serviceItem.getKey() != null &&
                            serviceItem.getKey().equals(currentMedia.getKey())) {
                        if (currentMedia instanceof FileItem) {
                            showVideoView();
                        } else {
                            showAudioView();
                        }
                        setupControls();
                        return;
                    } else {
                        playerService.saveProgress(false);
                    }
                }
                // Hands the index and item to the service. The view is shown later, when the
                // service answers through onTrackReady.
                playerService.setPlaylist(currentIndex, currentMedia);
            }
        }
    }

    /**
     * Repeat mode 0, the value the shuffle action stores, makes previous pick a shuffled item;
     * every other mode steps back.
     */
    @Override
    public void onPreviousTrack() {
        if (playerService != null) {
            if (settings.getRepeatMode() == 0) {
                playerService.navigate(PlayerService.NavigationMode.Shuffle, false);
            } else {
                playerService.navigate(PlayerService.NavigationMode.Previous, false);
            }
        }
    }

    /**
     * Dispatches controller menu ids. The delete, share and details cases act on currentMedia; the
     * rest change stored settings.
     */
    @Override
    public void accept(int id) {
        switch (id) {
            case R.id.action_delete:
                AlertDialogFragment.AlertDialogBuilder builder = AlertDialogFragment.AlertDialogBuilder.create(PlayerActivity.this);
                builder.setTitle("Delete Media");
                builder.setMessage("Are you sure you want to delete \"" + currentMedia.getTitle() + "\"?");
                builder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
                builder.setTranslucent(true);
                builder.setIconRes(R.drawable.ic_delete_bk);
                builder.setListener(new AlertDialogFragment.AlertListener() {
                    @Override
                    public void onPositive() {
                        // An item without a key has no path to delete, so the activity just
                        // closes.
                        if (currentMedia.getKey() == null) {
                            finish();
                            return;
                        }
                        MediaQuery mediaQuery = new MediaQuery(PlayerActivity.this);
                        // Removes the item both through MediaQuery by id and from the database by
                        // key, then pauses the service and stops its notification before choosing
                        // what plays next.
                        mediaQuery.deleteVideo(currentMedia.getId(), true);
                        mediaDatabase.deleteMediaByPath(currentMedia.getKey());
                        if (playerService != null) {
                            playerService.pause(false);
                            playerService.stopNotification();
                        }
                        // After removal currentIndex points at the following item. Modes 1 and 2
                        // finish; mode 0 shuffles. Otherwise, with 3 items, deleting index 0 plays
                        // the former second item, while deleting index 2 leaves size 2, so 2 < 2
                        // fails and the activity finishes.
                        if (playlist != null) {
                            playlist.remove(currentIndex);
                            if (settings.getRepeatMode() == 1 ||
                                    settings.getRepeatMode() == 2) {
                                finish();
                            } else {
                                if (playerService != null && playlist.size() > 0) {
                                    if (settings.getRepeatMode() == 0) {
                                        playerService.navigate(PlayerService.NavigationMode.Shuffle, false);
                                    } else {
                                        if (currentIndex < playlist.size()) {
                                            currentMedia = playlist.get(currentIndex);
                                            startPlayback();
                                        } else {
                                            finish();
                                        }
                                    }
                                } else {
                                    finish();
                                }
                            }
                        } else {
                            finish();
                        }
                    }
                    @Override
                    public void onNegative() { }
                    @Override
                    public void onDismiss() { }
                });
                builder.show();
                break;
            case R.id.action_share:
                // The key path is scanned first so the completion callback receives a content URI
                // to put in EXTRA_STREAM.
                MediaScannerConnection.scanFile(this, new String[]{currentMedia.getKey()},
                        null, (path, uri) -> {
                            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // FileItem is shared as video and every other item as audio, the same
                            // split the view selection uses.
                            shareIntent.setType((currentMedia instanceof FileItem ?
                                    "video/*" : "audio/*"));
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, currentMedia.getTitle());
                            shareIntent.putExtra(Intent.EXTRA_TITLE, currentMedia.getTitle());
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            startActivity(Intent.createChooser(shareIntent, "Share this video"));
                        });
                break;
            case R.id.action_details:
                DetailsDialogFragment.DetailsDialogBuilder detailsBuilder = DetailsDialogFragment.DetailsDialogBuilder.
                        create(PlayerActivity.this);
                detailsBuilder.setTitle(getString(R.string.heading_media_detail));
                detailsBuilder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
                detailsBuilder.setTranslucent(true);
                detailsBuilder.setIconRes(R.drawable.icd_details);
                detailsBuilder.setListener(new DetailsDialogFragment.DetailsListener() {
                    @Override
                    public void onPositive() {
                    }
                    @Override
                    public void onDismiss() {
                    }
                });
                detailsBuilder.addRow("Name: ", currentMedia.getTitle());
                detailsBuilder.addRow("Path: ", currentMedia.getKey());
                detailsBuilder.addRow("Size: ", currentMedia.getSizeText());
                detailsBuilder.addRow("Duration: ", currentMedia.getDurationText());
                detailsBuilder.addRow("Date Added: ", currentMedia.getDateText());
                detailsBuilder.addRow("Mime: ", currentMedia.getMimeType());
                detailsBuilder.addRow("Directory: ", currentMedia.getFolder() != null ?
                        currentMedia.getFolder().getName() : null);
                // The casts rely on type 1 always being a FileItem and type 2 a StreamItem.
                if (currentMedia.getType() == 1) {
                    detailsBuilder.addRow("Resolution: ", ((FileItem) currentMedia).getResolution());
                } else if (currentMedia.getType() == 2) {
                    detailsBuilder.addRow("Artist: ", ((StreamItem) currentMedia).getArtist());
                    detailsBuilder.addRow("Album: ", ((StreamItem) currentMedia).getAlbum());
                }
                detailsBuilder.show();
                break;
            // Turning background mode on closes the activity after 500 ms; finish then sees
            // background mode set and skips stopPlayback, leaving the service playing. The service
            // is told to update its foreground state in both directions.
            case R.id.action_background_play:
                if (settings.isBackgroundMode()) {
                    settings.setBackgroundMode(false);
                } else {
                    settings.setBackgroundMode(true);
                    new Handler().postDelayed(this::finish, 500L);
                }
                if (playerService != null) {
                    playerService.updateForeground();
                }
                break;
            // Repeat values used across this class: shuffle 0, play single 1, loop single 2, play
            // all 3, loop all 4.
            case R.id.action_shuffle:
                settings.setRepeatMode(0);
                break;
            case R.id.action_play_all:
                settings.setRepeatMode(3);
                break;
            case R.id.action_play_single:
                settings.setRepeatMode(1);
                break;
            case R.id.action_loop_all:
                settings.setRepeatMode(4);
                break;
            case R.id.action_loop_single:
                settings.setRepeatMode(2);
                break;
            default:
                break;
        }
    }

    /**
     * Records currentIndex once, only when it lies inside a non-empty playlist; in standalone mode
     * nothing is recorded because playlist is null.
     */
    @Override
    public void onTrackChanging() {
        if (!playedIndexes.contains(currentIndex)) {
            if (playlist != null && !playlist.isEmpty()) {
                if (currentIndex < playlist.size()) {
                    playedIndexes.add(currentIndex);
                }
            }
        }
    }

    /**
     * Every exit path (delete, permission refusal, playback end, background toggle) runs this. It
     * stops playback unless background mode is on. In queue mode it relaunches MainActivity when
     * its state is -1 and returns the played indexes with RESULT_OK.
     */
    @Override
    public void finish() {
        setTransitionDisabled(true);
        if (playerService != null) {
            if (!settings.isBackgroundMode()) {
                playerService.stopPlayback();
            }
        }
        if (!standalone) {
            if (MainActivity.activityState == -1) {
                Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                intent.putExtra("reference_id", referenceId);
                startActivityWithoutSlide(intent);
            }
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("played_indexes", (ArrayList<Integer>) playedIndexes);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setTransitionDisabled(true);
        }
        super.finish();
    }

    @Override
    public void onSeek(int progress) {
        if (playerService != null) {
            playerService.seekTo(progress);
        }
    }

    @Override
    public void onMute() {
        
    }

    /**
     * Service callback after a track is prepared: adopts its position and item, then refreshes the
     * controller and view so they match what the service is actually playing.
     */
    @Override
    public void onTrackReady(int position, MediaItem item) {
        currentIndex = position;
        currentMedia = item;
        setupControls();
        if (currentMedia instanceof FileItem) {
            showVideoView();
        } else {
            showAudioView();
        }
    }

    /**
     * Mirrors onPreviousTrack: mode 0 shuffles, other modes step forward.
     */
    @Override
    public void onNextTrack() {
        if (playerService != null) {
            if (settings.getRepeatMode() == 0) {
                playerService.navigate(PlayerService.NavigationMode.Shuffle, false);
            } else {
                playerService.navigate(PlayerService.NavigationMode.Next, false);
            }
        }
    }

    /**
     * Cycles 0 → 1 → 2 → 0; any stored value of 2 or more wraps to 0. The choice is applied at
     * once through applyOrientation.
     */
    @Override
    public void onRotationToggle() {
        String message;
        final int mode = settings.getScreenRotation();
        if (mode >= 2) {
            settings.setScreenRotation(0);
            message = "Auto Rotate";
        } else {
            settings.setScreenRotation(mode + 1);
            message = (mode + 1) == 1 ? "Portrait Lock" : "Landscape Lock";
        }
        Toast.makeText(PlayerActivity.this, message, Toast.LENGTH_SHORT).show();
        applyOrientation();
    }

    @Override
    public void onNightModeToggle() {
        String message;
        final boolean nightMode = settings.isNightMode();
        if (nightMode) {
            settings.setNightMode(false);
            message = "Night mode disabled";
        } else {
            settings.setNightMode(true);
            message = "Night mode enabled";
        }
        Toast.makeText(PlayerActivity.this, message, Toast.LENGTH_SHORT).show();
        // The controller exists whenever this toggle is reachable, since it is the controller that
        // calls it.
        controls.updateNightMode();
    }

    /**
     * Cycles 0 → 1 → 2 → 3 → 0, e.g. 3 wraps to Fit Screen. The surface is rescaled now only when
     * the size is known; otherwise onVideoSizeChanged later applies the stored mode.
     */
    @Override
    public void onResizeToggle() {
        String message = "";
        final int mode = settings.getScreenResize();
        if (mode >= 3) {
            settings.setScreenResize(0);
            message = "Fit Screen";
        } else {
            settings.setScreenResize(mode + 1);
            switch (mode + 1) {
                case 1:
                    message = "Crop Screen";
                    break;
                case 2:
                    message = "Stretch Screen";
                    break;
                case 3:
                    message = "100%";
                    break;
            }
        }
        Toast.makeText(PlayerActivity.this, message, Toast.LENGTH_SHORT).show();
        if (videoWidth > 0 && videoHeight > 0) {
            binding.videoSurface.setVideoSize(videoWidth, videoHeight,
                    ResizeableSurfaceView.ScaleMode.fromMode(settings.getScreenResize()));
        }
    }

    @Override
    public void onZoom(ResizeableSurfaceView.ZoomMode event) {
        
    }

    /**
     * Mode 1 closes after any item. Mode 3 closes only after the last one, e.g. 5 items and index
     * 4 gives 4 + 1 == 5. Other modes leave the next step to the service.
     */
    @Override
    public void onPlaybackEnded() {
        if (settings.getRepeatMode() == 1) {
            finish();
        } else if (settings.getRepeatMode() == 3) {
            if (playlist != null && currentIndex + 1 == playlist.size()) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A locked controller swallows back presses.
        if (controls == null || !controls.isLocked()) {
            super.onBackPressed();
        }
    }

    /**
     * Also called every 500 ms by ConfigPoller when the controller state and orientation disagree.
     * Portrait hides the side panels, landscape restores them, and video is rescaled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controls != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                controls.hideSidePanels();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controls.showSidePanels();
            }
            // Only video items with a known size are rescaled; audio shows art and needs no
            // resizing.
            if (currentMedia instanceof FileItem && videoWidth > 0 && videoHeight > 0) {
                binding.videoSurface.setVideoSize(videoWidth, videoHeight,
                        ResizeableSurfaceView.ScaleMode.fromMode(settings.getScreenResize()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sLifecycleState = 1;
        // On Lollipop and later the window lays out under the system bars with a transparent
        // status bar.
        if (FeatureFlags.isAtLeastLollipop()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (FeatureFlags.isAtLeastLollipop()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_player);
        mediaDatabase = new MediaDao(getApplicationContext());
        new DefaultPreferences(this);
        settings = new PlayerPreferences(this);
        playedIndexes = new ArrayList<>();
        applyOrientation();
        handler = new Handler();
        // The poller starts at once and keeps rescheduling itself every 500 ms for as long as the
        // activity is reachable.
        handler.post(new ConfigPoller(this));
        // Registering the surface callback early lets surfaceCreated drive the first playback
        // start.
        binding.videoSurface.getHolder().addCallback(this);
        // Missing storage access triggers the request; with access present, the write-settings
        // prompt may show instead. Media is loaded here only if access is already granted;
        // otherwise intentHandled stays false and onResume loads it after the grant.
        if (!hasStoragePermission()) {
            requestStoragePermissions();
        } else {
            if (needsWriteSettingsPermission()) {
                showWriteSettingsDialog();
            }
        }
        if (hasStoragePermission()) {
            loadMedia();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting to -1 stops ConfigPoller from reapplying the layout.
        sLifecycleState = -1;
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(this, R.string.message_dexter_permission_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sLifecycleState = 3;
        // Detaching the display before the surface goes away keeps the player off a dead surface,
        // and resumeNeeded makes the next startPlayback resume instead of restarting.
        if (intentHandled) {
            if (playerService != null && playerService.getPlayer() != null) {
                playerService.getPlayer().setDisplay(null);
            }
            resumeNeeded = true;
        }
        // Pauses unless background mode is on, then clears the listener before unbinding so
        // service callbacks no longer reach the paused activity.
        if (sServiceBound) {
            if (!settings.isBackgroundMode()) {
                playerService.pause(false);
            }
            playerService.setListener(null);
            unbindService(serviceConnection);
            sServiceBound = false;
        }
    }

    /**
     * Non-cancelable rationale dialog: accepting continues the request, refusing cancels it and
     * closes the activity, and dismissing only cancels it.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        AlertDialogFragment.AlertDialogBuilder builder = AlertDialogFragment.AlertDialogBuilder.create(PlayerActivity.this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.heading_permission_allow));
        builder.setMessage(getString(R.string.message_read_write_permission));
        builder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
        builder.setTranslucent(true);
        builder.setIconRes(R.drawable.icd_warning);
        builder.setListener(new AlertDialogFragment.AlertListener() {
            @Override
            public void onPositive() {
                token.continuePermissionRequest();
            }
            @Override
            public void onNegative() {
                token.cancelPermissionRequest();
                finish();
            }
            @Override
            public void onDismiss() {
                token.cancelPermissionRequest();
            }
        });
        builder.show();
    }

    /**
     * With everything granted, only the write-settings check remains. Otherwise, if storage access
     * is still missing on Marshmallow and later and the rationale should not be shown for one of
     * the permissions, the user is sent to the app's settings page with request code 266; in all
     * other refusals the activity closes.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            if (needsWriteSettingsPermission()) {
                showWriteSettingsDialog();
            }
        } else {
            if (!hasStoragePermission()) {
                if (FeatureFlags.isAtLeastMarshmallow() && (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    AlertDialogFragment.AlertDialogBuilder builder = AlertDialogFragment.AlertDialogBuilder.create(PlayerActivity.this);
                    builder.setTitle(getString(R.string.heading_permission_allow));
                    builder.setMessage(getString(R.string.message_read_write_permission));
                    builder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
                    builder.setTranslucent(true);
                    builder.setIconRes(R.drawable.icd_warning);
                    builder.setListener(new AlertDialogFragment.AlertListener() {
                        @Override
                        public void onPositive() {
                            final Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(settingsIntent, 266);
                        }
                        @Override
                        public void onNegative() {
                            finish();
                        }
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Loads media once after permission, then binds on every resume with BIND_AUTO_CREATE. On
     * first run playerService is still null here, so startPlayback does nothing and the
     * surfaceCreated retry starts playback instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sLifecycleState = 2;
        if (hasStoragePermission()) {
            if (!intentHandled) {
                loadMedia();
            }
            Intent intent = new Intent(this, PlayerService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (resumeNeeded) {
                // Stream items play without a surface, while video waits for surfaceCreated, which
                // calls startPlayback itself.
                if (currentMedia instanceof StreamItem || surfaceHolder != null) {
                    startPlayback();
                }
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Keeps the stored size current and rescales with the saved resize mode once both dimensions
     * are positive.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (videoWidth > 0 && videoHeight > 0) {
            binding.videoSurface.setVideoSize(videoWidth, videoHeight,
                    ResizeableSurfaceView.ScaleMode.fromMode(settings.getScreenResize()));
        }
    }

    /**
     * Skips 10000 ms. At 55000 of 60000 the target 65000 is not below the duration, so it seeks to
     * the end and shows no overlay.
     */
    @Override
    public void onSeekForward() {
        if (playerService != null) {
            if (playerService.getCurrentPosition() + 10000 < playerService.getDuration()) {
                controls.showOverlayText("+10s");
                playerService.seekTo(playerService.getCurrentPosition() + 10000);
            } else {
                playerService.seekTo(playerService.getDuration());
            }
        }
    }

    /**
     * At 4000 ms the target -6000 is not above zero, so it seeks to 0 without the overlay.
     */
    @Override
    public void onSeekBackward() {
        if (playerService != null) {
            if (playerService.getCurrentPosition() - 10000 > 0) {
                controls.showOverlayText("-10s");
                playerService.seekTo(playerService.getCurrentPosition() - 10000);
            } else {
                playerService.seekTo(0);
            }
        }
    }

    /**
     * Dexter reports the result on the calling thread to this activity, which handles both the
     * permission outcome and request errors.
     */
    public void requestStoragePermissions() {
        Dexter.withActivity(this).withPermissions(StoragePaths.permissions).withListener(this).onSameThread()
                .withErrorListener(this).check();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The runnable polls every 100 ms because bindService completes asynchronously and the
        // surface can exist before the connection callback.
        surfaceHolder = holder;
        final Handler postHandler = new Handler();
        // Retries until the player service has been bound.
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerService != null) {
                    // The flag is cleared first, so only the first poll after a bundle launch
                    // skips startPlayback.
                    if (pendingInitialSetup) {
                        pendingInitialSetup = false;
                        if (currentMedia instanceof FileItem) {
                            showVideoView();
                        } else {
                            showAudioView();
                        }
                        setupControls();
                    } else {
                        startPlayback();
                    }
                } else {
                    postHandler.postDelayed(this, 100L);
                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder makes later showVideoView and onResume calls skip attaching a
        // display.
        surfaceHolder = null;
    }

    /**
     * true pauses outright. false pauses without touching the notification.
     */
    public void pausePlayback(boolean suspend) {
        if (playerService != null) {
            if (suspend) {
                playerService.pause(true);
            } else {
                playerService.pauseWithoutNotification(true);
            }
        }
    }

    public void resumePlayback() {
        if (playerService != null) {
            playerService.play();
        }
    }

    // True when the system write-settings permission still has to be granted.
    public boolean needsWriteSettingsPermission() {
        return FeatureFlags.isAtLeastMarshmallow() && !Settings.System.canWrite(getApplicationContext());
    }

    /**
     * Single-button warning; confirming opens the system write-settings screen for this package
     * with request code 200, and dismissing does nothing.
     */
    public void showWriteSettingsDialog() {
        AlertDialogFragment.AlertDialogBuilder builder = AlertDialogFragment.AlertDialogBuilder.create(PlayerActivity.this);
        builder.setTitle(getString(R.string.heading_permission_warning));
        builder.setMessage(getString(R.string.message_settings_permission));
        builder.setTextColor(getResources().getColor(R.color.colorPrimary_wh));
        builder.setHideSecondaryButton(true);
        builder.setTranslucent(true);
        builder.setIconRes(R.drawable.icd_warning);
        builder.setListener(new AlertDialogFragment.AlertListener() {
            @Override
            public void onPositive() {
                if (FeatureFlags.isAtLeastMarshmallow()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 200);
                }
            }
            @Override
            public void onNegative() {
            }
            @Override
            public void onDismiss() {
            }
        });
        builder.show();
    }

    /**
     * Each getter returns 0, or false for the checks below, when no service reference is held.
     */
    public int getBufferProgress() {
        if (playerService != null) {
            return playerService.getDefaultOffset();
        } else {
            return 0;
        }
    }

    public long getCurrentPosition() {
        if (playerService != null) {
            return playerService.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public long getDuration() {
        if (playerService != null) {
            return playerService.getDuration();
        } else {
            return 0;
        }
    }

    public boolean isPlaybackCompleted() {
        return playerService != null && playerService.isCompleted();
    }

    public boolean isServicePlaying() {
        return playerService != null && playerService.isPlaying();
    }

    // Re-applies the layout whenever the screen orientation and the controller state drift apart.
    private static class ConfigPoller implements Runnable {
        /**
         * The poller holds the activity only weakly, so its pending posts do not keep a destroyed
         * activity reachable.
         */
        private WeakReference<PlayerActivity> activityRef;

        ConfigPoller(PlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Once the activity is gone the poller stops rescheduling. While it is reachable it
            // reposts itself every 500 ms regardless of lifecycle state and checks only when
            // resumed with a built controller.
            PlayerActivity activity = activityRef.get();
            if (activity != null) {
                if (sLifecycleState == 2) {
                    if (activity.controls != null) {
                        // Side panels are expected hidden in portrait and shown in landscape. A
                        // mismatch reapplies the layout.
                        if (ScreenUtils.isPortrait(activity) != activity.controls.isHidden()) {
                            activity.onConfigurationChanged(activity.getResources().getConfiguration());
                        }
                    }
                }
                activity.handler.postDelayed(this, 500L);
            }
        }
    }
}
