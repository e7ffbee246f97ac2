/*
 * Base binding for the video detail layout. The subclass passes the root, the contentScroll
 * layout, the thumbnail and four text views, and the constructor exposes the root RelativeLayout
 * as a public final field for callers.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractVideoDetailBinding extends ViewDataBinding {
  public final RelativeLayout rootLayout;

  protected AbstractVideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout contentScroll, ImageView thumbnailImage, RelativeLayout rootLayout,
      TextView durationText, TextView nameText, TextView resolutionText, TextView sizeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
