/*
 * Both methods visit the activity's decor view first and then the decor view of ShadowDialog's
 * latest dialog, but only while that dialog is showing, so an older dialog that is still open is
 * left out. texts gathers non-empty TextView texts depth-first. shoot measures and lays out each
 * window itself before drawing it, so the picture follows the size it is given rather than any
 * earlier layout.
 */
package uk.syvinor.video.player.testing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows: the texts of its visible views, and a PNG of the activity with its dialog. */
public final class Screen {
  private Screen() {
  }

  /** The visible texts under the activity's window and the dialog showing over it, in view order. */
  public static List<String> texts(Activity activity) {
    List<String> texts = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), texts);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      collect(dialog.getWindow().getDecorView(), texts);
    }
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    // An invisible or gone view hides its whole subtree, so returning before the children are
    // visited keeps their texts out too.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.length() > 0) {
        texts.add(text.toString());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), texts);
      }
    }
  }

  /** Draws the activity at the given size, with a showing dialog centred over it, into a PNG. */
  public static void shoot(Activity activity, int width, int height, File png) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    draw(activity.getWindow().getDecorView(), canvas, width, height, false);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      // Black at alpha 120 of 255 dims the activity already drawn, before the dialog is drawn over
      // it.
      canvas.drawColor(Color.argb(120, 0, 0, 0));
      // The dialog gets 90% of the width in integer pixels (1080 gives 972) and at most the full
      // height.
      draw(dialog.getWindow().getDecorView(), canvas, width * 9 / 10, height, true);
    }
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  private static void draw(View root, Canvas canvas, int width, int height, boolean centred) {
    // AT_MOST lets the dialog take only the height its content needs, which the centring below
    // depends on; the activity is forced to fill the whole height.
    int heightSpec = centred ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
    root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    canvas.save();
    if (centred) {
      // For example, a 972×400 dialog on a 1080×1920 canvas is drawn with its top-left corner at
      // (54, 760).
      canvas.translate((canvas.getWidth() - root.getMeasuredWidth()) / 2f,
          (canvas.getHeight() - root.getMeasuredHeight()) / 2f);
    }
    root.draw(canvas);
    canvas.restore();
  }
}
