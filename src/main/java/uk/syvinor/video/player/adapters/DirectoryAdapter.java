/*
 * Shows folder entries in a RecyclerView. Each row has a tinted folder icon, a name, a path and a
 * byte size chosen by mode. Selection is a set of adapter positions: toggleSelection and
 * clearSelection change it, getSelectedPositions and getSelectedCount read it, and
 * onBindViewHolder paints each row's background from it. Clicks and long clicks go to the
 * ItemClickListener with the row's position at click time. The activity is held weakly, so margin
 * and background work is skipped once it is gone.
 */
package uk.syvinor.video.player.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.databinding.AbstractVideoItemBinding;
import uk.syvinor.video.player.model.TrackInfo;
import uk.syvinor.video.player.util.BitmapUtils;
import uk.syvinor.video.player.util.FormatUtils;
import uk.syvinor.video.player.util.ScreenUtils;
import uk.syvinor.video.player.util.ThemeUtils;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder>
{
	public interface ItemClickListener
	{
		void onItemClick(int position);

		void onItemLongClick(int position);
	}

	/**
	 * Every use checks for null and does nothing if the activity has been collected.
	 */
	private WeakReference<AppCompatActivity> activityRef;
	private List<TrackInfo> directories;
	private ItemClickListener listener;
	/**
	 * Chooses the size text in onBindViewHolder: 1 shows video bytes, 2 shows audio bytes, and any
	 * other value shows their sum.
	 */
	private int mode;
	private Drawable defaultIcon;
	/**
	 * Maps selected positions to true. Deselecting deletes the key rather than storing false, so
	 * size() equals the number of selected rows.
	 */
	private SparseBooleanArray selectedItems;

	public DirectoryAdapter(AppCompatActivity activity, int tintColor, int mode,
							final List<TrackInfo> directories)
	{
		activityRef = new WeakReference<>(activity);
		this.mode = mode;
		this.directories = directories;
		// The icon is tinted once here, and the same drawable is set on every row.
		defaultIcon = BitmapUtils.tintDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_directory),
				tintColor);
        selectedItems = new SparseBooleanArray();
	}

    @Override
	public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		AbstractVideoItemBinding binding = DataBindingUtil.inflate
				(inflater, R.layout.item_directory,
						parent, false);
		return new DirectoryViewHolder(binding);
	}

    private void applyMargins(DirectoryViewHolder holder, int position)
	{
		AppCompatActivity activity = activityRef.get();
		if (activity != null) {
			// Fresh params replace the row's previous ones on each bind, so only bottomMargin is
			// ever non-zero.
			RelativeLayout.LayoutParams rootParams
					= new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			int defaultSpacing = (int) ScreenUtils.dpToPx(activity, 0.0F);
			int extraSpacing = (int) ScreenUtils.dpToPx(activity, 5.0F);
			// Only the last row of a list with two or more rows gets the 5 dp gap. With 4 rows,
			// position 3 gets 5 dp and positions 0 to 2 get 0. A single row gets 0.
			if (directories.size() > 1 && position == directories.size() - 1) {
				rootParams.bottomMargin = extraSpacing;
			} else {
				rootParams.bottomMargin = defaultSpacing;
			}
			holder.binding.rootLayout.setLayoutParams(rootParams);
		}
	}

	public void clearSelection() {
		selectedItems.clear();
		notifyDataSetChanged();
	}

	public List<TrackInfo> getDirectories()
	{
		return directories;
	}

	public int getSelectedCount() {
		return selectedItems.size();
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as zero rows instead of failing.
		return directories != null ? directories.size() : 0;
	}

	public List<Integer> getSelectedPositions()
	{
		List<Integer> selectedPositions
				= new ArrayList<>(selectedItems.size());
		// SparseBooleanArray keeps its keys in ascending order, so the positions come back sorted.
		for (int i = 0; i < selectedItems.size(); i++) {
			selectedPositions.add(selectedItems.keyAt(i));
		}
		return selectedPositions;
	}

	@Override
	public void onBindViewHolder(DirectoryViewHolder holder, int position)
	{
		AbstractVideoItemBinding rootBinding = holder.binding;
		// The click listeners below read the holder's position when clicked, so a row moved by a
		// removal reports where it is now.
		int adapterPosition = holder.getAdapterPosition();
		TrackInfo currentDir = directories.get(adapterPosition);
		// A position missing from the array reads as false, so the row gets the default
		// background.
		boolean selected = selectedItems.get
				(holder.getAdapterPosition(), false);
		if(selected){
			holder.setSelectedBackground();
		} else {
			holder.setDefaultBackground();
		}
		rootBinding.thumbnailImage.setImageDrawable(defaultIcon);
		rootBinding.nameText.setText(currentDir.getName());
		rootBinding.pathText.setText(currentDir.getPath());
		if (mode == 1) {
			rootBinding.sizeText.setText
					(FormatUtils.formatBytes(currentDir.getVideoSize(), false));
		} else if (mode == 2) {
			rootBinding.sizeText.setText
					(FormatUtils.formatBytes(currentDir.getAudioSize(), false));
		} else {
			rootBinding.sizeText.setText
					(FormatUtils.formatBytes(currentDir.getVideoSize()
							+ currentDir.getAudioSize(), false));
		}
		rootBinding.rootLayout.setOnClickListener(clickView -> {
            if (listener != null)
                listener.onItemClick(holder.getAdapterPosition());
        });
		rootBinding.rootLayout.setOnLongClickListener(clickView -> {
            if (listener != null) {
                listener.onItemLongClick(holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so a plain click does not also fire.
            return true;
		});

		// Applying margins
		applyMargins(holder, adapterPosition);
	}

	public void removeAt(int index) {
		// This changes the same list object passed to the constructor and returned by
		// getDirectories.
		directories.remove(index);
		notifyItemRemoved(index);
	}


	public void setItemClickListener(ItemClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Toggle selection between list item
	 *
	 * @param position item position
	 */
	public void toggleSelection(int position) {
		// Toggling position 2 twice first stores 2 and then deletes it, which leaves the selection
		// as it was.
		if (selectedItems.get(position, false)) {
			selectedItems.delete(position);
		} else {
			selectedItems.put(position, true);
		}
		// Only this row is rebound, and that repaints its background.
		notifyItemChanged(position);
	}

	class DirectoryViewHolder extends RecyclerView.ViewHolder
	{
		AbstractVideoItemBinding binding;

		DirectoryViewHolder(AbstractVideoItemBinding itemView)
		{
			super(itemView.getRoot());
			binding = itemView;
		}

		void setDefaultBackground()
		{
			AppCompatActivity activity
					= activityRef.get();
			if (activity != null) {
				TypedValue outValue = new TypedValue();
				// The theme's selectableItemBackground gives unselected rows the standard touch
				// feedback.
				int resId = android.R.attr.selectableItemBackground;
				activity.getTheme()
						.resolveAttribute(resId, outValue, true);
				binding.rootLayout.setBackgroundResource(outValue.resourceId);
			}
		}

		void setSelectedBackground()
		{
			AppCompatActivity activity
					= activityRef.get();
			if (activity != null) {
				// The selected look comes from the theme's bkSelectedItem attribute.
				binding.rootLayout.setBackground(ThemeUtils.getThemeDrawable
						(activity, R.attr.bkSelectedItem));
			}
		}
	}
}
