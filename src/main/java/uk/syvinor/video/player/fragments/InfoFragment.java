/*
 * Builds a full-screen message from the type, heading and message that newInstance stores in the
 * fragment's arguments. onCreateView reads them back, so the fragment must be created through
 * newInstance or getArguments is null there. The icon is chosen by type and tinted with the host's
 * content colour. The button's visibility follows the type.
 */
package uk.syvinor.video.player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.databinding.PermissionBinding;
import uk.syvinor.video.player.util.BitmapUtils;

/**
 * A full screen message with an icon: type 2 no data, 3 loading, 4 permission error. Only type 4
 * shows the button that asks for the storage permissions again.
 */
public class InfoFragment extends Fragment {

	/**
	 * The values go into arguments rather than fields, so a fragment that the system rebuilds gets
	 * them back.
	 */
	public static InfoFragment newInstance(int type, String heading, String message) {
		InfoFragment fragment = new InfoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("heading", heading);
		bundle.putString("message", message);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PermissionBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_info, container, false);
		// The host must be a MainActivity, which supplies the content colour and the permission
		// request. Any other host fails here with a ClassCastException.
		MainActivity activity = (MainActivity) getActivity();
		int type = getArguments().getInt("type");
		binding.infoShortText.setText(getArguments().getString("heading"));
		binding.infoLongText.setText(getArguments().getString("message"));
		// Type 4 gets the warning icon and type 3 the media icon. Every other type, 2 included,
		// gets the no-results icon.
		int iconRes = type == 4 ? R.drawable.icd_warning : type == 3 ? R.drawable.ic_default_media : R.drawable.ic_no_search_results;
		binding.infoImage.setImageDrawable(BitmapUtils.tintDrawable(ContextCompat.getDrawable(activity, iconRes), activity.getThemedContentColor()));
		binding.askPermissionButton.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
		// The listener is set for every type, but the user can reach it only when the button is
		// visible.
		binding.askPermissionButton.setOnClickListener(view -> activity.requestStoragePermissions());
		return binding.getRoot();
	}
}
