/*
 * Draws playback controls over a PlayerActivity's video and adds a touch layer on top of them.
 * Horizontal swipes seek, vertical swipes adjust volume on the right half and brightness on the
 * left half, a two-finger spread or pinch steps the zoom, and a tap shows or hides the overlay.
 * ViewControllerBuilder creates the view and takes the callback, media item and menu listener;
 * attachTo then inflates the binding, sizes the system-bar spacers and shows the controls, in that
 * order. Buttons and gestures pass actions to the PlayerCallback or call the activity directly,
 * and the activity is polled for position, duration, buffering and play state. A MessageHandler
 * runs the progress refresh loop, the overlay auto-hide and the info-text fade, coordinated
 * through the controlsShown, locked, paused and seeking flags.
 */
package uk.syvinor.video.player.customViews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import uk.syvinor.video.player.Activities.PlayerActivity;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.callback.IntCallback;
import uk.syvinor.video.player.callback.PlayerCallback;
import uk.syvinor.video.player.databinding.PlayerControllerBinding;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.util.BrightnessUtils;
import uk.syvinor.video.player.util.ScreenUtils;
import uk.syvinor.video.player.util.TimeUtils;
import uk.syvinor.video.player.util.VolumeUtils;
import uk.syvinor.video.player.animation.ViewAnimator;
import uk.syvinor.video.player.preferences.DefaultPreferences;
import uk.syvinor.video.player.preferences.PlayerPreferences;

public class VideoControllerView extends FrameLayout {

	/**
	 * Distinct Message.what codes used to tell apart, and cancel, the three kinds of work queued
	 * on the handler.
	 */
	private static final int MESSAGE_UPDATE_PROGRESS = 2356;
	private static final int MESSAGE_FADE_OUT = 2367;
	private static final int MESSAGE_FADE_OUT_INFO = 2565;

	/**
	 * The overlay hides itself this many milliseconds after the last interaction; every
	 * resetHideTimer call restarts the count.
	 */
	private static final int TIME_HIDE_OVERLAY_MS = 6000;
	private static final int TIME_HIDE_OVERLAY_INFO_MS = 500;

	/**
	 * Where the current finger first touched down; until a gesture is chosen, movement is measured
	 * from this point.
	 */
	private float downX = -1;
	private float downY = -1;
	/**
	 * Reference point once a gesture is chosen; seeking moves it on each step, while volume and
	 * brightness keep it at the gesture start so their movement stays cumulative.
	 */
	private float lastX = -1;
	private float lastY = -1;
	/**
	 * Set when a volume or brightness gesture is first chosen, so the move event that chose it
	 * changes nothing.
	 */
	private boolean ignoreMove = false;
	private Gesture gesture = Gesture.NONE;
	/**
	 * Playback position when the current seek swipe began, used to show the signed offset; set
	 * back to -1 when the finger lifts.
	 */
	private int seekStart = -1;
	private float pinchDistance;
	/**
	 * Volume and brightness at the start of the vertical swipe; each move sets an absolute value
	 * from this baseline instead of adding to the last one.
	 */
	private int startVolume;
	private int maxVolume;
	private int brightnessMax;
	private float startBrightness;
	/**
	 * Platform touch slop in pixels; seek and zoom steps fire only when movement exceeds it.
	 */
	private int touchSlop;

	private boolean interactive;
	private boolean paused;
	private boolean seeking;
	private boolean locked;
	/**
	 * Records whether showSidePanels or hideSidePanels was called last; read back through
	 * isHidden.
	 */
	private boolean panelsHidden;
	private PlayerPreferences settings;

	private ZoomListener zoomListener;

	private MediaItem video;
	private WeakReference<PlayerActivity> activityRef;
	private PlayerControllerBinding binding;
	private MessageHandler handler;

	private PlayerCallback controls;
	private ViewGroup parent;
	private IntCallback menuListener;
	/**
	 * True from the start of the show animation until the start of the hide animation; it gates
	 * the progress loop and tap toggling.
	 */
	private boolean controlsShown;

	/**
	 * Keeps the activity only through a weak reference so the view does not hold it alive; most
	 * methods dereference it without a null check, so they assume the activity still exists.
	 */
	public VideoControllerView(PlayerActivity activity) {
		super(activity);
		this.activityRef = new WeakReference<>(activity);
		new DefaultPreferences(activity);
		this.settings = new PlayerPreferences(activity);
	}

