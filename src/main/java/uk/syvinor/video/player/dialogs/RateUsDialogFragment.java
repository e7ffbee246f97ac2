/*
 * Asks the user to rate, showing a title, message, five star images and three buttons, configured
 * through a fluent builder that writes directly into the fragment's fields. onCreateView inflates
 * the bound layout, clears the window background, attaches the button handlers and then applies
 * the stored text, colours and background. Each button reports its own listener callback and then
 * dismisses, after which onDismiss clears showing and reports onDismiss. Settings live only in
 * fields, so a fragment the system recreates starts from their defaults.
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.databinding.RateDialogBinding;
import uk.syvinor.video.player.util.BitmapUtils;

/**
 * An alert dialog fragment with a title, 5 stars, a message,
 * 3 buttons and a listener A {@link RateUsListener}
 * can be attached to the neutral, positive and negative
 * button to be notified of the user click
 *
 * Note: Make sure you have a getter and setter for any custom
 * view you add and modify to prevent loss of attributes when
 * the phone is rotated or the backstate is popped
 */
public class RateUsDialogFragment extends DialogFragment {

    /**
     * Set by the show override and cleared in onDismiss; while it is set, further calls to that
     * show are ignored.
     */
    private boolean showing = false;
    /**
     * Zero means unset: applyViews then falls back to the translucent background or leaves the
     * layout's own.
     */
    @ColorInt
    private int backgroundColor;
    private String title = "";
    private String message = "";
    /**
     * Zero means unset, leaving the text, stars and buttons with the layout's own colours and
     * images.
     */
    @ColorInt
    private int textColor;
    private RateUsListener listener;
    private RateDialogBinding binding;
    /**
     * Held weakly so the dialog does not keep the activity alive; only the builder's show reads
     * it.
     */
    private WeakReference<AppCompatActivity> activity;
    /**
     * Tag under which the builder's show adds the fragment.
     */
    private final static String RATE_US_FRAG = "rate_us";
    private boolean translucent = false;
    private boolean cancelable = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_rate_us, container, false);

        // Hide background
        Window window = getDialog().getWindow();
        // A transparent window leaves the background applyViews gives rootLayout as the only
        // visible one.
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
        // Cleared before the listener runs, so a listener may show this dialog again.
        showing = false;
        super.onDismiss(dialog);
        if (listener != null)
            listener.onDismiss();
    }

    /**
     * Called from onCreateView right after inflation, so the handlers attach to the current
     * binding's buttons.
     */
    public void setupListeners() {
        // Button mapping: laterButton goes to onNeutral, rateButton to onPositive, neverButton to
        // onNegative. Each notifies first, then dismisses with state loss allowed.
        binding.laterButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onNeutral();
            dismissAllowingStateLoss();
        });
        binding.rateButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onPositive();
            dismissAllowingStateLoss();
        });
        binding.neverButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onNegative();
            dismissAllowingStateLoss();
        });
    }

    private void applyViews() {
        binding.titleText.setText(title);
        binding.messageText.setText(message);
        if (textColor != 0) {
            binding.titleText.setTextColor(textColor);
            binding.messageText.setTextColor(textColor);
            // Tint the rate stars
            Drawable starIcon = BitmapUtils.tintDrawable(getResources().getDrawable(R.drawable.ic_star), textColor);
            // One tinted drawable goes into all five stars, so they always match each other.
            binding.star1Image.setImageDrawable(starIcon);
            binding.star2Image.setImageDrawable(starIcon);
            binding.star3Image.setImageDrawable(starIcon);
            binding.star4Image.setImageDrawable(starIcon);
            binding.star5Image.setImageDrawable(starIcon);
            binding.laterButton.setTextColor(textColor);
            binding.rateButton.setTextColor(textColor);
            binding.neverButton.setTextColor(textColor);
        }
        // A background colour wins over translucent; with neither, the layout's background stays.
        if (backgroundColor != 0) {
            Drawable background = BitmapUtils.tintDrawable(getResources().getDrawable(R.drawable.bk_dialog), backgroundColor);
            binding.rootLayout.setBackground(background);
        } else if (translucent) {
            binding.rootLayout.setBackgroundResource(R.drawable.bk_translucent_outlined);
        }
        // Applies the builder's choice; when false, back presses and outside taps do not close the
        // dialog.
        setCancelable(cancelable);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Guards against adding the same fragment twice while it is already showing.
        if (showing)
            return;
        showing = true;
        super.show(manager, tag);
    }

    /**
     * Creates an instance of a {@link RateUsDialogFragment}
     */
    public static class RateUsDialogBuilder {

        private RateUsDialogFragment dialog;

        private RateUsDialogBuilder() {
            super();
        }

        /**
         * The only way to get a builder; each setter then writes directly into this one fragment's
         * fields.
         */
        public static RateUsDialogBuilder create(AppCompatActivity activity) {
            RateUsDialogBuilder builder = new RateUsDialogBuilder();
            builder.dialog = new RateUsDialogFragment();
            builder.dialog.activity = new WeakReference<>(activity);
            return builder;
        }

        public RateUsDialogBuilder setListener(RateUsDialogFragment.RateUsListener listener) {
            dialog.listener = listener;
            return this;
        }

        public RateUsDialogBuilder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public RateUsDialogBuilder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public RateUsDialogBuilder setBackgroundColor(int backgroundColor) {
            dialog.backgroundColor = backgroundColor;
            return this;
        }

        public RateUsDialogBuilder setTextColor(int textColor) {
            dialog.textColor = textColor;
            return this;
        }

        public RateUsDialogBuilder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public void show() {
            FragmentTransaction ft = dialog.activity.get().getSupportFragmentManager().beginTransaction();
            // Adding through a transaction bypasses the overridden show, so showing is not set on
            // this path; commit runs asynchronously.
            ft.add(dialog, RATE_US_FRAG);
            ft.commit();
        }

    }

    /**
     * Listens to user interaction with the dialog fragment
     */
    public interface RateUsListener {

        void onPositive();

        void onNegative();

        void onNeutral();

        /**
         * Called after every dismissal, including button presses, so a press gives its own
         * callback followed by onDismiss.
         */
        void onDismiss();

    }
}
