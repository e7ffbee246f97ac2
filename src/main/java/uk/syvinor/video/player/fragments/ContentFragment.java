package uk.syvinor.video.player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.adapters.DirectoryAdapter;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.databinding.SwipeContentBinding;
import uk.syvinor.video.player.model.TrackInfo;

/**
 * The directories screen: every folder with its name, path and size. A tap opens the folder's
 * media, and pulling down rescans the library.
 */
public class ContentFragment extends Fragment {

	private SwipeContentBinding binding;
	private MediaDao mediaRepository;
	private WeakReference<MainActivity> activityRef;

	public static ContentFragment newInstance() {
		return new ContentFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainActivity, as for MediaItemsFragment.
		activityRef = new WeakReference<>((MainActivity) getActivity());
		mediaRepository = new MediaDao(activityRef.get().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_directories, container, false);
		binding.contentRecycler.setLayoutManager(new LinearLayoutManager(activityRef.get()));
		// The swipe indicator shows the rescan. The worker's listener calls refresh when it is done.
		binding.swipeRefreshLayout.setOnRefreshListener(() -> activityRef.get().startWorkerService(false));
		refresh();
		return binding.getRoot();
	}

	@Override
	public void onResume() {
		super.onResume();
		activityRef.get().setToolbarTitle(getString(R.string.app_name));
	}

	/**
	 * Reloads every folder (type 3) from the database and stops the swipe indicator.
	 */
	public void refresh() {
		binding.swipeRefreshLayout.setRefreshing(false);
		final List<TrackInfo> folders = mediaRepository.getFolders(3);
		DirectoryAdapter adapter = new DirectoryAdapter(activityRef.get(), activityRef.get().getThemedContentColor(), 3, folders);
		adapter.setItemClickListener(new DirectoryAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The same tag as MainActivity.onCreate, so onBackPressed finds the folder screen.
				FragmentTransaction transaction = activityRef.get().getSupportFragmentManager().beginTransaction();
				transaction.addToBackStack("directory_content_fragment");
				transaction.replace(R.id.lyt_fragment, MediaItemsFragment.newInstance(3, folders.get(position).getId(), false),
						"directory_content_fragment");
				transaction.commit();
			}

			@Override
			public void onItemLongClick(int position) {

			}
		});
		binding.contentRecycler.setAdapter(adapter);
	}
}