	@SuppressWarnings("ConstantConditions")
	private void buildLayout() {

		LayoutParams playerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.removeAllViews();
		this.addView(binding.getRoot(), playerParams);

		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.getStatusBarHeight(activityRef.get()));
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		binding.vTopMargin.setLayoutParams(topParams);

		if (ScreenUtils.hasNavigationBar(activityRef.get())) {
			RelativeLayout.LayoutParams bottomParams;
			RelativeLayout.LayoutParams sideParams;

			bottomParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					ScreenUtils.getNavigationBarHeight(activityRef.get()));
			bottomParams.addRule(RelativeLayout.BELOW, binding.lytControls.getId());
			binding.vBottomMargin.setLayoutParams(bottomParams);

			sideParams = new RelativeLayout.LayoutParams(
					ScreenUtils.getNavigationBarHeight(activityRef.get()),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			sideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			binding.vRightMargin.setLayoutParams(sideParams);

			if (!ScreenUtils.isPortrait(activityRef.get())) {
				binding.vBottomMargin.setVisibility(GONE);
			} else {
				binding.vRightMargin.setVisibility(GONE);
			}
		}
	}

	/**
	 * Must run after the video is set, because both updateTitle and the brightness lookup read it.
	 * Also creates the handler, which every timer method needs.
	 */
	public void initView() {

		binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
				R.layout.view_video_controller, null, false
		);

		updateIcons();
		updateTitle();
		bindListeners();

		handler = new MessageHandler(this);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		maxVolume = VolumeUtils.getMaxVolume(getContext());

		// Uses the brightness stored with the video when it is non-negative; otherwise 50, the
		// middle of the 0 to 100 range that adjustBrightness also uses.
		if (video.getVideoInfo() != null && video.getVideoInfo().getBrightness() >= 0) {
			BrightnessUtils.setBrightness((Activity) getContext(), video.getVideoInfo().getBrightness());
		} else {
			BrightnessUtils.setBrightness((Activity) getContext(), 50);
		}
	}

	/**
	 * Maps the stored rotation code (0 auto, 1 portrait, 2 landscape) and resize code (0 to 3) to
	 * button icons; any other code leaves the icon as it was.
	 */
	public void updateIcons() {
		switch (settings.getScreenRotation()) {
			case 0:
				binding.ibnOrientation.setImageResource(R.drawable.ic_auto_rotate);
				break;
			case 1:
				binding.ibnOrientation.setImageResource(R.drawable.ic_portrait);
				break;
			case 2:
				binding.ibnOrientation.setImageResource(R.drawable.ic_landscape);
				break;
		}

		switch (settings.getScreenResize()) {
			case 0:
				binding.ibnResize.setImageResource(R.drawable.ic_fit);
				break;
			case 1:
				binding.ibnResize.setImageResource(R.drawable.ic_crop);
				break;
			case 2:
				binding.ibnResize.setImageResource(R.drawable.ic_stretch);
				break;
			case 3:
				binding.ibnResize.setImageResource(R.drawable.ic_100);
				break;
		}
		updateNightMode();
	}

	/**
	 * Shows the text at full opacity and queues a fade 500 ms later; removing a pending fade first
	 * means rapid updates, such as seek steps, keep the text visible until they stop.
	 */
	public void showOverlayText(String text) {
		binding.tvInfo.setAlpha(1.0f);
		binding.tvInfo.setText(text);
		handler.removeMessages(MESSAGE_FADE_OUT_INFO);
		if (!handler.hasMessages(MESSAGE_FADE_OUT_INFO)) {
			handler.sendEmptyMessageDelayed(MESSAGE_FADE_OUT_INFO, TIME_HIDE_OVERLAY_INFO_MS);
		}
	}

	public void toggleControls() {
		if (!controlsShown) {
			showControls();
		} else {
			hideControls();
		}
	}

	private void resetHideTimer() {
		handler.removeMessages(MESSAGE_FADE_OUT);
		handler.sendEmptyMessageDelayed(MESSAGE_FADE_OUT, TIME_HIDE_OVERLAY_MS);
	}

	/**
	 * When hidden, attaches this view to the parent if the parent holds exactly two children, then
	 * fades the top and bottom bars in. While locked, only the bottom bar becomes visible. When
	 * already shown, it only restarts the progress loop if it is not running. Both paths then
	 * refresh the play icon and progress and restart the auto-hide timer.
	 */
	private void showControls() {
		if (!controlsShown) {
			// Returns before any refresh when attachTo has not yet supplied a parent.
			if (parent == null) {
				return;
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (parent.getChildCount() == 2) {
				parent.addView(this, params);
			}

			ViewAnimator.of(binding.lytTop)
					.runOnPreDraw(animator -> animator.builder()
							.setAlphas(0, 1)
							.duration(300)
							.then(binding.lytBottom)
							.setAlphas(0, 1)
							.duration(300)
							.onStart(() -> {
								// Marked as shown once the animation starts, so the progress loop
								// started on the next line keeps re-posting itself.
								controlsShown = true;
								handler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
								if (locked) {
									binding.lytBottom.setVisibility(VISIBLE);
								} else {
									binding.lytTop.setVisibility(VISIBLE);
									binding.lytBottom.setVisibility(VISIBLE);
								}
							}));

			ViewAnimator.of(binding.vRightMargin)
					.runOnPreDraw(animator -> animator.builder()
							.setAlphas(0, 1)
							.duration(300));
		} else {
			if (!handler.hasMessages(MESSAGE_UPDATE_PROGRESS)) {
				handler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
			}
		}

		if (activityRef.get().isServicePlaying()) {
			binding.ibnPlayPause.setImageResource(R.drawable.ic_pause);
		} else {
			binding.ibnPlayPause.setImageResource(R.drawable.ic_play_wh);
		}

		updateProgress();
		resetHideTimer();

		ScreenUtils.setLayoutFullscreen(activityRef.get());
	}

	/**
	 * Fades both bars out. The shown flag drops and the progress loop stops as soon as the fade
	 * starts, and the views become GONE only when it ends. While locked, the top bar is already
	 * gone, so only the bottom bar is hidden.
	 */
	private void hideControls() {

		if (parent != null) {
			ViewAnimator.of(binding.lytTop).builder()
					.setAlphas(1, 0)
					.duration(300)
					.then(binding.lytBottom)
					.setAlphas(1, 0)
					.duration(300)
					.onStart(() -> {
						controlsShown = false;
						handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
					})
					.onEnd(() -> {
						if (locked) {
							binding.lytBottom.setVisibility(GONE);
						} else {
							binding.lytTop.setVisibility(GONE);
							binding.lytBottom.setVisibility(GONE);
						}
					});

			ViewAnimator.of(binding.vRightMargin)
					.runOnPreDraw(animator -> animator.builder()
							.setAlphas(1, 0)
							.duration(300));

			ScreenUtils.hideSystemUi(activityRef.get());
		}
	}

	/**
	 * Turns a horizontal swipe in pixels into a position change. Media with a duration of 60 or
	 * less maps the full screen width to the whole duration; longer media maps the full width to
	 * 80000. For example, 96 px on a 1920 px screen adds 96 * 80000 / 1920 = 4000. The result is
	 * clamped to 0..duration, sent to the callback, and shown as an offset from seekStart plus the
	 * new position over the duration.
	 */
	private void seekBy(float diff, Direction dir) {
		PlayerActivity activity = this.activityRef.get();
		// Pauses playback and sets seeking, so ACTION_UP knows to resume unless the user had
		// paused.
		activity.pausePlayback(false);
		seeking = true;
		// convert the swipe distance into a seek offset
		if (activity.getDuration() <= 60) {
			diff = (diff * activity.getDuration()) / (ScreenUtils.getScreenWidth(getContext(),
					ScreenUtils.UnitType.PIXEL));
		} else {
			diff = (diff * 80000) / (ScreenUtils.getScreenWidth(getContext(), ScreenUtils.UnitType.PIXEL));
		}

		if (dir == Direction.LEFT) {
			diff = diff * -1;
		}

		float pos = activity.getCurrentPosition();
		pos += diff;

		if (pos < 0) {
			pos = 0;
		} else if (pos > activity.getDuration()) {
			pos = activity.getDuration();
		}

		if (controls != null) {
			controls.onSeek((int) pos);
		}

		updateProgress();

		int deltaSeek = (int) (pos - seekStart);
		String diffText = deltaSeek < 0 ? "-" : "+";
		diffText += TimeUtils.formatDuration(Math.abs(deltaSeek));
		showOverlayText(diffText + "\n" + TimeUtils.formatDuration((long) pos)
				+ " / " + TimeUtils.formatDuration(activity.getDuration()));
	}

	/**
	 * Half the screen height covers the full 0 to 100 range. For example, on a 1080 px tall
	 * screen, a 54 px upward drag gives 100 * 54 / 540 = 10 above startBrightness. The value is
	 * clamped, then applied to the window, the progress bar and the percentage label.
	 */
	private void adjustBrightness(float diff, Direction dir) {
		diff = (brightnessMax * diff) / (ScreenUtils.getScreenHeight(getContext(),
				ScreenUtils.UnitType.PIXEL) / 2f);

		if (dir == Direction.DOWN) {
			diff *= -1;
		}

		int newValue = (int) (startBrightness + diff);

		if (newValue < 0) {
			newValue = 0;
		} else if (newValue > brightnessMax) {
			newValue = brightnessMax;
		}

		BrightnessUtils.setBrightness((Activity) getContext(),
				newValue);
		binding.prgBrightness.setProgress(newValue);
		binding.tvPercentage.setText(String.format(Locale.ENGLISH, "%3d %%", newValue));
	}

	/**
	 * Same mapping for volume: half the screen height spans 0..maxVolume. With maxVolume 15 and a
	 * 1080 px screen, 270 px up gives 15 * 270 / 540 = 7.5, truncated to 7. The bar and label show
	 * newValue * 100 / maxVolume, so a volume of 10 shows 66.
	 */
	private void adjustVolume(float diff, Direction dir) {
		diff = (maxVolume * diff) / (ScreenUtils.getScreenHeight(getContext(),
				ScreenUtils.UnitType.PIXEL) / 2f);

		if (dir == Direction.DOWN) {
			diff *= -1;
		}

		int newValue = startVolume + (int) diff;

		if (newValue < 0) {
			newValue = 0;
		} else if (newValue > maxVolume) {
			newValue = maxVolume;
		}

		VolumeUtils.setVolume(getContext(), newValue);
		int newPercent = newValue * 100 / maxVolume;
		binding.prgVolume.setProgress(newPercent);
		binding.tvPercentage.setText(String.format(Locale.ENGLISH, "%3d %%", newPercent));
	}

	/**
	 * Leaves the skip buttons hidden while locked, so the lock state is not undone.
	 */
	public void showSidePanels() {
		panelsHidden = false;
		if (!locked) {
			binding.ibnBackward.setVisibility(VISIBLE);
			binding.ibnForward.setVisibility(VISIBLE);
		}
		updateSideButtons();
	}

	public void hideSidePanels() {
		panelsHidden = true;
		binding.ibnBackward.setVisibility(GONE);
		binding.ibnForward.setVisibility(GONE);
		updateSideButtons();
	}

	/**
	 * Resets the position through the callback and the bar to 0, then shows the controls so the
	 * new title is visible.
	 */
	public void setVideo(MediaItem video) {
		this.video = video;
		if (controls != null) {
			controls.onSeek(0);
		}
		binding.tvTitle.setText(video.getTitle());
		binding.seekBar.setProgress(0);
		showControls();
	}

	public void updateNightMode() {
		if (settings.isNightMode()) {
			binding.vNightMode.setBackgroundColor(getResources().getColor(R.color.colorBlackA100));
			binding.ibnNightMode.setImageResource(R.drawable.ic_night_mode_selected);
		} else {
			binding.vNightMode.setBackgroundColor(Color.TRANSPARENT);
			binding.ibnNightMode.setImageResource(R.drawable.ic_night_mode);
		}
	}

	/**
	 * Shows the bottom navigation-bar spacer in portrait and the right one in landscape; devices
	 * without a navigation bar keep their spacers as they are.
	 */
	public void updateSideButtons() {
		if (ScreenUtils.hasNavigationBar(activityRef.get())) {
			if (ScreenUtils.isPortrait(activityRef.get())) {
				binding.vBottomMargin.setVisibility(VISIBLE);
				binding.vRightMargin.setVisibility(GONE);
			} else {
				binding.vBottomMargin.setVisibility(GONE);
				binding.vRightMargin.setVisibility(VISIBLE);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindListeners() {
		binding.lytTop.setOnClickListener(v -> resetHideTimer());

		binding.ibnBack.setOnClickListener(v -> activityRef.get().onBackPressed());

		// Stops the auto-hide while the popup is open and restarts it on dismiss, so the overlay
		// does not fade under the menu. Check marks reflect background mode and repeat codes 0 to
		// 4.
		binding.ibnMenu.setOnClickListener((View v) -> {
			handler.removeMessages(MESSAGE_FADE_OUT);
			ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.PopupMenuStyle);
			PopupMenu popup = new PopupMenu(ctw, v);
			popup.inflate(R.menu.menu_player);
			if (settings.isBackgroundMode()) {
				popup.getMenu().findItem(R.id.action_background_play).setChecked(true);
			}
			switch (settings.getRepeatMode()) {
				case 0:
					popup.getMenu().findItem(R.id.action_shuffle).setChecked(true);
					break;
				case 1:
					popup.getMenu().findItem(R.id.action_play_single).setChecked(true);
					break;
				case 2:
					popup.getMenu().findItem(R.id.action_loop_single).setChecked(true);
					break;
				case 3:
					popup.getMenu().findItem(R.id.action_play_all).setChecked(true);
					break;
				case 4:
					popup.getMenu().findItem(R.id.action_loop_all).setChecked(true);
					break;
			}
			popup.show();

			popup.setOnMenuItemClickListener(item -> {
				// Delete and details hide the controls before the item id goes to the menu
				// listener; returning false leaves the event unconsumed.
				if (item.getItemId() == R.id.action_delete ||
						item.getItemId() == R.id.action_details) {
					hideControls();
				}
				if (menuListener != null) {
					menuListener.accept(item.getItemId());
				}
				return false;
			});

			popup.setOnDismissListener(menu -> resetHideTimer());
		});

		// Restarts the auto-hide and passes bottom-bar touches to the gesture logic; returning
		// false lets the bar's own children still receive the event.
		binding.lytBottom.setOnTouchListener((v, event) -> {
			resetHideTimer();
			onTouchEvent(event);
			return false;
		});

		// Locking hides the top bar, turns the bottom controls INVISIBLE so the layout keeps its
		// space, and clears the bar background, leaving only the lock button. Move and
		// second-finger events are ignored while locked. Tablets skip the backward and forward
		// buttons in both directions.
		binding.ibnLock.setOnClickListener(v -> {
			resetHideTimer();
			if (locked) {
				locked = false;
				binding.lytTop.setVisibility(VISIBLE);
				binding.lytVideoProgress.setVisibility(VISIBLE);

				binding.ibnPrevious.setVisibility(VISIBLE);
				binding.ibnPlayPause.setVisibility(VISIBLE);
				binding.ibnNext.setVisibility(VISIBLE);

				binding.ibnOrientation.setVisibility(VISIBLE);
				binding.ibnNightMode.setVisibility(VISIBLE);
				binding.ibnResize.setVisibility(VISIBLE);

				if (!ScreenUtils.isTablet(getContext())) {
					binding.ibnBackward.setVisibility(VISIBLE);
					binding.ibnForward.setVisibility(VISIBLE);
				}
				binding.lytBottom.setBackgroundResource(R.drawable.shadow_gradient_90);

				binding.ibnLock.setImageResource(R.drawable.ic_unlock);
				int padding = (int) ScreenUtils.dpToPx(activityRef.get(), 18f);
				binding.ibnLock.setPadding(padding, padding, padding, padding);
			} else {
				locked = true;
				binding.lytTop.setVisibility(GONE);
				binding.lytVideoProgress.setVisibility(INVISIBLE);

				binding.ibnPrevious.setVisibility(INVISIBLE);
				binding.ibnPlayPause.setVisibility(INVISIBLE);
				binding.ibnNext.setVisibility(INVISIBLE);

				binding.ibnOrientation.setVisibility(INVISIBLE);
				binding.ibnNightMode.setVisibility(INVISIBLE);
				binding.ibnResize.setVisibility(INVISIBLE);

				if (!ScreenUtils.isTablet(getContext())) {
					binding.ibnBackward.setVisibility(INVISIBLE);
					binding.ibnForward.setVisibility(INVISIBLE);
				}
				binding.lytBottom.setBackgroundColor(Color.TRANSPARENT);

				binding.ibnLock.setImageResource(R.drawable.ic_lock);
				int padding = (int) ScreenUtils.dpToPx(activityRef.get(), 9f);
				binding.ibnLock.setPadding(padding, padding, padding, padding);
			}
		});

		binding.ibnPrevious.setOnClickListener(v -> {
			resetHideTimer();
			if (controls != null) {
				controls.onPreviousTrack();
			}
		});

		binding.ibnNext.setOnClickListener((View v) -> {
			resetHideTimer();
			if (controls != null) {
				controls.onNextTrack();
			}
		});

		binding.ibnBackward.setOnClickListener(v -> {
			resetHideTimer();
			if (controls != null) {
				controls.onSeekBackward();
			}
		});

		binding.ibnForward.setOnClickListener((View v) -> {
			resetHideTimer();
			if (controls != null) {
				controls.onSeekForward();
			}
		});

		// The paused flag records the user's choice; seek gestures and the seek bar use it to
		// decide whether to resume after they end.
		binding.ibnPlayPause.setOnClickListener((View v) -> {
			resetHideTimer();
			if (activityRef.get().isServicePlaying()) {
				binding.ibnPlayPause.setImageResource(R.drawable.ic_play_wh);
				paused = true;
				activityRef.get().pausePlayback(true);
			} else {
				binding.ibnPlayPause.setImageResource(R.drawable.ic_pause);
				paused = false;
				activityRef.get().resumePlayback();
			}
		});

		// The callback is expected to change the stored setting, so the icon is read back
		// afterwards; the same pattern applies to night mode and resize below.
		binding.ibnOrientation.setOnClickListener(v -> {
			resetHideTimer();
			if (controls != null) {
				controls.onRotationToggle();
			}
			switch (settings.getScreenRotation()) {
				case 0:
					binding.ibnOrientation.setImageResource(R.drawable.ic_auto_rotate);
					break;
				case 1:
					binding.ibnOrientation.setImageResource(R.drawable.ic_portrait);
					break;
				case 2:
					binding.ibnOrientation.setImageResource(R.drawable.ic_landscape);
					break;
			}
		});

		binding.ibnNightMode.setOnClickListener(v -> {
			resetHideTimer();
			if (controls != null) {
				controls.onNightModeToggle();
			}
			if (settings.isNightMode()) {
				binding.ibnNightMode.setImageResource(R.drawable.ic_night_mode_selected);
			} else {
				binding.ibnNightMode.setImageResource(R.drawable.ic_night_mode);
			}
		});

		binding.ibnResize.setOnClickListener(v -> {
			resetHideTimer();
			if (controls != null) {
				controls.onResizeToggle();
			}
			switch (settings.getScreenResize()) {
				case 0:
					binding.ibnResize.setImageResource(R.drawable.ic_fit);
					break;
				case 1:
					binding.ibnResize.setImageResource(R.drawable.ic_crop);
					break;
				case 2:
					binding.ibnResize.setImageResource(R.drawable.ic_stretch);
					break;
				case 3:
					binding.ibnResize.setImageResource(R.drawable.ic_100);
					break;
			}
		});

		// Tapping the duration label asks the callback to mute.
		binding.tvEndTime.setOnClickListener(v -> {
			resetHideTimer();
			if (controls != null) {
				controls.onMute();
			}
		});

		binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				VideoControllerView.this.activityRef.get().pausePlayback(false);
				handler.removeMessages(MESSAGE_FADE_OUT);
				handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress,
										  boolean fromUser) {
				if (!fromUser) {
					return;
				}

				// Inverse of updateProgress's scaling: progress 250 with a duration of 120000
				// seeks to 30000. Changes the code makes itself are ignored.
				long newPosition = progress *
						VideoControllerView.this.activityRef.get()
								.getDuration() / 1000L;
				String time = TimeUtils.formatDuration(newPosition);
				binding.tvCurrentTime.setText(time);

				if (controls != null) {
					controls.onSeek((int) newPosition);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Restarts the progress loop and the auto-hide, and resumes playback unless the
				// user had paused.
				handler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
				if (!handler.hasMessages(MESSAGE_FADE_OUT)) {
					handler.sendEmptyMessageDelayed(MESSAGE_FADE_OUT, TIME_HIDE_OVERLAY_MS);
				}
				if (!paused) {
					VideoControllerView.this.activityRef.get().resumePlayback();
				}
			}
		});

	}

	/**
	 * Scales the position to the bar's 0..1000 range; for example, 30000 of 120000 gives 250. A
	 * zero duration leaves the bar unchanged. Buffer percent times ten gives the secondary bar, so
	 * 40 % becomes 400. After completion the current-time label shows zero.
	 */
	public void updateProgress() {
		PlayerActivity activity = this.activityRef.get();
		long pos = activity.getCurrentPosition();
		long duration = activity.getDuration();

		if (duration > 0) {
			long progress = 1000L * pos / duration;
			binding.seekBar.setProgress((int) progress);
		}
		int percent = activity.getBufferProgress();
		binding.seekBar.setSecondaryProgress(percent * 10);
		String durationText = TimeUtils.formatDuration(duration);
		binding.tvEndTime.setText(durationText);

		if (activity.isPlaybackCompleted()) {
			binding.tvCurrentTime.setText(TimeUtils.formatDuration(0));
		} else {
			String timeText = TimeUtils.formatDuration(pos);
			binding.tvCurrentTime.setText(timeText);
		}
	}

	public void updateTitle() {
		binding.tvTitle.setText(video.getTitle());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN: {
				performClick();
				downX = event.getX();
				downY = event.getY();
				gesture = Gesture.NONE;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (locked) {
					return false;
				}

				float xMovement;
				float yMovement;

				if (gesture == Gesture.NONE) {
					xMovement = event.getX() - downX;
					yMovement = event.getY() - downY;
				} else {
					// Once a gesture is chosen, movement is measured from lastX and lastY instead
					// of the down point.
					xMovement = event.getX() - lastX;
					yMovement = event.getY() - lastY;
				}

				// Horizontal is tested first, so a diagonal move past 100 px on both axes becomes
				// a seek.
				if (gesture == Gesture.NONE && Math.abs(xMovement) > 100) {
					gesture = Gesture.SEEK;
					lastX = event.getX();
					lastY = event.getY();
					// Stops the auto-hide and the progress loop while seeking, so the overlay
					// stays up and the position shown is the seek target.
					seekStart = (int) this.activityRef.get().getCurrentPosition();
					if (controlsShown) {
						handler.removeMessages(MESSAGE_FADE_OUT);
						handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
					}
				} else if (gesture == Gesture.NONE && Math.abs(yMovement) > 100) {
					binding.lytVolumeBrightness.setVisibility(View.VISIBLE);
					lastX = event.getX();
					lastY = event.getY();
					ignoreMove = true;
					if (event.getRawX() >= ScreenUtils.getScreenWidth(getContext(),
							ScreenUtils.UnitType.PIXEL) / 2f) {
						gesture = Gesture.VOLUME;
						binding.ivVolumeBrightness.setImageDrawable(
								getContext().getResources().getDrawable(R.drawable.ic_volume));
						binding.lytPrgBrightness.setVisibility(View.INVISIBLE);
						binding.lytPrgVolume.setVisibility(View.VISIBLE);
						// Remember the volume we had when we started adjusting
						startVolume = VolumeUtils.getVolume(getContext());
					} else if (event.getRawX() < ScreenUtils.getScreenWidth(getContext(),
							ScreenUtils.UnitType.PIXEL) / 2f) {
						gesture = Gesture.BRIGHTNESS;
						binding.ivVolumeBrightness.setImageDrawable(
								getContext().getResources().getDrawable(R.drawable.ic_brightness));
						binding.lytPrgVolume.setVisibility(View.INVISIBLE);
						binding.lytPrgBrightness.setVisibility(View.VISIBLE);
						// Remember the brightness we had when we started adjusting
						brightnessMax = 100;
						float startVal = BrightnessUtils.getBrightness((Activity) getContext());
						// A non-positive reading leaves startBrightness as it was, which after a
						// previous lift is -1.
						if (startVal > 0) {
							startBrightness = startVal * 100;
						}
					}
				}
				if (gesture == Gesture.SEEK) {
					if (xMovement > touchSlop) {
						seekBy(xMovement, Direction.RIGHT);
						// Moves the reference back by half the slop, so each further step needs
						// only about half the slop of movement; with a slop of 16, the next seek
						// fires after more than 8 px.
						lastX = event.getX() - touchSlop / 2;
					} else if (xMovement < -touchSlop) {
						seekBy(-xMovement, Direction.LEFT);
						lastX = event.getX() + touchSlop / 2;
					}
				} else if (gesture == Gesture.VOLUME || gesture == Gesture.BRIGHTNESS) {
					if (ignoreMove) {
						ignoreMove = false;
						return true;
					}
					if (gesture == Gesture.VOLUME) {
						if (yMovement < 0) {
							adjustVolume(-yMovement, Direction.UP);
						} else {
							adjustVolume(yMovement, Direction.DOWN);
						}
					} else if (gesture == Gesture.BRIGHTNESS) {
						if (yMovement < 0) {
							adjustBrightness(-yMovement, Direction.UP);
						} else {
							adjustBrightness(yMovement, Direction.DOWN);
						}
					}
				} else if (event.getPointerCount() == 2 && gesture == Gesture.ZOOM) {
					// Each change in finger spread larger than the slop fires one zoom step and
					// resets the baseline; with no listener, the baseline stays where it was.
					float newDist = spacing(event);
					if (newDist - pinchDistance > touchSlop) {
						if (zoomListener != null) {
							zoomListener.onZoom(ResizeableSurfaceView.ZoomMode.ZOOM_IN);
							pinchDistance = newDist;
							return true;
						}
					}
					if (newDist - pinchDistance < -touchSlop) {
						if (zoomListener != null) {
							zoomListener.onZoom(ResizeableSurfaceView.ZoomMode.ZOOM_OUT);
							pinchDistance = newDist;
						}
					}
				}
				break;
			}

			case MotionEvent.ACTION_UP:
				// A lift with no gesture counts as a tap; otherwise only the gesture is cleared.
				// The baselines reset, and a finished seek resumes playback unless the user paused
				// and, if the controls are shown, restarts the progress loop and auto-hide.
				if (gesture == Gesture.NONE) {
					toggleControls();
				} else {
					gesture = Gesture.NONE;
				}
				seekStart = -1;
				startVolume = -1;
				startBrightness = -1;
				binding.lytVolumeBrightness.setVisibility(View.GONE);
				if (seeking) {
					seeking = false;
					if (!paused) {
						this.activityRef.get().resumePlayback();
					}
					if (controlsShown) {
						handler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
						if (!handler.hasMessages(MESSAGE_FADE_OUT)) {
							handler.sendEmptyMessageDelayed(MESSAGE_FADE_OUT, TIME_HIDE_OVERLAY_MS);
						}
					}
				}
				break;

			// A second finger starts zooming only when no other gesture has begun, and the finger
			// spread at that moment becomes the baseline.
			case MotionEvent.ACTION_POINTER_DOWN:
				if (locked) {
					return false;
				}
				if (gesture == Gesture.NONE) {
					gesture = Gesture.ZOOM;
					pinchDistance = spacing(event);
				}
				break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Determine the space between the first two fingers
	 */
	public float spacing(MotionEvent event) {
		// Gives 0 with fewer than two pointers; ZOOM handling checks for two pointers before
		// calling it.
		if (event.getPointerCount() >= 2) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} else {
			return 0;
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isHidden() {
		return panelsHidden;
	}

	public interface ZoomListener {
		void onZoom(ResizeableSurfaceView.ZoomMode mode);
	}

	private enum Direction {
		RIGHT, LEFT, UP, DOWN
	}

	private enum Gesture {
		NONE, SEEK, VOLUME, BRIGHTNESS, ZOOM
	}

	/**
	 * Usage order is create, then the setters, then attachTo. setVideo must come before attachTo
	 * because initView reads the video, and initView must run before buildLayout and showControls
	 * because both use the binding.
	 */
	public static class ViewControllerBuilder {

		private VideoControllerView videoView;

		public static ViewControllerBuilder create(PlayerActivity context) {
			ViewControllerBuilder builder = new ViewControllerBuilder();
			builder.videoView = new VideoControllerView(context);
			return builder;
		}

		public VideoControllerView attachTo(ViewGroup parent) {
			this.videoView.initView();
			this.videoView.parent = parent;
			this.videoView.buildLayout();
			this.videoView.showControls();
			return this.videoView;
		}

		public ViewControllerBuilder setInteractive(boolean allowInteraction) {
			this.videoView.interactive = allowInteraction;
			return this;
		}

		public ViewControllerBuilder setControls(PlayerCallback controls) {
			this.videoView.controls = controls;
			return this;
		}

		public ViewControllerBuilder setVideo(MediaItem video) {
			this.videoView.video = video;
			return this;
		}

		public ViewControllerBuilder setMenuListener(IntCallback listener) {
			this.videoView.menuListener = listener;
			return this;
		}
	}

	/**
	 * Holds the view weakly, so queued messages do not keep it alive. Messages are dropped once
	 * the view is gone or when no callback is set, which also turns off auto-hide and progress
	 * updates.
	 */
	private static class MessageHandler extends Handler {
		private final WeakReference<VideoControllerView> controller;

		MessageHandler(VideoControllerView view) {
			controller = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoControllerView view = controller.get();
			if (view == null || view.controls == null) {
				return;
			}
			switch (msg.what) {
				// Refreshes the progress and re-posts itself every 100 ms, but only while the
				// controls are shown and playback is running, so the loop ends on its own when
				// either stops.
				case MESSAGE_UPDATE_PROGRESS:
					view.updateProgress();
					if (view.controlsShown && view.activityRef.get().isServicePlaying()) {
						sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, 100);
					}
					break;
				case MESSAGE_FADE_OUT:
					view.hideControls();
					break;
				// Fades the info text out over 300 ms; showOverlayText later sets it back to full
				// opacity.
				case MESSAGE_FADE_OUT_INFO:
					ViewAnimator.of(view.binding.tvInfo)
							.builder()
							.alpha(0)
							.duration(300);
					break;
			}
		}
	}
}
