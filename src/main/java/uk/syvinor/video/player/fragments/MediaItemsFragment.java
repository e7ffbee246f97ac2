/*
 * Shows media items (audio, video or both) from one directory or from the whole device as a list
 * or grid, and lets the user search, sort, play, share, delete and inspect them. onCreate reads
 * the arguments and builds the DAO and preferences; onCreateView starts LoadMediaTask, whose
 * onPostExecute stores and sorts the items, builds a MediaAdapter and attaches it to the
 * RecyclerView with click and filter listeners. The adapter stays null until that load finishes,
 * so the sort and search handlers check for it. A long click opens a contextual action mode for
 * selecting items. A plain click, or Play, hands the list to the MediaQueue singleton and starts
 * PlayerActivity, whose result marks the played rows.
 */
package uk.syvinor.video.player.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.Activities.PlayerActivity;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.adapters.MediaAdapter;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.mediastore.MediaQuery;
import uk.syvinor.video.player.databinding.AbstractSearchResultsBinding;
import uk.syvinor.video.player.dialogs.AlertDialogFragment;
import uk.syvinor.video.player.dialogs.DetailsDialogFragment;
import uk.syvinor.video.player.model.FileItem;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.MediaQueue;
import uk.syvinor.video.player.model.StreamItem;
import uk.syvinor.video.player.model.TrackInfo;
import uk.syvinor.video.player.util.BitmapUtils;
import uk.syvinor.video.player.util.FormatUtils;
import uk.syvinor.video.player.util.ScreenUtils;
import uk.syvinor.video.player.util.ThemeUtils;
import uk.syvinor.video.player.preferences.DefaultPreferences;

public class MediaItemsFragment extends Fragment implements ActionMode.Callback {

	/**
	 * Integer values from the pref_media_view, pref_sort_by and pref_sort_order resource arrays,
	 * loaded in onCreate and written to settings by the options menu.
	 */
	private int[] viewModeValues, sortByValues, sortOrderValues;
	/**
	 * Set by LoadMediaTask.onPostExecute and sorted in place there. It is also the list handed to
	 * MediaQueue when playing, so the player's media_index is an index into this list.
	 */
	private List<MediaItem> mediaItems;
	private AbstractSearchResultsBinding binding;
	private MediaDao mediaRepository;
	/**
	 * Every activity call goes through this reference. The activity is cast to MainActivity in
	 * onCreate, so the fragment only works inside that activity.
	 */
	private WeakReference<MainActivity> activityRef;
	private MediaAdapter adapter;
	private TrackInfo currentDirectory;
	private DefaultPreferences settings;
	private ActionMode actionMode;
	private SearchView searchView;
	/**
	 * Set in onActivityResult when the player returns RESULT_OK and cleared in onResume, so the
	 * empty-list check in onResume runs once per return.
	 */
	private boolean returnedFromPlayer;
	private int mediaType;
	/**
	 * -1 means the whole device; any other value is a folder id looked up in onCreateView and
	 * passed to the directory queries.
	 */
	private int directoryId;
	private boolean openSearch;

	// 1 = audios, 2 = videos, 3 = all media
	private void loadMedia(int mediaType) {
		// Values other than 1, 2 and 3 create the task without executing it, so nothing loads and
		// the progress indicator is never shown.
		AsyncTask<Integer, Void, List<MediaItem>> task = new LoadMediaTask(this);
		switch (mediaType) {
			case 1:
				task.execute(1, directoryId);
				break;
			case 2:
				task.execute(2, directoryId);
				break;
			case 3:
				task.execute(3, directoryId);
				break;
		}
	}

	/**
	 * Builds a new adapter, which drops any current selection, but does not attach it.
	 * setupAdapterListeners must follow, because its setupRecyclerView call is what puts this
	 * adapter on the list.
	 */
	private void updateAdapter(List<MediaItem> items) {
		// A media view of 1 means list rows; any other value gives the grid layout in
		// setupRecyclerView.
		boolean isListView = settings.getMediaView() == 1;
		adapter = new MediaAdapter(activityRef.get(), items, isListView);
	}

