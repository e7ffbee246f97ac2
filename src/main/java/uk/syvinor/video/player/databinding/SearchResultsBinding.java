/*
 * Binds the search results layout, which declares no variables. mapBindings collects the root and
 * four id views into a five-slot array. The private constructor hands them to
 * AbstractSearchResultsBinding in its parameter order, so each slot is picked by index rather than
 * in sequence.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import uk.syvinor.video.player.R;

public class SearchResultsBinding extends AbstractSearchResultsBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv_content, 1);
    sViewsWithIds.put(R.id.lyt_no_results_found, 2);
    sViewsWithIds.put(R.id.iv_no_results, 3);
    sViewsWithIds.put(R.id.tv_info_short, 4);
  }

  public SearchResultsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private SearchResultsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (RelativeLayout) bindings[2]
        , (RelativeLayout) bindings[0]
        , (RecyclerView) bindings[1]
        , (TextView) bindings[4]
        );
    // Clears the root's layout tag, then setRootTag stores this binding on the root, and
    // invalidateAll schedules the first rebind.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        // Any nonzero bit counts as pending; after construction this is the single 0x1 bit until
        // executeBindings clears it.
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
