/*
 * Runs a bound media player service that keeps one MediaPlayer for the current item of a playlist
 * taken from the MediaQueue singleton, or for a single item in service mode. Callers bind through
 * LocalBinder, then call setPlaylist, which builds the player with prepareMediaPlayer and attaches
 * its listeners; play, pause, seekTo and navigate then drive playback. Playback changes go through
 * updateForeground, which moves the service in and out of the foreground and rebuilds the
 * notification, refreshed every second by ProgressHandler while playing in background mode.
 * Notification buttons, the media session and audio focus changes all call these same methods, and
 * progress is saved to MediaDao whenever the item changes or stops.
 */
package uk.syvinor.video.player.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import uk.syvinor.video.player.Activities.PlayerActivity;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.enums.LoadState;
import uk.syvinor.video.player.enums.ServiceState;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.MediaQueue;
import uk.syvinor.video.player.model.VideoInfo;
import uk.syvinor.video.player.util.BitmapUtils;
import uk.syvinor.video.player.util.FeatureFlags;
import uk.syvinor.video.player.util.TimeUtils;
import uk.syvinor.video.player.preferences.DefaultPreferences;
import uk.syvinor.video.player.preferences.PlayerPreferences;

/**
 * Service that owns the media player. It handles audio focus, playlist navigation, saving of
 * playback progress and the player notification with its actions.
 */

public class PlayerService extends Service {
    /**
     * Each action is registered with ActionReceiver in onCreate and wrapped by createActionIntent
     * for the notification buttons, so the receiver's switch must list every action used here.
     */
    private static final String ACTION_START_PLAYER = "welrelix.hd.video.player.videoplayer.action_start_player";
    private static final String ACTION_PLAY = "welrelix.hd.video.player.videoplayer.action_play";
    private static final String ACTION_NEXT = "welrelix.hd.video.player.videoplayer.action_next";
    private static final String ACTION_PREVIOUS = "welrelix.hd.video.player.videoplayer.action_previous";
    private static final String ACTION_FORWARD = "welrelix.hd.video.player.videoplayer.action_forward";
    private static final String ACTION_BACKWARD = "welrelix.hd.video.player.videoplayer.action_backward";
    private static final String ACTION_CLOSE = "welrelix.hd.video.player.videoplayer.action_close";
    /**
     * Message code that ProgressHandler uses for the one-second notification refresh; at most one
     * is kept pending at a time.
     */
    private static final int UPDATE_FOREGROUND = 2322;
    //These flags indicate the state of the service
    private ServiceState state = ServiceState.None;
    /**
     * Null until setPlaylist runs, and replaced with a new instance by prepareMediaPlayer for each
     * item.
     */
    private MediaPlayer player;
    private PlayerPreferences playerPreferences;
    //Tells whether an item starts again where it was left
    private DefaultPreferences settings;
    /**
     * paused is true only after a pause the user asked for, and completed is set when a track ends
     * and cleared by play; the audio focus listener reads both before it resumes playback.
     */
    private boolean serviceMode, resumeOnFocus, audioFocusGranted, paused, completed;
    //AudioManager is responsible for requesting audio focus
    private AudioManager audioManager;
    private NotificationManager notificationManager;
    /**
     * A value of 0 means no start time is set; the first background notification sets it and
     * stopNotification clears it, so the shown time stays fixed across the repeated rebuilds.
     */
    private long notificationStartTime;
    private MediaSessionCompat mediaSession;
    //Notified about track changes and the end of playback
    private PlayerListener listener;
    private Uri mediaUri;
    //Used to store the playback progress
    private MediaDao database;
    /**
     * Returned by onBind so that bound clients get this service instance directly.
     */
    private LocalBinder binder = new LocalBinder();
    private ProgressHandler progressHandler;
    //The current item that the player is handling
    private MediaItem currentItem;
    private List<MediaItem> playlist;
    /**
     * Index of currentItem in playlist; setPlaylist and navigate keep the two in step.
     */
    private int currentIndex;
    //Used to watch for incoming actions through the notification
    private ActionReceiver actionReceiver;

    /**
     * Focus losses pause with userTriggered false, so paused stays false and a later focus gain
     * can resume playback only if the track has not completed and resumeOnFocus is set.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    pause(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause(false);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (player != null) {
                        if (!completed && !paused && resumeOnFocus) {
                            play();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sets full volume on both channels; ActionReceiver calls it when the notification reopens the
     * player.
     */
    public void resetVolume() {
        if (player != null) player.setVolume(1f, 1f);
    }

