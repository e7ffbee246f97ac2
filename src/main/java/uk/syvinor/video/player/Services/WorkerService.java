package uk.syvinor.video.player.Services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.core.app.NotificationCompat;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.mediastore.FolderRepository;
import uk.syvinor.video.player.mediastore.MediaQuery;
import uk.syvinor.video.player.mediastore.ThumbnailProvider;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.TrackInfo;
import uk.syvinor.video.player.enums.LoadState;

/**
 * Runs media loading on the "WorkerThread" looper and thumbnail capture on a second thread, and
 * reports load results to the bound listener on the main thread.
 */
public class WorkerService extends Service
{
	/**
	 * Message 2345 reloads media; arg1 == 1 marks the reload as scheduled, which makes
	 * refreshMedia report a result and re-arm the timer.
	 */
	private final class PeriodicHandler extends Handler
	{
		private WeakReference<WorkerService> serviceRef;

		PeriodicHandler(Looper looper, WorkerService service)
		{
			super(looper);
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg)
		{
			WorkerService service = serviceRef.get();
			// 2345: load media data
			if (msg.what == 2345) {
				boolean scheduled = msg.arg1 == 1;
				service.refreshMedia(scheduled);
				// Re-arms the one-minute (60000 ms) cycle only when nothing is queued, so a
				// scheduled refresh that already rescheduled itself is not doubled.
				if (!periodicHandler.hasMessages(2345)) {
					sendEmptyMessageDelayed(2345, 60000L);
				}
			}
		}
	}

	/**
	 * Thumbnails get their own looper so slow capture work does not hold up the next media reload.
	 */
	private final class ThumbnailHandler extends Handler
	{
		private WeakReference<WorkerService> serviceRef;

		ThumbnailHandler(Looper looper, WorkerService service)
		{
			super(looper);
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg)
		{
			WorkerService service = serviceRef.get();
			// 2355: capture thumbnails
			if (msg.what == 2355) {
				// obj is the item list sent by refreshMedia; a message without a list is ignored.
				List<MediaItem> capturePending = (List<MediaItem>) msg.obj;
				if (capturePending != null) {
					ThumbnailProvider thumbProvider
							= new ThumbnailProvider(service);
					thumbProvider.loadThumbnails(capturePending);
				}
			}
		}
	}

	/**
	 * Bound to the main looper, so the listener is always called on the UI thread.
	 */
	private final class CallbackHandler extends Handler
	{
		private WeakReference<WorkerService> serviceRef;

		CallbackHandler(Looper looper, WorkerService service)
		{
			super(looper);
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg)
		{
			WorkerService service = serviceRef.get();
			// 3145: notify the listener about the load result
			if (msg.what == 3145) {
				boolean dataChanged = msg.arg1 == 1;
				if (service.listener != null) {
					service.listener.onResult(dataChanged);
					// The load is over, so foreground mode and its notification end either way.
					service.stopForeground(true);
				} else {
					// No listener yet, post the result again
					Message loadMsg = callbackHandler.obtainMessage(3145);
					loadMsg.arg1 = msg.arg1;
					callbackHandler.sendMessage(loadMsg);
				}
			}
		}
	}

	private CallbackHandler callbackHandler;
	private MediaDao database;
	private LoadListener listener;
	private LocalBinder binder = new LocalBinder();
	private PeriodicHandler periodicHandler;
	private ThumbnailHandler thumbnailHandler;

	/**
	 * handle Bind requests
	 * @param intent provide intent from Client
	 * @return binder giving access to this service
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * Interface implemented by the Client
	 * For receiving load finished signals
	 */
	public interface LoadListener
	{
		void onResult(boolean dataChanged);
	}

