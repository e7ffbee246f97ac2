/*
 * Base binding for a video list item with a thumbnail, a progress bar and four detail texts.
 * VideoListItemBinding resolves the views from an eight-slot array, and the constructor keeps them
 * in public final fields for callers to fill directly.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractVideoListItemBinding extends ViewDataBinding {
  public final ImageView thumbnailImage;

  public final RelativeLayout rootLayout;

  /**
   * Filled from slot 7, the view with id prg_loading, which is the last slot in the array.
   */
  public final ProgressBar progressBar;

  public final TextView durationText;

  public final TextView nameText;

  public final TextView resolutionText;

  public final TextView sizeText;

  protected AbstractVideoListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout contentScroll, ImageView thumbnailImage, RelativeLayout rootLayout,
      ProgressBar progressBar, TextView durationText, TextView nameText, TextView resolutionText,
      TextView sizeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnailImage = thumbnailImage;
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.durationText = durationText;
    this.nameText = nameText;
    this.resolutionText = resolutionText;
    this.sizeText = sizeText;
  }
}