    /**
     * Focus is asked for only when it is not already held, and otherwise the cached flag is
     * returned; the flag is true only when the system answers with AUDIOFOCUS_REQUEST_GRANTED.
     */
    private boolean requestAudioFocus() {
        if (audioManager != null && !audioFocusGranted) {
            int result = audioManager.requestAudioFocus(
                    audioFocusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
            audioFocusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return audioFocusGranted;
    }

    /**
     * The flag is cleared only when the system reports the abandon as granted, so
     * requestAudioFocus will ask again on the next play.
     */
    private void abandonAudioFocus() {
        if (audioManager != null) {
            int result = audioManager.abandonAudioFocus(audioFocusListener);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusGranted = false;
            }
        }
    }

    /**
     * Every intent uses request code 0, but each action string gives a distinct PendingIntent.
     * FLAG_UPDATE_CURRENT makes a repeat call reuse the existing one.
     */
    private PendingIntent createActionIntent(String action) {
        Intent actionIntent = new Intent(action);
        return PendingIntent.getBroadcast(this, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void prepareMediaPlayer() {
        if (player != null) {
            // The old player is reset and released before a new one is created for mediaUri. A
            // failed create is only printed, and attachPlayerListeners does nothing when player is
            // null.
            player.reset();
            player.release();
        }
        try {
            // MediaPlayer.create returns an instance that is already prepared, or null when the
            // source cannot be opened.
            player = MediaPlayer.create(this, mediaUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the resume setting, an item left part way through starts at its saved position. A
        // finished item is saved at its duration, so it starts from 0 like any other.
        VideoInfo savedState = currentItem.getVideoInfo();
        // For example, a saved position of 30000 with a duration of 120000 seeks to 30000, while a
        // saved 0 or 120000 leaves the item at its start.
        if (savedState != null && settings.isResumeMedia() && savedState.getPosition() > 0
                && savedState.getPosition() < currentItem.getDuration()) {
            seekTo(savedState.getPosition());
        }
        attachPlayerListeners();
    }

    /**
     * Every call releases the previous session and creates a new one. Because buildNotification
     * calls this for each background rebuild, the session is replaced on every one-second refresh.
     */
    private void setupMediaSession() {
        if (mediaSession != null) {
            mediaSession.release();
        }
        mediaSession = new MediaSessionCompat(this, "welrelix.hd.video.player.videoplayer");
        // Media button events are routed to the same broadcast that reopens the player.
        mediaSession.setMediaButtonReceiver(createActionIntent(ACTION_START_PLAYER));
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        String uriAsString = currentItem.getUriString();

        // Glide loads the item's URI in the background; when it finishes, the result is written as
        // album art and display icon into whichever session the mediaSession field then holds.
        Glide.with(this)
                .load(uriAsString)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable d, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                        Bitmap bitmap = BitmapUtils.toBitmap(d);
                        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
                        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
                        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
                        mediaSession.setMetadata(metadataBuilder.build());
                    }
                });

        // Transport controls map onto the service's own methods; in repeat mode 0 both skip
        // directions pick a random item, as the notification buttons do.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public void onSkipToNext() {
                if (playerPreferences.getRepeatMode() == 0) {
                    navigate(NavigationMode.Shuffle, false);
                } else {
                    navigate(NavigationMode.Next, false);
                }
            }

            @Override
            public void onSkipToPrevious() {
                if (playerPreferences.getRepeatMode() == 0) {
                    navigate(NavigationMode.Shuffle, false);
                } else {
                    navigate(NavigationMode.Previous, false);
                }
            }

            // Stop is a user pause followed by a rewind to 0, so the player itself is kept.
            @Override
            public void onStop() {
                pause(true);
                seekTo(0);
            }

            @Override
            public void onPause() {
                pause(true);
            }

            @Override
            public void onPlay() {
                play();
            }

            @Override
            public void onSeekTo(long pos) {
                // The session gives a long position, while MediaPlayer.seekTo takes milliseconds
                // as an int.
                seekTo((int) pos);
            }
        });
    }

    /**
     * Builds the notification for the given player mode
     *
     * @param flags       The kind of notification to build
     * @param userTrigger Whether the notification is built for an update triggered by the user
     * @return Returns the notification to use with the current player state.
     */
    private Notification buildNotification(LoadState flags, boolean userTrigger) {
        // The channel id must match the one registered in createNotificationChannel, or the
        // notification is not shown on platforms that need channels.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "welrelix.hd.video.player.videoplayer");
        builder.setSmallIcon(R.drawable.ic_play_wh);
        int resId;

        switch (flags) {
            // Foreground mode shows only the app name and the item title; a tap reopens the
            // player.
            case PlayerForeground:

                builder.setContentIntent(createActionIntent(ACTION_START_PLAYER));
                builder
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(currentItem.getTitle());
                break;

            // Background mode builds small and expanded custom views with playback controls, and
            // each call rebuilds the media session first so that the MediaStyle below can use its
            // token.
            case PlayerBackground:
                //Setup up the notification
                setupMediaSession();
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_small_player);
                RemoteViews remoteViewsExpanded = new RemoteViews(getPackageName(), R.layout.notification_large_player);
                Bitmap songThumb = null;
                try {
                    // Any failure to load a thumbnail is ignored, and songThumb stays null so that
                    // the default icon is used.
                    songThumb = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(currentItem.getParsedUri() + ""));
                } catch (Exception e) {
                }
                if (songThumb == null) {
                    remoteViews.setImageViewResource(R.id.iv_thumb, R.drawable.ic_default_audio);
                    remoteViewsExpanded.setImageViewResource(R.id.iv_thumb, R.drawable.ic_default_audio);
                } else {
                    remoteViews.setImageViewBitmap(R.id.iv_thumb, songThumb);
                    remoteViewsExpanded.setImageViewBitmap(R.id.iv_thumb, songThumb);
                }

                if (notificationStartTime == 0) {
                    notificationStartTime = System.currentTimeMillis();
                }

                // The play/pause button shows the action the next tap will perform: pause while
                // playing, play otherwise.
                if (isPlaying()) {
                    resId = R.drawable.ic_pause;
                } else {
                    resId = R.drawable.ic_play_wh;
                }

                // Position and duration are in milliseconds and are formatted by TimeUtils around
                // " / "; with no player both are 0.
                String time = TimeUtils.formatDuration(getCurrentPosition()).concat(" / ").concat(TimeUtils.formatDuration(getDuration()));

                //Set up the small view
                remoteViews.setImageViewResource(R.id.ibn_play_pause, resId);
                remoteViews.setTextViewText(R.id.tv_title, currentItem.getTitle());
                remoteViews.setTextViewText(R.id.tv_timer, time);
                remoteViews.setOnClickPendingIntent(R.id.ibn_play_pause, createActionIntent(ACTION_PLAY));
                remoteViews.setOnClickPendingIntent(R.id.ibn_next, createActionIntent(ACTION_NEXT));
                remoteViews.setOnClickPendingIntent(R.id.ibn_previous, createActionIntent(ACTION_PREVIOUS));

                //Set up the expanded view
                remoteViewsExpanded.setImageViewResource(R.id.ibn_play_pause, resId);
                remoteViewsExpanded.setTextViewText(R.id.tv_title, currentItem.getTitle());
                remoteViewsExpanded.setTextViewText(R.id.tv_timer, time);
                remoteViewsExpanded.setOnClickPendingIntent(R.id.ibn_play_pause, createActionIntent(ACTION_PLAY));
                remoteViewsExpanded.setOnClickPendingIntent(R.id.ibn_next, createActionIntent(ACTION_NEXT));
                remoteViewsExpanded.setOnClickPendingIntent(R.id.ibn_previous, createActionIntent(ACTION_PREVIOUS));
                remoteViewsExpanded.setOnClickPendingIntent(R.id.ibn_forward, createActionIntent(ACTION_FORWARD));
                remoteViewsExpanded.setOnClickPendingIntent(R.id.ibn_backward, createActionIntent(ACTION_BACKWARD));
                remoteViewsExpanded.setOnClickPendingIntent(R.id.ibn_close, createActionIntent(ACTION_CLOSE));

                builder.setContentTitle(currentItem.getTitle());
                builder.setContentText(currentItem.getTitle());
                builder.setAutoCancel(false);
                // updateForeground passes userTrigger false while playing and true when paused in
                // background mode, so only the paused notification can be swiped away, which fires
                // the delete intent ACTION_CLOSE.
                builder.setOngoing(!userTrigger);
                builder.setCustomContentView(remoteViews);
                builder.setCustomBigContentView(remoteViewsExpanded);
                builder.setWhen(notificationStartTime);
                builder.setContentIntent(createActionIntent(ACTION_START_PLAYER));
                builder.setDeleteIntent(createActionIntent(ACTION_CLOSE));
                if (FeatureFlags.supportsCustomNotification())
                    builder.setShowWhen(false);

                // MediaStyle links the notification to the session token, so system media controls
                // talk to the session callbacks above.
                if (FeatureFlags.supportsMediaStyle()) {
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                    androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
                    mediaStyle.setMediaSession(mediaSession.getSessionToken());
                    builder.setStyle(mediaStyle);
                }
                break;
        }
        return builder.build();
    }

    /**
     * Low importance keeps the notification silent, and public visibility shows its controls on
     * the lock screen.
     */
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel("welrelix.hd.video.player.videoplayer",
                "Player Service Channel",
                NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Gives indication to other media player services to pause
     */
    private void pauseOtherPlayers() {
        // Only sends the pause command broadcast when other music is already playing; the
        // broadcast carries the command "pause" in its extras.
        if (audioManager != null && audioManager.isMusicActive()) {
            Intent intent = new Intent("com.sec.android.app.music.musicservicecommand");
            intent.putExtra("command", "pause");
            sendBroadcast(intent);
        }
    }

    /**
     * Navigates through the playlist in the specified navigation mode
     *
     * @param mode           The direction to move in the playlist
     * @param trackCompleted True if the song is auto played after the previous one completes.
     *                       False if the song is manually changed by the user
     */
    public void navigate(NavigationMode mode, boolean trackCompleted) {
        // move stays false unless a new index is chosen, and only then is the player rebuilt.
        boolean move = false;

        //In service mode only the current item is handled, there is no playlist to move through
        if (serviceMode) {
            // In service mode Previous rewinds only when more than 5 seconds have played; every
            // other case saves progress, and without a listener playback also stops.
            if (mode == NavigationMode.Previous && isPlaying() && getCurrentPosition() > 5000) {
                seekTo(0);
            } else {
                saveProgress(trackCompleted);
                if (listener == null) {
                    stopPlayback();
                }
            }
            return;
        }

        int nextIndex = currentIndex;

        // Progress of the outgoing item is saved and the listener is told before the index
        // changes, so both see the old item.
        if (playlist != null) {
            saveProgress(trackCompleted);
            if (listener != null) listener.onTrackChanging();
            switch (mode) {
                case Previous:
                    // For example, at 7000 ms while playing the item rewinds to 0; at 3000 ms the
                    // index drops by one, and at index 0 nothing moves.
                    if (isPlaying() && getCurrentPosition() > 5 * 1000) {
                        seekTo(0);
                    } else {
                        nextIndex = currentIndex - 1;
                        if (nextIndex >= 0) {
                            move = true;
                        }
                    }
                    break;
                case Next:
                    // Past the last item, repeat mode 3 removes the notification without moving,
                    // mode 4 wraps to index 0, and any other mode stays on the last item.
                    nextIndex = currentIndex + 1;
                    if (nextIndex < playlist.size()) {
                        move = true;
                    } else {
                        //End of the playlist: the repeat mode decides whether to stop or start over
                        if (playerPreferences.getRepeatMode() == 3) {
                            stopNotification();
                        } else if (playerPreferences.getRepeatMode() == 4) {
                            move = true;
                            nextIndex = 0;
                        }
                    }
                    break;
                case Shuffle:
                    // The random index can equal the current one, so the same item may be prepared
                    // again; nextInt needs a playlist with at least one item.
                    Random random = new Random();
                    nextIndex = random.nextInt(playlist.size());
                    move = true;
                    break;
            }

            // The index, item and URI are updated together before prepareMediaPlayer reads
            // currentItem and mediaUri.
            if (move) {
                currentIndex = nextIndex;
                currentItem = playlist.get(currentIndex);
                mediaUri = currentItem.getUri();
                prepareMediaPlayer();
            }
        } else {
            // Without a playlist, Previous rewinds after 5 seconds and the other modes do nothing.
            if (mode == NavigationMode.Previous && getCurrentPosition() > 5000) {
                seekTo(0);
            }
        }
    }

    /**
     * Updates the foreground state of the service and its notification to match whether the
     * player is currently playing
     */
    public void updateForeground() {
        // The target state comes only from whether the player is playing at this moment.
        ServiceState nextState =
                isPlaying()
                        ? ServiceState.Foreground
                        : ServiceState.Background;

        // Leaving the foreground keeps the notification (false), so the notify or cancel below
        // decides what stays visible.
        if (state != nextState) {
            if (state == ServiceState.Foreground) {
                stopForeground(false);
            }
        }
        // The service's hash code is the notification id, and stopNotification cancels the same
        // id.
        int notificationId = hashCode();

        if (nextState == ServiceState.Foreground) {
            // Background mode gets the full control notification while playing; otherwise the
            // plain foreground notification is used.
            LoadState flag = playerPreferences.isBackgroundMode() ? LoadState.PlayerBackground : LoadState.PlayerForeground;
            startForeground(notificationId, buildNotification(flag, false));
        } else if (playerPreferences.isBackgroundMode()) {
            notificationManager.notify(notificationId, buildNotification(LoadState.PlayerBackground, true));
        } else {
            stopNotification();
        }

        state = nextState;

        // Refreshes are scheduled only while playing in background mode; the hasMessages check
        // keeps a single pending message, and any other state clears it.
        if (playerPreferences.isBackgroundMode() && isPlaying()) {
            //Refresh the notification every second while playing
            if (!progressHandler.hasMessages(UPDATE_FOREGROUND)) {
                progressHandler.sendEmptyMessageDelayed(UPDATE_FOREGROUND, 1000);
            }
        } else {
            progressHandler.removeMessages(UPDATE_FOREGROUND);
        }
    }

    /**
     * Called when the current track is completed
     * Acts on the repeat mode and then notifies the listener
     */
    public void onTrackCompleted() {
        // completed is set and the notification updated before the repeat logic runs, which may
        // replace the item or stop playback.
        completed = true;
        updateForeground();

        //Save the current track progress as completed
        if (playerPreferences.getRepeatMode() == 0 || playerPreferences.getRepeatMode() == 1 || playerPreferences.getRepeatMode() == 2) {
            saveProgress(true);
            if (listener != null) listener.onTrackChanging();
        }

        // Mode 0 picks a random item, modes 3 and 4 advance to the next one, mode 1 stops, and
        // mode 2 rebuilds the player for the same item.
        switch (playerPreferences.getRepeatMode()) {
                case 0:
                    navigate(NavigationMode.Shuffle, true);
                    break;
                case 3:
                case 4:
                    navigate(NavigationMode.Next, true);
                    break;
                case 1:
                    stopPlayback();
                    break;
                case 2:
                    prepareMediaPlayer();
                    break;
            }

        // The listener is told playback ended even when a new item has just been chosen.
        if (listener != null) listener.onPlaybackEnded();
    }

    /**
     * Pauses the player
     *
     * @param userTriggered Indicates whether the pause event is triggered by the user or caused by
     *                      another source eg a loss of audio focus
     */
    public void pause(boolean userTriggered) {
        // Nothing happens when the player is not playing, so paused keeps its old value in that
        // case.
        if (player != null && player.isPlaying()) {
            player.pause();
            abandonAudioFocus();
            updateForeground();
            paused = userTriggered;
        }
    }

    /**
     * Pauses the player without updating the notification
     *
     * @param userTriggered Indicates whether the pause event is triggered by the user or caused by
     *                      another source
     */
    public void pauseWithoutNotification(boolean userTriggered) {
        // Same as pause except that updateForeground is not called, so the notification and
        // foreground state stay as they were.
        if (player != null && player.isPlaying()) {
            player.pause();
            abandonAudioFocus();
            paused = userTriggered;
        }
    }

    /**
     * The player starts even when focus is refused; other players are asked to pause only when
     * focus was granted.
     */
    public void play() {
        if (player != null) {
            if (requestAudioFocus()) {
                if (audioFocusGranted) {
                    pauseOtherPlayers();
                }
            }

            player.start();
            updateForeground();
            completed = false;
            paused = false;
        }
    }

    /**
     * A completed item is stored at its full duration, for example 120000 for a two-minute item,
     * which prepareMediaPlayer then treats as finished and does not resume; the two -1 values are
     * passed as they are.
     */
    public void saveProgress(boolean completed) {
        VideoInfo videoInfo = new VideoInfo(currentItem.getKey(),
                completed
                        ? (int) currentItem.getDuration()
                        : getCurrentPosition(), -1.0F, -1.0F);

        database.savePlaybackState(videoInfo);
        if (playlist != null && !playlist.isEmpty()) {
            // The cached copy in the playlist is updated only when currentIndex points at a valid
            // entry, so a later prepareMediaPlayer sees the new position.
            if (currentIndex != -1 && currentIndex < playlist.size()) {
                playlist.get(currentIndex).setVideoInfo(videoInfo);
            }
        }
    }

    /**
     * Always returns 0.
     */
    public int getDefaultOffset() {
        return 0;
    }

    /**
     * Returns 0 when no player exists, so callers that compare positions treat a missing player as
     * being at the start.
     */
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Sets whether the service plays the current item on its own instead of moving through the
     * playlist
     *
     * @param enabled True to enable service mode
     */
    public void setServiceMode(boolean enabled) {
        serviceMode = enabled;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Preparation starts playback and reports the item to the listener only if it is really
     * playing. The error listener returns true, which tells MediaPlayer the error is handled, so
     * the completion listener is not called for it.
     */
    public void attachPlayerListeners() {
        if (player != null) {
            player.setOnPreparedListener(mp -> {
                play();
                if (listener != null && isPlaying()) {
                    listener.onTrackReady(currentIndex, currentItem);
                }
            });

            player.setOnCompletionListener(mp -> onTrackCompleted());
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
            });
            player.setOnErrorListener((mp, what, extra) -> {
                return true;
            });
        }
    }

    /**
     * The playlist always comes from the MediaQueue singleton, and index must be the position of
     * item in it, because navigate moves relative to currentIndex.
     */
    public void setPlaylist(int index, MediaItem item) {
        currentIndex = index;
        currentItem = item;
        mediaUri = item.getUri();
        playlist = MediaQueue.getInstance().getItems();
        prepareMediaPlayer();
        attachPlayerListeners();
    }

    /**
     * Removes the notification whether or not the service is in the foreground, cancels pending
     * refreshes and resets the start time and state, so the next notification starts fresh.
     */
    public void stopNotification() {
        stopForeground(true);
        progressHandler.removeMessages(UPDATE_FOREGROUND);
        notificationManager.cancel(hashCode());
        notificationStartTime = 0;
        state = ServiceState.None;
    }

    /**
     * reset leaves the MediaPlayer in its idle state without releasing it; background mode is
     * turned off even when there is no player.
     */
    public void stopPlayback() {
        if (player != null) {
            //Save the progress of the current item before it is stopped
            if (currentItem.getKey() != null) {
                saveProgress(false);
            }

            if (listener != null) listener.onTrackChanging();
            player.reset();
            abandonAudioFocus();
            stopNotification();
        }
        playerPreferences.setBackgroundMode(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Services and preferences are set up before the receiver is registered, since notification
     * actions can arrive right after registration.
     */
    @Override
    public void onCreate() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (FeatureFlags.requiresNotificationChannel()) {
            //Create the channel that holds the notifications shown by the player
            createNotificationChannel();
        }
        progressHandler = new ProgressHandler(getMainLooper(), this);
        database = new MediaDao(getApplicationContext());
        playerPreferences = new PlayerPreferences(this);
        settings = new DefaultPreferences(this);
        actionReceiver = new ActionReceiver();

        //Register for listening incoming actions
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_START_PLAYER);
        intentFilter.addAction(ACTION_PLAY);
        intentFilter.addAction(ACTION_NEXT);
        intentFilter.addAction(ACTION_PREVIOUS);
        intentFilter.addAction(ACTION_FORWARD);
        intentFilter.addAction(ACTION_BACKWARD);
        intentFilter.addAction(ACTION_CLOSE);

        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Releases the player and session, clears the mute and background preferences, releases the
     * shared queue, and unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.reset();
            player.release();
        }
        if (mediaSession != null) {
            mediaSession.release();
        }
        playerPreferences.setMuteVolume(false);
        playerPreferences.setBackgroundMode(false);
        MediaQueue.release();
        stopNotification();
        abandonAudioFocus();
        unregisterReceiver(actionReceiver);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Start commands are not handled, and the system will not restart the service after killing
     * it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public MediaItem getCurrentItem() {
        return currentItem;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * False when no player exists, which also makes updateForeground choose the background state.
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * The directions navigate accepts; Shuffle ignores the current index.
     */
    public enum NavigationMode {
        Previous,
        Next,
        Shuffle
    }

    /**
     * A listener to report on the media playback state
     */

    public interface PlayerListener {
        void onTrackReady(int index, MediaItem mediaItem);

        /**
         * Called before the current item is replaced or stopped, after its progress is saved
         */
        void onTrackChanging();

        void onPlaybackEnded();
    }

    /**
     * Returns the enclosing service, so callers in the same process call its methods directly.
     */
    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * Handles the notification and media button broadcasts by dispatching each action to the
     * service methods above.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_START_PLAYER:
                        playerPreferences.setMuteVolume(false);
                        //Restore the volume before returning to the player
                        resetVolume();
                        // The activity is started only when its lifecycle state is not 2.
                        if (PlayerActivity.sLifecycleState != 2) {
                            Intent playerIntent = new Intent(context, PlayerActivity.class);
                            Bundle bundle = new Bundle();
                            // The activity receives the current index; in service mode it also
                            // gets the item URI and a flag showing it was started from the
                            // service.
                            bundle.putInt("media_index", currentIndex);
                            if (serviceMode) {
                                playerIntent.setData(currentItem.getUri());
                                bundle.putBoolean("launched_from_service", true);
                            }
                            playerIntent.putExtra("intent_bundle", bundle);
                            // A service has no task of its own, so NEW_TASK is needed to start an
                            // activity from here.
                            playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(playerIntent);
                        }
                        break;

                    case ACTION_PLAY:
                        if (!isPlaying()) {
                            play();
                        } else {
                            pause(true);
                        }
                        break;

                    case ACTION_NEXT:
                        if (playerPreferences.getRepeatMode() == 0) {
                            navigate(NavigationMode.Shuffle, false);
                        } else {
                            navigate(NavigationMode.Next, false);
                        }
                        break;

                    case ACTION_PREVIOUS:
                        if (playerPreferences.getRepeatMode() == 0) {
                            navigate(NavigationMode.Shuffle, false);
                        } else {
                            navigate(NavigationMode.Previous, false);
                        }
                        break;

                    case ACTION_BACKWARD:
                        // Jumps back 10 seconds, never below 0: 25000 goes to 15000 and 7000 goes
                        // to 0.
                        seekTo(getCurrentPosition() - 10000 > 0 ? getCurrentPosition() - 10000 : 0);
                        break;

                    case ACTION_FORWARD:
                        // Jumps forward 10 seconds, never past the duration: 55000 in a 60000 item
                        // goes to 60000.
                        seekTo(getCurrentPosition() + 10000 < getDuration() ? getCurrentPosition() + 10000 : getDuration());
                        break;

                    case ACTION_CLOSE:
                        // When the activity's lifecycle state is -1, playback is stopped fully;
                        // otherwise it is paused and only the notification is removed.
                        if (PlayerActivity.sLifecycleState == -1) {
                            stopPlayback();
                        } else {
                            pause(true);
                            stopNotification();
                        }

                        break;
                }
            }
        }
    }

    /**
     * Runs on the main looper and holds the service through a WeakReference, so a queued message
     * does not keep the service alive.
     */
    private final class ProgressHandler extends Handler {
        private WeakReference<PlayerService> serviceRef;

        ProgressHandler(Looper looper, PlayerService service) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message code decides the work; each UPDATE_FOREGROUND rebuilds the notification
            // through updateForeground.
            PlayerService service = serviceRef.get();
            switch (msg.what) {
                case UPDATE_FOREGROUND:
                    service.updateForeground();
                    // updateForeground above may already have queued the next refresh, so checking
                    // again keeps exactly one UPDATE_FOREGROUND pending. The loop ends once the
                    // player is not playing.
                    if (service.isPlaying() && !progressHandler.hasMessages(UPDATE_FOREGROUND)) {
                        sendEmptyMessageDelayed(UPDATE_FOREGROUND, 1000);
                    }
                    break;
            }
        }
    }
}
