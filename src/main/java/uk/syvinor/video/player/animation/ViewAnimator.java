/*
 * Wraps a View in a fluent API over ViewPropertyAnimatorCompat. ViewAnimator sets values at once
 * (alpha) or hooks the next draw, and its Builder configures an animation on the view's animator.
 * Each Builder sets an AnimatorListener on that animator, which reads the Builder's start, end and
 * cancel callbacks when the events fire. A typical chain is runOnPreDraw, then
 * builder().setAlphas(...).duration(...).onEnd(...).
 */
package uk.syvinor.video.player.animation;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class ViewAnimator {
    /**
     * May be null: alpha and the pre-draw callback check it, but runOnPreDraw and Builder need a
     * real view.
     */
    View view;

    public ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator of(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator alpha(float alpha) {
        // Applied at once, without animation; setAlphas uses this to fix the starting value.
        if (view != null) ViewCompat.setAlpha(view, alpha);
        return this;
    }

    /**
     * Each call makes a new Builder, and its constructor sets a new listener on the view's
     * animator.
     */
    public Builder builder() {
        return new Builder(this);
    }

    /**
     * Runs the callback once, just before the view's next draw, when its layout is known.
     */
    public void runOnPreDraw(final PreDrawCallback callback) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view != null) {
                    // Removing the listener first makes the hook one-shot, even if the callback
                    // triggers another draw.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (callback != null) callback.onPreDraw(ViewAnimator.this);
                }
                // Returning false cancels this drawing pass, so starting values set in the
                // callback, such as alpha 0, are in place before anything is shown.
                return false;
            }
        });
    }

    /**
     * Forwards animation start, end and cancel to the start, end and cancel callbacks; a missing
     * builder or callback is skipped.
     */
    static class AnimatorListener implements ViewPropertyAnimatorListener {
        Builder builder;

        public AnimatorListener(Builder builder) {
            this.builder = builder;
        }

        @Override
        public void onAnimationStart(View view) {
            if (builder != null && builder.startCallback != null)
                builder.startCallback.run();
        }

        @Override
        public void onAnimationEnd(View view) {
            if (builder != null && builder.endCallback != null) builder.endCallback.run();
        }

        @Override
        public void onAnimationCancel(View view) {
            if (builder != null && builder.cancelCallback != null)
                builder.cancelCallback.onCancel();
        }
    }

    public static class Builder {
        final ViewAnimator owner;
        /**
         * A view property animator starts by itself on the next frame, so the builder should be
         * set up in one chain on the main thread.
         */
        final ViewPropertyAnimatorCompat animator;
        StartCallback startCallback;
        EndCallback endCallback;
        CancelCallback cancelCallback;

        Builder(ViewAnimator owner) {
            animator = ViewCompat.animate(owner.view);
            this.owner = owner;
            // Callbacks are read only when events fire, so onStart, onEnd and onCancel may be set
            // after this, as long as it is before the event.
            animator.setListener(new AnimatorListener(this));
        }

        public Builder alpha(float alpha) {
            animator.alpha(alpha);
            return this;
        }

        /**
         * For example, setAlphas(0f, 1f) sets the view invisible at once and then animates it to
         * fully opaque.
         */
        public Builder setAlphas(float startAlpha, float endAlpha) {
            owner.alpha(startAlpha);
            alpha(endAlpha);
            return this;
        }

        /**
         * Returns a builder for the next view, delayed by this animator's duration.
         */
        public Builder then(View next) {
            ViewAnimator viewAnimatorNext = new ViewAnimator(next);
            viewAnimatorNext.builder().startDelay(animator.getDuration());
            return viewAnimatorNext.builder();
        }

        public Builder duration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        public Builder onStart(StartCallback callback) {
            this.startCallback = callback;
            return this;
        }

        public Builder onEnd(EndCallback callback) {
            this.endCallback = callback;
            return this;
        }

        public Builder onCancel(CancelCallback callback) {
            this.cancelCallback = callback;
            return this;
        }

        public Builder startDelay(long millisecond) {
            animator.setStartDelay(millisecond);
            return this;
        }
    }
}
