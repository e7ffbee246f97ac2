/*
 * Base binding for the search results screen. A subclass resolves the result list, the no-results
 * layout with its image, and the root, and the constructor stores them in public final fields for
 * callers to use directly.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base type for the search results layout. As SearchResultsBinding maps them, noResultsImage is
 * the iv_no_results view and contentList is rv_content.
 */
public abstract class AbstractSearchResultsBinding extends ViewDataBinding {
  public final ImageView noResultsImage;

  /**
   * Filled by SearchResultsBinding from slot 2, the view with id lyt_no_results_found.
   */
  public final RelativeLayout noResultsLayout;

  /**
   * Filled from slot 0, the layout root, whose tag the subclass clears.
   */
  public final RelativeLayout rootLayout;

  public final RecyclerView contentList;

  protected AbstractSearchResultsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView noResultsImage, RelativeLayout noResultsLayout, RelativeLayout rootLayout,
      RecyclerView contentList, TextView infoShortText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noResultsImage = noResultsImage;
    this.noResultsLayout = noResultsLayout;
    this.rootLayout = rootLayout;
    this.contentList = contentList;
  }
}
