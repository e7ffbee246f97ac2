package uk.syvinor.video.player.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.databinding.InfoDialogBinding;
import uk.syvinor.video.player.util.BitmapUtils;

/**
 * A dialog fragment with a title, rows of details, a button and a listener
 * A {@link DetailsListener} can be attached to the button to
 * be notified of the user click
 *
 * Note: Make sure you have a getter and setter for any custom
 * view you add and modify to prevent loss of attributes when
 * the phone is rotated or the backstate is popped
 */
public class DetailsDialogFragment extends DialogFragment {

    private boolean showing = false;
    /**
     * Filled by the builder's addRow, and iterated by applyViews. A dialog the system recreates
     * without its builder starts with no rows.
     */
    private List<LinearLayout> rows = new ArrayList<>();
    private String title = "";
    @ColorInt
    private int backgroundColor;
    @ColorInt
    private int textColor;
    @DrawableRes
    private int iconRes;
    private boolean translucent = false;
    private boolean cancelable = true;
    private DetailsListener listener;
    private InfoDialogBinding binding;
    private WeakReference<AppCompatActivity> activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_details, container, false);

        // Hide background
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Setup the binding stuff
        setupListeners();

        // Apply customised views
        applyViews();

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before the listener runs, so show() from listener.onDismiss() is not ignored.
        showing = false;
        super.onDismiss(dialog);
        if (listener != null)
            listener.onDismiss();
    }

    public void setupListeners() {
        // Notifies the listener, then dismisses with state loss allowed so a late click does not
        // throw.
        binding.okButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositive();
            }
            dismissAllowingStateLoss();
        });
    }

    private void applyViews() {
        binding.titleText.setText(title);
        // A textColor of 0 counts as unset. The icon is then neither tinted nor hidden, and the
        // title and button keep their layout colours.
        if (textColor != 0) {
            if (iconRes != 0) {
                Drawable icon = BitmapUtils.tintDrawable(ContextCompat.getDrawable(activity.get(), iconRes), textColor);
                binding.iconImage.setImageDrawable(icon);
            } else {
                binding.iconImage.setVisibility(View.GONE);
            }
            binding.titleText.setTextColor(textColor);
            binding.okButton.setTextColor(textColor);
        }
        // An explicit colour tints bk_dialog, otherwise translucent picks the outlined drawable,
        // otherwise the layout default stays.
        if (backgroundColor != 0) {
            Drawable background = BitmapUtils.tintDrawable(getResources().getDrawable(R.drawable.bk_dialog), backgroundColor);
            binding.rootLayout.setBackground(background);
        } else if (translucent) {
            binding.rootLayout.setBackgroundResource(R.drawable.bk_translucent_outlined);
        }
        // A View can have only one parent, and these are the same row objects every time this
        // runs, so each is taken off the panel of a previous pass first.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getParent() != null) {
                ((ViewGroup) rows.get(i).getParent()).removeView(rows.get(i));
            }
            binding.contentLayout.addView(rows.get(i));
        }
        setCancelable(cancelable);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (showing)
            return;
        showing = true;
        super.show(manager, tag);
    }

    /**
     * Creates an instance of a {@link DetailsDialogFragment}
     */
    public static class DetailsDialogBuilder {

        private DetailsDialogFragment dialog;

        private DetailsDialogBuilder() {
            super();
        }

        /**
         * Sets the activity and the empty row list that addRow and applyViews depend on.
         */
        public static DetailsDialogBuilder create(AppCompatActivity activity) {
            DetailsDialogBuilder builder = new DetailsDialogBuilder();
            builder.dialog = new DetailsDialogFragment();
            builder.dialog.activity = new WeakReference<>(activity);
            builder.dialog.rows = new ArrayList<>();
            return builder;
        }

        /**
         * Builds the row immediately with the activity as context. Key and value colours are
         * copied from textColor now, so setTextColor must be called before addRow to affect a row.
         * A textColor of 0 counts as unset, as in applyViews, and keeps the default text colour.
         */
        public DetailsDialogBuilder addRow(final String key, final String value) {

            // Create params for the row
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Create the row
            LinearLayout row = new LinearLayout(dialog.activity.get());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Zero widths with weights against a sum of 3 split the row: key 0.7/3 ≈ 23%, value
            // 2.3/3 ≈ 77% of the width.
            row.setWeightSum(3);
            row.setLayoutParams(params);

            // Create params for the key
            LinearLayout.LayoutParams paramsKey = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsKey.weight = 0.7f;

            // Add the key
            TextView keyView = new TextView(dialog.activity.get());
            keyView.setText(key);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Reads the current textColor. A later setTextColor does not recolour this row.
            if (dialog.textColor != 0) {
                keyView.setTextColor(dialog.textColor);
            }
            row.addView(keyView, paramsKey);

            // Create params for the value
            LinearLayout.LayoutParams paramsValue = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsValue.weight = 2.3f;

            // Add the value
            TextView valueView = new TextView(dialog.activity.get());
            valueView.setText(value);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            if (dialog.textColor != 0) {
                valueView.setTextColor(dialog.textColor);
            }
            row.addView(valueView, paramsValue);

            // Add the row to the list
            dialog.rows.add(row);
            return this;
        }

        public DetailsDialogBuilder setListener(DetailsListener listener) {
            dialog.listener = listener;
            return this;
        }

        public DetailsDialogBuilder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public DetailsDialogBuilder setIconRes(int iconRes) {
            dialog.iconRes = iconRes;
            return this;
        }

        public DetailsDialogBuilder setBackgroundColor(int backgroundColor) {
            dialog.backgroundColor = backgroundColor;
            return this;
        }

        public DetailsDialogBuilder setTextColor(int textColor) {
            dialog.textColor = textColor;
            return this;
        }

        public DetailsDialogBuilder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public DetailsDialogBuilder setTranslucent(boolean translucent) {
            dialog.translucent = translucent;
            return this;
        }

        public void show() {
            FragmentTransaction ft = dialog.activity.get().getSupportFragmentManager().beginTransaction();
            // Uses the same tag as AlertDialogFragment's builder, "alert_dialog_fragment".
            ft.add(dialog, "alert_dialog_fragment");
            ft.commit();
        }

    }

    /**
     * Listens to user interaction with the dialog fragment
     */
    public interface DetailsListener {

        void onPositive();

        void onDismiss();

    }

}
