/*
 * Loads Audience Network banner and interstitial ads for a MainActivity and reports each load
 * result to the AdEventListener, tagged AdProvider.Facebook. The single InterstitialAd is created
 * once in the constructor and reloaded in place; each loadInterstitial call builds a fresh config
 * with a new listener, and dismissing a shown ad starts the next load. A banner is put into its
 * container only after it has loaded, replacing whatever the container held.
 */
package uk.syvinor.video.player.ads;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.ref.WeakReference;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.R;

public class FacebookAdManager {

    /**
     * Held weakly so the manager does not keep the activity alive; loadBanner and
     * showInterstitialDialog need it still referenced.
     */
    private WeakReference<MainActivity> activityRef;
    private AdEventListener listener;
    private InterstitialAd interstitialAd;

    public FacebookAdManager(MainActivity activity, AdEventListener callback) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = callback;
        // Initialize Audience Network SDK
        AudienceNetworkAds.initialize(activity);
        // Created once with the ad unit id from resources; every later loadInterstitial reuses
        // this instance instead of making a new one.
        interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_interstitial_ad));
    }

    public boolean isInterstitialLoaded() {
        // An ad the SDK has loaded can later be invalidated, so it counts as ready only when it is
        // loaded and not invalidated.
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    public void loadBanner(final LinearLayout container) {
        // A new 50-high banner view is built on each call; nothing is shown until onAdLoaded adds
        // it.
        AdView adView = new AdView(activityRef.get(), activityRef.get().getResources().getString(R.string.facebook_banner_ad), AdSize.BANNER_HEIGHT_50);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) listener.onAdFailed(AdProvider.Facebook, AdFormat.Banner);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing first means repeated loads leave one banner in the container, not a
                // stack of them.
                container.removeAllViews();
                container.addView(adView);
                if (listener != null) listener.onAdLoaded(AdProvider.Facebook, AdFormat.Banner);
            }

            // Clicks and impressions are not forwarded to the listener.
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
    }

    public void loadInterstitial() {
        // The config, and with it the listener, is rebuilt on each call and applies only to this
        // load.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Starts the next load as soon as the shown ad is dismissed, so a later
                        // show finds an ad ready.
                        loadInterstitial();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if (listener != null) listener.onAdFailed(AdProvider.Facebook, AdFormat.Interstitial);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (listener != null) listener.onAdLoaded(AdProvider.Facebook, AdFormat.Interstitial);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                })
                .build();
        interstitialAd.loadAd(loadAdConfig);
    }

    /**
     * Shows the ads dialog for 2000 ms, then shows the interstitial only if
     * MainActivity.activityState is still 2; the dialog is dismissed either way.
     */
    public void showInterstitialDialog() {
        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_ads, null);
        Dialog dialog = new Dialog(activityRef.get(), R.style.MyDialog);
        dialog.setContentView(view);
        dialog.show();

        new Handler().postDelayed(() -> {
            // activityState is read when the 2000 ms delay ends, so a change while the dialog is
            // up skips the ad.
            if (MainActivity.activityState == 2) {
                interstitialAd.show();
            }
            dialog.dismiss();
        }, 2000);
    }
}