	@Override
	public void onCreate()
	{
		// to avoid cpu-blocking, we need a background thread
		// to handle our long-running operation
		HandlerThread thread = new HandlerThread
				("WorkerThread", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// get the HandlerThread's Looper and use it for our Handler
		Looper serviceLooper = thread.getLooper();
		periodicHandler = new PeriodicHandler(serviceLooper, this);

		// to avoid cpu-blocking, we need a background thread
		// to handle our long-running operation
		HandlerThread thumbThread = new HandlerThread
				("ThumbnailsThread", Process.THREAD_PRIORITY_BACKGROUND);
		thumbThread.start();

		Looper thumbLooper = thumbThread.getLooper();
		thumbnailHandler = new ThumbnailHandler(thumbLooper, this);

		callbackHandler = new CallbackHandler(Looper.getMainLooper(), this);

		database = new MediaDao(getApplicationContext());

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The reload timer, pending thumbnails and any undelivered result end with the service.
		// The database handle is shared by every MediaDao, so it stays open.
		periodicHandler.getLooper().quit();
		thumbnailHandler.getLooper().quit();
		callbackHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Handles start requests. A reset flag in the intent
	 * triggers an immediate reload of the media data.
	 *
	 * @param intent start request
	 * @return Indicates the flow control behaviour
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		boolean resetRequested = intent.getBooleanExtra
				("reset_time_flag", false);

		// A reset drops any pending reload and runs one at once as scheduled, so the one-minute
		// timer restarts from now.
		if (resetRequested) {
			periodicHandler.removeMessages(2345);

			Message loadMsg = periodicHandler.obtainMessage(2345);
			loadMsg.arg1 = 1;
			periodicHandler.sendMessage(loadMsg);
		}

		// If the service gets killed, have it restarted
		// with the last intent redelivered.
		return START_REDELIVER_INTENT;
	}

	public class LocalBinder extends Binder
	{
		/**
		 * Request instance of the Bound Service
		 *
		 * @return the enclosing Service instance
		 */
		public WorkerService getService()
		{
			// Return this instance of WorkerService
			// so clients can call public methods
			return WorkerService.this;
		}
	}

	/**
	 * Build notification for foreground service
	 */
	private Notification buildNotification(final LoadState state)
	{
		NotificationCompat.Builder builder
				= new NotificationCompat.Builder
				(this, "welrelix.hd.video.player.videoplayer");
		builder.setSmallIcon(R.drawable.ic_play_wh);
		switch (state) {
			case DataLoading:
				builder.setContentTitle
						(getResources().getString(R.string.app_name));
				builder.setContentText
						("Player is loading media files.");
				break;
		}
		return builder.build();
	}

	/**
	 * Loads the media on the device, stores it in the database
	 * and reports whether anything changed
	 */
	public void refreshMedia(boolean scheduled)
	{
		// The foreground notification is shown only for the first load, when the database holds no
		// media yet.
		boolean firstTime = !database.hasMedia();
		if (firstTime) {
			Notification notification
					= buildNotification
					(LoadState.DataLoading);
			startForeground(1242, notification);
		}

		FolderRepository repository = new FolderRepository(this);
		MediaQuery mediaQuery = new MediaQuery(this);
		List<MediaItem> mediaMounted = mediaQuery.getAllMedia();
		List<TrackInfo> currentFolders = repository.groupByFolder(mediaMounted);
		// No new capture is queued while one is still waiting, so captures never pile up behind
		// each other.
		if (!thumbnailHandler.hasMessages(2355)) {
			Message thumbMsg = thumbnailHandler.obtainMessage
					(2355);
			thumbMsg.obj = mediaMounted;
			thumbnailHandler.sendMessage(thumbMsg);
		}
		database.saveFolders(currentFolders);

		// Every sync step below runs even once a change is known, so the database is always fully
		// updated; the flag only records whether any step changed something.
		boolean dataChanged = database.saveMedia(mediaMounted);

		// Joins item ids with commas and no trailing comma: ids 4, 9 and 12 give "4,9,12".
		StringBuilder mediaBuilder = new StringBuilder();
		for (int i = 0; i < mediaMounted.size(); i++) {
			MediaItem item = mediaMounted.get(i);
			mediaBuilder.append(item.getId());
			if (i < (mediaMounted.size() - 1)) {
				mediaBuilder.append(",");
			}
		}
		String mediaListCs = mediaBuilder.toString();
		if (!dataChanged) {
			dataChanged = database.deleteMediaNotIn(mediaListCs);
		} else {
			database.deleteMediaNotIn(mediaListCs);
		}

		if (!dataChanged) {
			dataChanged = database.deleteOrphanFolders() > 0;
		} else {
			database.deleteOrphanFolders();
		}

		// A result is posted only for the first load or a scheduled one, and never while an
		// earlier result is still queued.
		if (firstTime || scheduled) {
			if (!callbackHandler.hasMessages(3145)) {
				Message loadMsg = callbackHandler.obtainMessage(3145);
				loadMsg.arg1 = dataChanged ? 1 : 0;
				callbackHandler.sendMessage(loadMsg);
			}
		}

		// Replaces any queued reload with one a minute from now, keeping a single timer.
		if (scheduled) {
			periodicHandler.removeMessages(2345);
			periodicHandler.sendEmptyMessageDelayed
					(2345, 60000L);
		}
	}

	/**
	 * Register a listener to be notified of
	 * load finished events
	 *
	 * @param loadListener listener
	 */
	public void setListener(LoadListener loadListener)
	{
		// A non-null listener starts a load at once unless one is already queued; passing null
		// only clears the listener.
		listener = loadListener;
		if (listener != null) {
			if (!periodicHandler.hasMessages(2345)) {
				Message loadMsg =
						periodicHandler.
								obtainMessage(2345);
				loadMsg.arg1 = 1;
				periodicHandler.sendMessage(loadMsg);
			}
		}
	}
}
