/*
 * Shows a custom-styled two-button dialog configured through a fluent builder that writes straight
 * into the fragment's fields. onCreateView inflates the bound layout, clears the window
 * background, attaches the button handlers and then applies the stored text, colours, icon and
 * background. secondButton reports onPositive and firstButton reports onNegative, each then
 * dismissing, and onDismiss clears showing and reports onDismiss. Settings live only in fields, so
 * a fragment the system recreates starts from their defaults.
 */
package uk.syvinor.video.player.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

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

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.databinding.AbstractDialogBinding;
import uk.syvinor.video.player.util.BitmapUtils;

/**
 * An alert dialog fragment with a title,message, 2 buttons and a listener
 * A {@link AlertListener} can be attached to the two buttons to
 * be notified of the user click
 *
 * Note: Make sure you have a getter and setter for any custom
 * view you add and modify to prevent loss of attributes when
 * the phone is rotated or the backstate is popped
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Set by the show override and cleared in onDismiss; while it is set, further calls to that
     * show are ignored.
     */
    private boolean showing = false;
    private String title = "";
    private String message = "";
    /**
     * Zero means unset: applyViews then falls back to the translucent background or leaves the
     * layout's own.
     */
    @ColorInt
    private int backgroundColor;
    /**
     * Zero means unset, and then applyViews leaves every text colour and the icon view as the
     * layout defines them.
     */
    @ColorInt
    private int textColor;
    /**
     * Read only when textColor is set, because the icon is tinted with that colour.
     */
    @DrawableRes
    private int iconRes;
    private boolean translucent = false;
    private boolean hideSecondaryButton = false;
    private boolean cancelable = true;
    private AlertListener listener;
    private AbstractDialogBinding binding;
    /**
     * Held weakly so the dialog does not keep the activity alive; get() supplies the context for
     * the icon and the fragment manager in the builder's show.
     */
    private WeakReference<AppCompatActivity> activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the DialogFragment places the returned root in its dialog
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_alert, container, false);

        // Hide background
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window leaves the background applyViews gives rootLayout as the only
            // visible one.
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
        // Cleared before the listener runs, so a listener may show this dialog again.
        showing = false;
        super.onDismiss(dialog);
        if (listener != null)
            listener.onDismiss();
    }

    public void setupListeners() {
        // secondButton is the positive action. Allowing state loss keeps a click that lands after
        // the activity saved its state from throwing.
        binding.secondButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositive();
            }
            dismissAllowingStateLoss();
        });
        binding.firstButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegative();
            }
            dismissAllowingStateLoss();
        });
    }

    private void applyViews() {
        binding.titleText.setText(title);
        binding.messageText.setText(message);
        // With a textColor the icon is tinted with it, or hidden when iconRes is 0; without one,
        // the icon view is not touched at all.
        if (textColor != 0) {
            if (iconRes != 0) {
                Drawable icon = BitmapUtils.tintDrawable(ContextCompat.getDrawable(activity.get(), iconRes), textColor);
                binding.imageView.setImageDrawable(icon);
            } else {
                binding.imageView.setVisibility(View.GONE);
            }
            binding.titleText.setTextColor(textColor);
            binding.messageText.setTextColor(textColor);
            binding.secondButton.setTextColor(textColor);
            binding.firstButton.setTextColor(textColor);
        }
        // A background colour wins over translucent; with neither, the layout's background stays.
        if (backgroundColor != 0) {
            Drawable background = BitmapUtils.tintDrawable(getResources().getDrawable(R.drawable.bk_dialog), backgroundColor);
            binding.rootLayout.setBackground(background);
        } else if (translucent) {
            binding.rootLayout.setBackgroundResource(R.drawable.bk_translucent_outlined);
        }
        // Hides firstButton, the negative one, leaving only secondButton.
        if (hideSecondaryButton)
            binding.firstButton.setVisibility(View.GONE);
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
     * Creates an instance of a {@link AlertDialogFragment}
     */
    public static class AlertDialogBuilder {

        private AlertDialogFragment dialog;

        private AlertDialogBuilder() {
            super();
        }

        /**
         * The only way to get a builder; each setter then writes directly into this one fragment's
         * fields.
         */
        public static AlertDialogBuilder create(AppCompatActivity activity) {
            AlertDialogBuilder builder = new AlertDialogBuilder();
            builder.dialog = new AlertDialogFragment();
            builder.dialog.activity = new WeakReference<>(activity);
            return builder;
        }

        public AlertDialogBuilder setListener(AlertListener listener) {
            dialog.listener = listener;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setIconRes(int iconRes) {
            dialog.iconRes = iconRes;
            return this;
        }

        public AlertDialogBuilder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public AlertDialogBuilder setHideSecondaryButton(boolean hide) {
            dialog.hideSecondaryButton = hide;
            return this;
        }

        public AlertDialogBuilder setBackgroundColor(int backgroundColor) {
            dialog.backgroundColor = backgroundColor;
            return this;
        }

        public AlertDialogBuilder setTextColor(int textColor) {
            dialog.textColor = textColor;
            return this;
        }

        public AlertDialogBuilder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public AlertDialogBuilder setTranslucent(boolean translucent) {
            dialog.translucent = translucent;
            return this;
        }

        public void show() {
            // Adding through a transaction bypasses the overridden show, so showing is not set on
            // this path; commit runs asynchronously.
            FragmentTransaction ft = dialog.activity.get().getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "alert_dialog_fragment");
            ft.commit();
        }

    }

    /**
     * Listens to user interaction with the dialog fragment
     */
    public interface AlertListener {

        void onPositive();

        void onNegative();

        /**
         * Called after every dismissal, including button presses, so a press gives onPositive or
         * onNegative followed by onDismiss.
         */
        void onDismiss();

    }
}
