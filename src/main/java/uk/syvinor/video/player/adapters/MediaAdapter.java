package uk.syvinor.video.player.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import uk.syvinor.video.player.Applications.GlideHelper;
import uk.syvinor.video.player.Applications.GlideRequest;
import uk.syvinor.video.player.R;
import uk.syvinor.video.player.data.db.MediaDao;
import uk.syvinor.video.player.databinding.AbstractVideoListItemBinding;
import uk.syvinor.video.player.databinding.AbstractVideoSelectItemBinding;
import uk.syvinor.video.player.model.FileItem;
import uk.syvinor.video.player.model.MediaItem;
import uk.syvinor.video.player.model.StreamItem;
import uk.syvinor.video.player.model.VideoInfo;
import uk.syvinor.video.player.util.FormatUtils;
import uk.syvinor.video.player.util.ScreenUtils;
import uk.syvinor.video.player.util.ThemeUtils;
import uk.syvinor.video.player.util.TimeUtils;

/**
 * Shows media items as a list or a grid, filters them by title and tracks selection by file path.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> implements Filterable {
    /**
     * Listener for filter operation
     */
    public interface FilterListener {
        void onFiltered();
    }

    /**
     * Listener for events fired by items on user interaction
     */
    public interface MediaClickListener {
        /**
         * @param position item position
         * @param item     related set of data
         */
        void onItemLongClick(int position, MediaItem item);

        /**
         * @param position item position
         * @param item     related set of data
         */
        void onItemClick(int position, MediaItem item);
    }

    /**
     * Cached reference to enclosing activity
     */
    private WeakReference<AppCompatActivity> activityRef;

    /**
     * Cached reference access to database operations
     */
    private MediaDao database;

    /**
     * Listener for filter operation results
     */
    private FilterListener filterListener;

    /**
     * Listener of item user interaction
     */
    private MediaClickListener clickListener;

    /**
     * Original list of displayed items
     */
    private List<MediaItem> items;

    /**
     * Items currently shown, narrowed down by the filter
     */
    private List<?> visibleItems;

    /**
     * Layout mode: list when true, grid otherwise
     */
    private boolean listMode;

    /**
     * Tracking of selection changes
     */
    private HashMap<String, Boolean> selectedKeys;

    /**
     * Default constructor
     *
     * @param activity   enclosing activity
     * @param mediaItems list of displayed items
     * @param forList    list mode
     */
    public MediaAdapter(AppCompatActivity activity,
                        List<MediaItem> mediaItems, boolean forList) {
        activityRef = new WeakReference<>(activity);
        database = new MediaDao(activity);
        items = mediaItems;
        // Starts unfiltered, with visibleItems and items being the same list until a filter
        // publishes a narrower one.
        visibleItems = items;
        listMode = forList;

        selectedKeys = new HashMap<>();
    }

    /**
     * @param holder   item view holder
     * @param position adapter position
     */
    private void applyItemMargins
    (final MediaViewHolder holder, int position) {
        // Activity
        AppCompatActivity activity = activityRef.get();
        if (activity != null) {
            RelativeLayout.LayoutParams itemParams;
            itemParams = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            int marginDfltDp
                    = (int) ScreenUtils.dpToPx(activity, 0.0F);
            int marginExtDp =
                    (int) ScreenUtils.dpToPx(activity, 5.0F);
            // In list mode the last item gets 5 dp below it when there are several, the first gets
            // 5 dp above it, and all others get 0.
            if (listMode) {
                if (visibleItems.size() > 1
                        && position == visibleItems.size() - 1) {
                    itemParams.bottomMargin = marginExtDp;
                } else if (position == 0) {
                    itemParams.topMargin = marginExtDp;
                } else {
                    itemParams.bottomMargin = marginDfltDp;
                }
                holder.listBinding.rootLayout.setLayoutParams(itemParams);
            } else {
                int thumbnailsInRow;
                if (ScreenUtils.isPortrait(activity)) {
                    // Portrait usual phone mode
                    thumbnailsInRow = 3;
                } else {
                    // Landscape or even tablet
                    thumbnailsInRow = 5;
                }
                // In grid mode every cell gets 5 dp on the left and top, and the last cell of a
                // row also gets 5 dp on the right. With 3 per row, positions 2, 5 and 8 are row
                // ends, since (position + 1) % 3 == 0.
                if (visibleItems.size() > 1
                        && ((position + 1) % thumbnailsInRow) == 0) {
                    itemParams.leftMargin = marginExtDp;
                    itemParams.rightMargin = marginExtDp;
                } else {
                    itemParams.leftMargin = marginExtDp;
                }
                itemParams.topMargin = marginExtDp;
                holder.gridBinding.contentScroll.setLayoutParams(itemParams);
            }
        }
    }

    /**
     * @return filter implementation
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the title.
                String filter = constraint.toString();
                List<MediaItem> filteredItems = new ArrayList<>();
                if (filter.isEmpty()) {
                    // Filter removed
                    filteredItems = items;
                } else {
                    for (MediaItem item : items) {
                        if (item.getTitle().toLowerCase().contains(filter.toLowerCase())) {
                            filteredItems.add(item);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.count = filteredItems.size();
                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // publishResults runs on the main thread, so the list swap and the redraw happen
                // together there.
                visibleItems = (List<?>) filterResults.values;
                notifyDataSetChanged();
                if (filterListener != null) {
                    filterListener.onFiltered();
                }
            }
        };
    }

    /**
     * @return number of items in data set
     */
    @Override
    public int getItemCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    /**
     * Remove all selected items
     */
    public void clearSelection() {
        selectedKeys.clear();
        notifyDataSetChanged();
    }

    /**
     * @param path to look for
     * @return Item presenting path
     */
    public MediaItem getItemByPath(final String path) {
        // indexOf relies on MediaItem.equals against a probe built from the path, and it searches
        // items, so matches hidden by the filter are found too. A path not present gives -1, and
        // get then throws.
        int index = items.indexOf(new MediaItem(path) {});
        return items.get(index);
    }

    public List<MediaItem> getItems() {
        return items;
    }

    /**
     * Get current selection length
     *
     * @return number of items selected
     */
    public int getSelectedCount() {
        return selectedKeys.size();
    }

    /**
     * @return List of currently selected items
     */
    public List<String> getSelectedKeys() {
        // A copy of the key set, so callers can change the returned list without touching the
        // selection.
        List<String> selectedItems = new ArrayList<>(selectedKeys.size());
        selectedItems.addAll(selectedKeys.keySet());
        return selectedItems;
    }

    /**
     * Show data mapped to fields
     *
     * @param holder   holder which holds fields to show the data
     * @param position item position
     */
    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        // Positions index visibleItems, so they refer to the filtered list.
        int adapterPosition = holder.getAdapterPosition();
        MediaItem currentItem = (MediaItem) visibleItems.get(adapterPosition);
        RelativeLayout rootLayout;
        TextView nameText;
        TextView durationText;
        TextView resolutionText;
        ImageView thumbnailImage;
        ProgressBar progressBar;
        if (listMode) {
            // List mode binding
            rootLayout = holder.listBinding.rootLayout;
            nameText = holder.listBinding.nameText;
            durationText = holder.listBinding.durationText;
            resolutionText = holder.listBinding.resolutionText;
            thumbnailImage = holder.listBinding.thumbnailImage;
            progressBar = holder.listBinding.progressBar;
            // Rest of listBinding fields
            holder.listBinding.sizeText.setText
                    (FormatUtils.formatBytes(currentItem.getSize(), false));

        } else {
            // Grid mode binding
            rootLayout = holder.gridBinding.contentScroll;
            nameText = holder.gridBinding.nameText;
            durationText = holder.gridBinding.durationText;
            resolutionText = holder.gridBinding.resolutionText;
            thumbnailImage = holder.gridBinding.thumbnailImage;
            progressBar = holder.gridBinding.progressBar;
            // We have no additional fields to initialize here
        }
        // Processing selection for the item
        if (selectedKeys.get(currentItem.getKey()) != null) {
            // Item is selected
            holder.setSelectedState();
        } else {
            // Item is unselected
            holder.setUnselectedState();
        }

        // Loading thumbnail into image view
        String thumbPath = currentItem.getUriString();
        GlideRequest<Drawable> request
                = GlideHelper
                .with(activityRef.get())
                .load(thumbPath != null
                        ? thumbPath
                        : currentItem.getKey())
                .centerCrop();
        // A FileItem gets the media placeholder, and every other item gets the audio one.
        if (currentItem instanceof FileItem) {
            request.placeholder(R.drawable.ic_default_media)
                    .into(thumbnailImage);
        } else {
            request.placeholder(R.drawable.ic_default_audio)
                    .into(thumbnailImage);
        }
        // Loading Title
        nameText.setText(currentItem.getTitle());
        // Loading Duration string
        durationText.setText(TimeUtils.formatDuration
                (currentItem.getDuration()));
        // Loading resolution or description, played or not
        if (currentItem instanceof FileItem) {
            resolutionText.setText(((FileItem) currentItem).getResolution());
        } else {
            resolutionText.setSelected(true);
            resolutionText.setText(((StreamItem) currentItem).getArtist());
        }

        // Set click listener on whole view
        rootLayout.setOnClickListener(clickView -> {
            if (clickListener != null)
                clickListener.onItemClick
                        (adapterPosition,
                                currentItem);
        });
        rootLayout.setOnLongClickListener(clickView -> {
            if (clickListener != null) {
                clickListener.onItemLongClick
                        (adapterPosition,
                                currentItem);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });

        // Applying margins
        applyItemMargins(holder, adapterPosition);
    }

    /**
     * Creates layout from appropriate ViewGrouped container
     *
     * @param parent   container to keep layout
     * @param viewType ignored in this case
     * @return ViewHolder that keeps views from inflated layout
     */
    @Override
    public MediaViewHolder onCreateViewHolder
    (ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (listMode) {
            AbstractVideoListItemBinding binding =
                    DataBindingUtil.inflate
                            (inflater, R.layout.item_media_list,
                                    parent, false);
            return new MediaViewHolder(binding);
        } else {
            AbstractVideoSelectItemBinding binding =
                    DataBindingUtil.inflate
                            (inflater, R.layout.item_media_grid,
                                    parent, false);
            return new MediaViewHolder(binding);
        }
    }

    /**
     * Selects all items
     */
    public void selectAll() {
        // Selects only the items that pass the current filter; keys already selected, including
        // hidden ones, are kept.
        for (MediaItem item : (List<MediaItem>) visibleItems) {
            if (selectedKeys.get(item.getKey()) == null) {
                selectedKeys.put(item.getKey(), true);
            }
        }
        // Refresh whole data set
        notifyDataSetChanged();
    }

    /**
     * @param listener listener for selected items to receive notifications of filter
     */
    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }

    /**
     * @param listener of events
     */
    public void setClickListener(MediaClickListener listener) {
        clickListener = listener;
    }

    /**
     * Toggle selection between list item
     *
     * @param position item position
     * @param path     item presenting file
     */
    public void toggleSelection(int position, String path) {
        // Selection is stored by path; position is used only to redraw the row.
        if (selectedKeys.get(path) != null) {
            selectedKeys.remove(path);
        } else {
            selectedKeys.put(path, true);
        }
        notifyItemChanged(position);
    }

    /**
     * @param changedItems which are touched
     */
    public void refreshItems(List<Integer> changedItems) {

        // These indices refer to items, the unfiltered list.
        for (int changedItem : changedItems) {
            VideoInfo info = database.getPlaybackStateByPath(items.get(changedItem).getKey());
            items.get(changedItem).setVideoInfo(info);
        }

        // Updating all rows from min to max change
        int minimum = Collections.min(changedItems);
        int maximum = Collections.max(changedItems);
        notifyItemRangeChanged(minimum, maximum - minimum + 1);
    }

    /**
     * Holder for list and grid modes
     * Keeps the bound view elements of an item
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        AbstractVideoListItemBinding listBinding;
        AbstractVideoSelectItemBinding gridBinding;

        /**
         * @param itemLayout view elements fetched from inflated resources
         */
        MediaViewHolder(AbstractVideoListItemBinding itemLayout) {
            super(itemLayout.getRoot());
            listBinding = itemLayout;
        }

        /**
         * Apply default style to unselected item
         */
        void setUnselectedState() {
            AppCompatActivity activity
                    = activityRef.get();
            if (activity != null && listMode) {
                TypedValue outValue = new TypedValue();
                int resId = android.R.attr.selectableItemBackground;
                activity.getTheme()
                        .resolveAttribute(resId, outValue, true);
                listBinding.rootLayout.setBackgroundResource(outValue.resourceId);
            } else {
                // This is grid mode
                gridBinding.selectCheckBox.setVisibility(View.GONE);
            }
        }

        /**
         * Set decoration background for selected item
         */
        void setSelectedState() {
            AppCompatActivity activity
                    = activityRef.get();
            if (activity != null && listMode) {
                listBinding.rootLayout.setBackground(ThemeUtils.getThemeDrawable
                        (activity, R.attr.bkSelectedItem));
            } else {
                // This is grid mode
                gridBinding.selectCheckBox.setVisibility(View.VISIBLE);
            }
        }

        /**
         * @param itemLayout view elements fetched from inflated resources
         */
        MediaViewHolder(AbstractVideoSelectItemBinding itemLayout) {
            super(itemLayout.getRoot());
            gridBinding = itemLayout;
        }
    }

}
