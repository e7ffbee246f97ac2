/*
 * Base binding for a selectable video item: alongside the thumbnail, progress bar and texts it
 * exposes an AppCompatCheckBox. The constructor stores the views that VideoSelectItemBinding
 * resolves in public final fields.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractVideoSelectItemBinding extends ViewDataBinding {
  /**
   * Filled from slot 4, the view with id cbx_select.
   */
  public final AppCompatCheckBox selectCheckBox;

  public final ImageView thumbnailImage;

  /**
   * VideoSelectItemBinding fills this from slot 0, the layout root, while the view with id
   * content_scroll goes to the imageLayout parameter as a LinearLayout.
   */
  public final RelativeLayout contentScroll;

  public final ProgressBar progressBar;

  public final TextView durationText;

  public final TextView nameText;

  public final TextView resolutionText;

  protected AbstractVideoSelectItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatCheckBox selectCheckBox, LinearLayout imageLayout,
      ImageView thumbnailImage, RelativeLayout detailsLayout, RelativeLayout contentScroll,
      ProgressBar progressBar, TextView durationText, TextView nameText, TextView resolutionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectCheckBox = selectCheckBox;
    this.thumbnailImage = thumbnailImage;
    this.contentScroll = contentScroll;
    this.progressBar = progressBar;
    this.durationText = durationText;
    this.nameText = nameText;
    this.resolutionText = resolutionText;
  }
}