	private void setupRecyclerView() {
		RecyclerView.LayoutManager layoutManager;
		// A list is one vertical column. The grid has 3 columns in portrait and 5 in landscape,
		// and onConfigurationChanged repeats the same choice when the orientation changes.
		if (settings.getMediaView() == 1) {
			layoutManager = new LinearLayoutManager(activityRef.get());
			((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
		} else {
			if (ScreenUtils.isPortrait(activityRef.get())) {
				layoutManager = new GridLayoutManager(activityRef.get(), 3);
			} else {
				layoutManager = new GridLayoutManager(activityRef.get(), 5);
			}
		}
		binding.contentList.setAdapter(adapter);
		binding.contentList.setLayoutManager(layoutManager);
		androidx.core.view.ViewCompat.setNestedScrollingEnabled(binding.contentList, false);
	}

	/**
	 * Sorts the given list in place by the stored settings: sort by 1 is title, 2 is size,
	 * anything else is date added; sort order 1 is ascending, anything else descending.
	 */
	private void sortMedia(List<MediaItem> items) {
		if (items == null) return;
		if (settings.getSortOrder() == 1) {
			if (settings.getSortBy() == 1) {
				// Titles are lowercased before comparing, so "apple" sorts before "Banana", while
				// a plain comparison would put every capital first.
				Collections.sort(items, (item1, item2) -> item1.getTitle().toLowerCase().compareTo(item2.getTitle().toLowerCase()));
			} else if (settings.getSortBy() == 2) {
				Collections.sort(items, (item1, item2) -> {
					long size1 = item1.getSize();
					long size2 = item2.getSize();
					// Compares the longs explicitly rather than subtracting them, so a difference
					// that overflows an int cannot flip the sign. Sizes 10 and 20 give -1, putting
					// 10 first.
					return size1 < size2 ? -1 : size1 == size2 ? 0 : 1;
				});
			} else {
				Collections.sort(items, (item1, item2) -> {
					long date1 = item1.getDateAdded();
					long date2 = item2.getDateAdded();
					return date1 < date2 ? -1 : date1 == date2 ? 0 : 1;
				});
			}
		} else {
			if (settings.getSortBy() == 1) {
				Collections.sort(items, (item1, item2) -> item2.getTitle().toLowerCase().compareTo(item1.getTitle().toLowerCase()));
			} else if (settings.getSortBy() == 2) {
				Collections.sort(items, (o1, o2) -> {
					// Descending order reads the second item's value into size1, which reverses
					// the comparison: sizes 10 and 20 now give 1, so 20 comes first.
					long size1 = o2.getSize();
					long size2 = o1.getSize();
					return size1 < size2 ? -1 : size1 == size2 ? 0 : 1;
				});
			} else {
				Collections.sort(items, (o1, o2) -> {
					long date1 = o2.getDateAdded();
					long date2 = o1.getDateAdded();
					return date1 < date2 ? -1 : date1 == date2 ? 0 : 1;
				});
			}
		}
	}

	/**
	 * Attaches the adapter first and then registers its listeners. Both the load and the list/grid
	 * switch call this after updateAdapter.
	 */
	private void setupAdapterListeners() {
		setupRecyclerView();
		adapter.setClickListener(new MediaAdapter.MediaClickListener() {
			@Override
			public void onItemLongClick(int position, MediaItem mediaItem) {
				// A long click only starts the action mode. While one is open, long clicks do
				// nothing and plain clicks toggle the selection instead.
				if (actionMode == null) {
					adapter.toggleSelection(position, mediaItem.getKey());
					actionMode = activityRef.get().startActionMode(MediaItemsFragment.this);
					// The title reads selected over total, for example "1/12" after the first long
					// click.
					actionMode.setTitle(adapter.getSelectedCount() + "/" + adapter.getItemCount());
				}
			}

			@Override
			public void onItemClick(int position, MediaItem mediaItem) {
				if (actionMode != null) {
					adapter.toggleSelection(position, mediaItem.getKey());
					// Invalidating reruns onPrepareActionMode, which updates the title and the
					// single-item actions for the new selection count.
					actionMode.invalidate();
					if (adapter.getSelectedCount() == 0) {
						actionMode.finish();
					} else if (adapter.getItemCount() == adapter.getSelectedCount()) {
						// Menu item at index 4 switches its title between the deselect-all and
						// select-all strings so it matches what onActionItemClicked will do with
						// it.
						actionMode.getMenu().getItem(4).setTitle(getString(R.string.action_deselect_all));
					} else {
						actionMode.getMenu().getItem(4).setTitle(getString(R.string.action_select_all));
					}
				} else {
					// A null key or a missing file shows a toast and starts the worker service
					// instead of the player.
					if (mediaItem.getKey() != null) {
						File file = new File(mediaItem.getKey());
						if (file.exists()) {
							MediaQueue queue = MediaQueue.getInstance();
							// The queue takes the directory id as its position and the full loaded
							// list as its items; the intent carries only the index of the tapped
							// item within that list.
							queue.setPosition(directoryId);
							queue.setItems(mediaItems);
							Intent playerActivity = new Intent(activityRef.get(), PlayerActivity.class);
							playerActivity.putExtra("media_index", mediaItems.indexOf(mediaItem));
							// Request code 12142 is the one onActivityResult checks for before it
							// refreshes the played rows.
							activityRef.get().startActivityForResultWithSlide(playerActivity, 12142);
						} else {
							Toast.makeText(activityRef.get(), "Media file does not exists.", Toast.LENGTH_LONG).show();
							activityRef.get().startWorkerService(true);
						}
					} else {
						Toast.makeText(activityRef.get(), "Media file does not exists.", Toast.LENGTH_LONG).show();
						activityRef.get().startWorkerService(true);
					}
				}
			}
		});
		// Runs after each filter pass. With no matches the list becomes INVISIBLE, so it keeps its
		// space, and the no-results view shows. The views are only swapped back when the
		// no-results view was showing.
		adapter.setFilterListener(() -> {
			if (adapter.getItemCount() == 0) {
				binding.noResultsLayout.setVisibility(View.VISIBLE);
				binding.contentList.setVisibility(View.INVISIBLE);
			} else {
				if (binding.noResultsLayout.getVisibility() == View.VISIBLE) {
					binding.noResultsLayout.setVisibility(View.GONE);
					binding.contentList.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Stores the three values under the keys that onCreate reads back. Pass -1 as directoryId to
	 * list the whole device.
	 */
	public static MediaItemsFragment newInstance(int mediaType, int directoryId, boolean openSearch) {
		MediaItemsFragment fragment = new MediaItemsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", mediaType);
		bundle.putInt("directory_id", directoryId);
		bundle.putBoolean("open_search", openSearch);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
		// The action is taken on the first selected key's item where only one item is used: Play,
		// Share and single-item Details.
		final List<String> selectedItems = adapter.getSelectedKeys();
		final MediaItem selectedItem = adapter.getItemByPath(selectedItems.get(0));
		switch (item.getItemId()) {
			case R.id.action_play:
				if (selectedItem.getKey() != null) {
					File file = new File(selectedItem.getKey());
					if (file.exists()) {
						MediaQueue queue = MediaQueue.getInstance();
						queue.setPosition(directoryId);
						queue.setItems(mediaItems);
						Intent intent = new Intent(activityRef.get(), PlayerActivity.class);
						intent.putExtra("media_index", mediaItems.indexOf(selectedItem));
						activityRef.get().startActivityForResultWithSlide(intent, 12142);
					} else {
						Toast.makeText(activityRef.get(), "Media file does not exists.", Toast.LENGTH_LONG).show();
						activityRef.get().startWorkerService(true);
					}
				} else {
					Toast.makeText(activityRef.get(), "Media file does not exists.", Toast.LENGTH_LONG).show();
					activityRef.get().startWorkerService(true);
				}
				mode.finish();
				break;

			case R.id.action_delete:
				AlertDialogFragment.AlertDialogBuilder alertBuilder = AlertDialogFragment.AlertDialogBuilder.create(activityRef.get());
				alertBuilder.setTitle("Delete Media");
				alertBuilder.setTextColor(activityRef.get().getThemedContentColor());
				alertBuilder.setBackgroundColor(activityRef.get().getBackgroundColor());
				alertBuilder.setIconRes(R.drawable.ic_delete_bk);
				alertBuilder.setListener(new AlertDialogFragment.AlertListener() {
					@Override
					public void onPositive() {
						// Ids are collected only once the user confirms, from the keys captured
						// when the action was clicked. DeleteMediaTask reloads the list when it
						// finishes.
						List<Long> selectedIds = new ArrayList<>();
						for (String key : selectedItems) {
							selectedIds.add(adapter.getItemByPath(key).getId());
						}
						new DeleteMediaTask(MediaItemsFragment.this).execute(selectedIds);
						mode.finish();
					}

					@Override
					public void onNegative() {

					}

					@Override
					public void onDismiss() {

					}
				});
				if (selectedItems.size() == 1) {
					alertBuilder.setMessage("Are you sure you want to delete \"" + selectedItem.getTitle() + "\"?");
				} else {
					// With several items the message names the count and then lists each selected
					// title on its own line.
					StringBuilder sb = new StringBuilder("Are you sure you want to delete " + selectedItems.size() + " selected media items? i.e.\n");
					for (String key : selectedItems) {
						sb.append("\"").append(adapter.getItemByPath(key).getTitle()).append("\"").append("\n");
					}
					alertBuilder.setMessage(sb.toString());
				}
				alertBuilder.show();
				break;

			case R.id.action_share:
				MediaScannerConnection.scanFile(activityRef.get(),
						new String[]{
								selectedItem.getKey()
						}, null, (path, uri) -> {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType(selectedItem instanceof FileItem ? "video/*" : "audio/*");
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, selectedItem.getTitle());
							shareIntent.putExtra(Intent.EXTRA_TITLE, selectedItem.getTitle());
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
							shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
							activityRef.get().startActivity(Intent.createChooser(shareIntent, "Share this video"));
						});
				break;

			case R.id.action_details:
				DetailsDialogFragment.DetailsDialogBuilder detailsBuilder = DetailsDialogFragment.DetailsDialogBuilder.create(activityRef.get());
				detailsBuilder.setTitle(getString(R.string.heading_media_detail));
				detailsBuilder.setTextColor(activityRef.get().getThemedContentColor());
				detailsBuilder.setBackgroundColor(activityRef.get().getBackgroundColor());
				detailsBuilder.setIconRes(R.drawable.icd_details);
				detailsBuilder.setCancelable(false);
				detailsBuilder.setListener(new DetailsDialogFragment.DetailsListener() {
					@Override
					public void onPositive() {

					}

					@Override
					public void onDismiss() {

					}
				});
				// A single item shows its own fields. Several items show only the count and their
				// summed size, for example three items of 1, 2 and 3 MB give a total of 6 MB.
				if (selectedItems.size() == 1) {
					detailsBuilder.addRow("Name: ", selectedItem.getTitle());
					detailsBuilder.addRow("Path: ", selectedItem.getKey());
					detailsBuilder.addRow("Size: ", selectedItem.getSizeText());
					detailsBuilder.addRow("Duration: ", selectedItem.getDurationText());
					detailsBuilder.addRow("Date Added: ", selectedItem.getDateText());
					detailsBuilder.addRow("Mime: ", selectedItem.getMimeType());
					detailsBuilder.addRow("Directory: ", selectedItem.getFolder().getPath());
					// type 1 is a video item, type 2 an audio item
					if (selectedItem.getType() == 1) {
						detailsBuilder.addRow("Resolution: ", ((FileItem) selectedItem).getResolution());
					} else if (selectedItem.getType() == 2) {
						StreamItem mediaStream = (StreamItem) selectedItem;
						detailsBuilder.addRow("Artist: ", mediaStream.getArtist());
						detailsBuilder.addRow("Album: ", mediaStream.getAlbum());
					}
				} else {
					detailsBuilder.addRow("Selected: ", String.valueOf(selectedItems.size()));
					long totalSize = 0;
					for (String key : selectedItems) {
						totalSize += adapter.getItemByPath(key).getSize();
					}
					detailsBuilder.addRow("Total Size: ", FormatUtils.formatBytes(totalSize, false));
				}
				detailsBuilder.show();
				break;

			case R.id.action_select_deselect:
				// When everything is already selected, clearing the selection and finishing the
				// mode deselects all. Otherwise every item is selected and the title turns to
				// deselect-all.
				if (adapter.getItemCount() == adapter.getSelectedCount()) {
					adapter.clearSelection();
					mode.finish();
				} else {
					adapter.selectAll();
					mode.invalidate();
					item.setTitle(getString(R.string.action_deselect_all));
				}
				break;
		}
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
		// onOptionsItemSelected are not called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 12142) {
				returnedFromPlayer = true;
				// Only a RESULT_OK from the player with request code 12142 reaches here. Indexes
				// the player reports as played are passed on to the adapter's refreshItems.
				activityRef.get().rotateAds();
				ArrayList<Integer> playedIndexes = data.getIntegerArrayListExtra("played_indexes");
				if (playedIndexes != null && !playedIndexes.isEmpty()) {
					adapter.refreshItems(playedIndexes);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only media view 2 gets a new grid; in list view the layout is independent of
		// orientation.
		if (settings.getMediaView() == 2) {
			GridLayoutManager layoutManager;
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layoutManager = new GridLayoutManager(activityRef.get(), 5);
			} else {
				layoutManager = new GridLayoutManager(activityRef.get(), 3);
			}
			binding.contentList.setLayoutManager(layoutManager);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			mediaType = arguments.getInt("type");
			directoryId = arguments.getInt("directory_id");
			openSearch = arguments.getBoolean("open_search");
		}
		// The activity is cast to MainActivity here. The DAO, settings and resource arrays below
		// all need it, so they are built before onCreateView uses them.
		activityRef = new WeakReference<>((MainActivity) getActivity());
		mediaRepository = new MediaDao(activityRef.get().getApplicationContext());
		settings = new DefaultPreferences(activityRef.get());
		viewModeValues = activityRef.get().getResources().getIntArray(R.array.pref_media_view);
		sortByValues = activityRef.get().getResources().getIntArray(R.array.pref_sort_by);
		sortOrderValues = activityRef.get().getResources().getIntArray(R.array.pref_sort_order);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater menuInflater = mode.getMenuInflater();
		menuInflater.inflate(R.menu.menu_cab_media, menu);
		// The drawer is locked closed while the contextual bar is shown. onDestroyActionMode unlocks it.
		activityRef.get().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.menu_media, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_media_items, container, false);
		Drawable alertDrawable = BitmapUtils.tintDrawable(androidx.core.content.ContextCompat.getDrawable(activityRef.get(), R.drawable.ic_no_search_results), activityRef.get().getThemedContentColor());
		binding.noResultsImage.setImageDrawable(alertDrawable);
		// For a directory whose folder record is missing, a toast is shown, the worker service is
		// started and no load runs, so the list stays empty.
		if (directoryId != -1) {
			currentDirectory = mediaRepository.getFolderById(directoryId);
			if (currentDirectory == null) {
				Toast.makeText(activityRef.get(), "Directory does not exists.", Toast.LENGTH_LONG).show();
				activityRef.get().startWorkerService(true);
			} else {
				loadMedia(mediaType);
			}
		} else {
			loadMedia(mediaType);
		}
		return binding.getRoot();
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Clearing the field lets the next long click start a fresh action mode and makes plain
		// clicks open the player again.
		actionMode = null;
		adapter.clearSelection();
		activityRef.get().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_list_grid:
				// Switching to list stores the first pref_media_view value and switching to grid
				// the second. The adapter is then rebuilt so rows use the new layout, which also
				// drops any selection.
				if (settings.getMediaView() != 1) {
					item.setTitle(R.string.action_list_view);
					item.setIcon(ThemeUtils.getThemeDrawable(activityRef.get(), R.attr.drawableThemedMenuList));
					settings.setMediaView(viewModeValues[0]);
				} else {
					item.setTitle(R.string.action_grid_view);
					item.setIcon(ThemeUtils.getThemeDrawable(activityRef.get(), R.attr.drawableThemedMenuGrid));
					settings.setMediaView(viewModeValues[1]);
				}
				updateAdapter(mediaItems);
				setupAdapterListeners();
				break;

			case R.id.action_by_name:
				// The sort-by index mirrors sortMedia's codes: index 0 for name, 1 for size, 2 for
				// date added.
				settings.setSortBy(sortByValues[0]);
				// Re-sorts the adapter's own list in place, then redraws every row. Before a load has
				// built the adapter, only the setting is kept, and the load sorts by it.
				if (adapter != null) {
					sortMedia(adapter.getItems());
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.action_by_date_added:
				settings.setSortBy(sortByValues[2]);
				if (adapter != null) {
					sortMedia(adapter.getItems());
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.action_by_size:
				settings.setSortBy(sortByValues[1]);
				if (adapter != null) {
					sortMedia(adapter.getItems());
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.action_ascending:
				settings.setSortOrder(sortOrderValues[0]);
				if (adapter != null) {
					sortMedia(adapter.getItems());
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.action_descending:
				settings.setSortOrder(sortOrderValues[1]);
				if (adapter != null) {
					sortMedia(adapter.getItems());
					adapter.notifyDataSetChanged();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Menu items 0 and 1 are shown only when exactly one item is selected and hidden for more.
		// At zero they are left unchanged, since onItemClick finishes the mode then.
		if (adapter.getSelectedCount() == 1) {
			menu.getItem(0).setVisible(true);
			menu.getItem(1).setVisible(true);
		} else if (adapter.getSelectedCount() > 1) {
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
		}
		mode.setTitle(adapter.getSelectedCount() + "/" + adapter.getItemCount());
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Ticks the menu entries that match the stored view, sort key and sort order, using the
		// same value codes as sortMedia.
		super.onPrepareOptionsMenu(menu);
		MenuItem listItem = menu.findItem(R.id.action_list_grid);
		if (settings.getMediaView() == 1) {
			listItem.setIcon(ThemeUtils.getThemeDrawable(activityRef.get(), R.attr.drawableThemedMenuList));
		} else {
			listItem.setTitle(R.string.action_grid_view);
			listItem.setIcon(ThemeUtils.getThemeDrawable(activityRef.get(), R.attr.drawableThemedMenuGrid));
		}
		if (settings.getSortBy() == 1) {
			menu.findItem(R.id.action_by_name).setChecked(true);
		} else if (settings.getSortBy() == 2) {
			menu.findItem(R.id.action_by_size).setChecked(true);
		} else {
			menu.findItem(R.id.action_by_date_added).setChecked(true);
		}
		if (settings.getSortOrder() == 1) {
			menu.findItem(R.id.action_ascending).setChecked(true);
		} else {
			menu.findItem(R.id.action_descending).setChecked(true);
		}
		// The search field narrows the adapter's filter on every keystroke and on submit.
		// Returning false leaves the SearchView's default handling in place.
		searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		ImageView searchButton = searchView.findViewById(R.id.search_button);
		searchButton.setImageDrawable(ThemeUtils.getThemeDrawable(activityRef.get(), R.attr.drawableThemedMenuSearch));
		if (directoryId != -1) {
			searchView.setQueryHint("Search this directory");
		} else {
			searchView.setQueryHint("Search this device");
		}
		searchView.setFocusable(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				if (adapter != null) {
					adapter.getFilter().filter(query);
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				if (adapter != null) {
					adapter.getFilter().filter(query);
				}
				return false;
			}
		});
		// When opened straight into search, the field starts expanded and closing it acts as a
		// back press.
		if (openSearch) {
			searchView.setIconified(false);
			searchView.setOnCloseListener(() -> {
				activityRef.get().onBackPressed();
				return true;
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Whole-device views are titled by media type; a directory view uses the folder's name,
		// and no title is set if the folder was not found.
		if (directoryId == -1) {
			switch (mediaType) {
				case 1:
					activityRef.get().setToolbarTitle(getString(R.string.nav_all_audios));
					break;

				case 2:
					activityRef.get().setToolbarTitle(getString(R.string.nav_all_videos));
					break;

				case 3:
					activityRef.get().setToolbarTitle(getString(R.string.nav_all_media));
					break;
			}
		} else {
			if (currentDirectory != null) {
				activityRef.get().setToolbarTitle(currentDirectory.getName());
			}
		}

		if (returnedFromPlayer) {
			// If the list is empty after returning from the player, the screen backs out and the
			// worker service is started.
			if (mediaItems.isEmpty()) {
				activityRef.get().onBackPressed();
				activityRef.get().startWorkerService(true);
			}
			returnedFromPlayer = false;
		}
	}

	/**
	 * Returns true when there is nothing to close, either no search view yet or one already
	 * collapsed. Otherwise it collapses the search field and returns false.
	 */
	public boolean closeSearchIfOpen() {
		if (searchView == null || searchView.isIconified()) {
			return true;
		}
		searchView.setIconified(true);
		return false;
	}

	/**
	 * Loads items for one media type off the main thread. It holds the fragment weakly;
	 * onPostExecute skips all work when the fragment is gone.
	 */
	private static class LoadMediaTask extends AsyncTask<Integer, Void, List<MediaItem>> {
		private WeakReference<MediaItemsFragment> fragmentRef;

		LoadMediaTask(MediaItemsFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		// params[0] is the media type, params[1] the directory id or -1 for the whole device
		@Override
		protected List<MediaItem> doInBackground(Integer... params) {
			// A media type outside 1–3 leaves this null, as does a load that finds no rows.
			// onPostExecute then returns to the content screen through returnToContent.
			List<MediaItem> result = null;
			// Each type picks its query by the directory id: -1 loads every item of that type, any
			// other id only that folder's items.
			switch (params[0]) {
				case 1:
					if (params[1] != -1) {
						result = fragmentRef.get().mediaRepository.getAudiosByDirectory(params[1]);
					} else {
						result = fragmentRef.get().mediaRepository.getAudios();
					}
					break;

				case 2:
					if (params[1] != -1) {
						result = fragmentRef.get().mediaRepository.getVideosByDirectory(params[1]);
					} else {
						result = fragmentRef.get().mediaRepository.getVideos();
					}
					break;

				case 3:
					if (params[1] != -1) {
						result = fragmentRef.get().mediaRepository.getMediaByDirectory(params[1]);
					} else {
						result = fragmentRef.get().mediaRepository.getAllMedia();
					}
					break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<MediaItem> mediaList) {
			MediaItemsFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			// Hides the progress shown in onPreExecute, then stores, sorts and displays the items.
			// These steps must keep this order, since updateAdapter wraps the sorted list and
			// setupAdapterListeners attaches the result.
			fragment.activityRef.get().setProgressVisibility(View.GONE);
			if (mediaList != null) {
				fragment.mediaItems = mediaList;
				fragment.sortMedia(fragment.mediaItems);
				fragment.updateAdapter(mediaList);
				fragment.setupAdapterListeners();
			} else {
				fragment.activityRef.get().returnToContent();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragmentRef.get().activityRef.get().setProgressVisibility(View.VISIBLE);
		}
	}

	/**
	 * Deletes the given item ids and then reloads the fragment's list. The fragment is held
	 * weakly, and the reload is skipped when it is gone.
	 */
	public static class DeleteMediaTask extends AsyncTask<List<Long>, Void, Void> {
		private WeakReference<MediaItemsFragment> fragmentRef;

		DeleteMediaTask(MediaItemsFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		// Removes the items from the media store first, then from the local database
		@Override
		@SafeVarargs
		protected final Void doInBackground(List<Long>... params) {
			MediaQuery query = new MediaQuery(fragmentRef.get().activityRef.get());
			query.deleteVideos(params[0]);
			fragmentRef.get().mediaRepository.deleteMediaByIds(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			MediaItemsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// Reloads with the same media type, which builds a new adapter, so removed rows
				// disappear and the selection starts empty.
				fragment.loadMedia(fragment.mediaType);
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}
}
