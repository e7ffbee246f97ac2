// Stand-in for the AdMob SDK's banner AdView (no registry serves it), written from this project's
// callers (content_main layout, AdBinding, AdMobAdManager). There is no ad server: a load gives a
// placeholder banner (a solid bar of a banner's height with the word "Ad") and answers onAdLoaded on
// the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getChildCount() == 0) {
                    TextView placeholder = new TextView(getContext());
                    placeholder.setText("Ad");
                    placeholder.setGravity(Gravity.CENTER);
                    placeholder.setTextColor(Color.BLACK);
                    placeholder.setBackgroundColor(0xFFFFD54F);
                    addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT,
                            Math.round(50 * getResources().getDisplayMetrics().density)));
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
