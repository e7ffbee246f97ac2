/*
 * Base binding for the video player layout: a subclass resolves the views, including the project's
 * ResizeableSurfaceView, and the constructor stores them in public final fields. Player code can
 * then reach the surface and its container without lookups.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import uk.syvinor.video.player.customViews.ResizeableSurfaceView;

public abstract class AbstractPlayerBinding extends ViewDataBinding {
  public final ImageView albumArtImage;

  public final RelativeLayout rootLayout;

  public final FrameLayout surfaceContainer;

  /**
   * Typed as ResizeableSurfaceView, so that class's own methods can be called without a cast.
   */
  public final ResizeableSurfaceView videoSurface;

  protected AbstractPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView albumArtImage, RelativeLayout rootLayout, FrameLayout surfaceContainer,
      ProgressBar mediaLoadProgress, ResizeableSurfaceView videoSurface) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumArtImage = albumArtImage;
    this.rootLayout = rootLayout;
    this.surfaceContainer = surfaceContainer;
    this.videoSurface = videoSurface;
  }
}
