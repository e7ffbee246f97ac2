/*
 * Base binding for a video item layout with a thumbnail and name, path and size texts. The
 * subclass resolves these views, and the constructor stores them in public final fields so callers
 * can fill an item without lookups.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractVideoItemBinding extends ViewDataBinding {
  public final ImageView thumbnailImage;

  public final RelativeLayout rootLayout;

  public final TextView nameText;

  /**
   * Filled from slot 4, the view with id tv_path.
   */
  public final TextView pathText;

  public final TextView sizeText;

  protected AbstractVideoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout contentScroll, ImageView thumbnailImage, RelativeLayout rootLayout,
      TextView nameText, TextView pathText, TextView sizeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnailImage = thumbnailImage;
    this.rootLayout = rootLayout;
    this.nameText = nameText;
    this.pathText = pathText;
    this.sizeText = sizeText;
  }
}
