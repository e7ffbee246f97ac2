/*
 * Loads AdMob banner and interstitial ads for a MainActivity and reports each load success or
 * failure to the AdEventListener, tagged AdProvider.AdMob. loadInterstitial must run before
 * showInterstitialDialog, which calls show on the interstitialAd field it creates. Closing a shown
 * interstitial starts a new load, so after the first load an ad is kept on the way for the next
 * show.
 */
package uk.syvinor.video.player.ads;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;

import uk.syvinor.video.player.Activities.MainActivity;
import uk.syvinor.video.player.R;

public class AdMobAdManager {

    /**
     * Held weakly so the manager does not keep the activity alive; every method that calls get()
     * needs the activity still referenced when it runs.
     */
    private WeakReference<MainActivity> activityRef;
    private AdEventListener listener;
    private InterstitialAd interstitialAd;


    /**
     * The SDK is initialized before any load can be requested.
     */
    public AdMobAdManager(MainActivity activity, AdEventListener callback) {
        MobileAds.initialize(activity);
        this.activityRef = new WeakReference<>(activity);
        this.listener = callback;
    }


    public boolean isInterstitialLoaded() {
        // Stays false until loadInterstitial has created the ad and its load has finished.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * The ad unit comes from the AdView itself; only the listener and the request are set here.
     */
    public void loadBanner(AdView bannerAd) {
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (listener != null) listener.onAdFailed(AdProvider.AdMob, AdFormat.Banner);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (listener != null) listener.onAdLoaded(AdProvider.AdMob, AdFormat.Banner);
            }
        });
        bannerAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitial() {
        // Each call builds a new InterstitialAd and replaces the one in the field, dropping any ad
        // still loading.
        interstitialAd = new InterstitialAd(activityRef.get());
        interstitialAd.setAdUnitId(activityRef.get().getResources().getString(R.string.admob_interstitial_ad));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading on close keeps an ad on the way for the next show; this replaces the
                // field through loadInterstitial.
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (listener != null) listener.onAdFailed(AdProvider.AdMob, AdFormat.Interstitial);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (listener != null) listener.onAdLoaded(AdProvider.AdMob, AdFormat.Interstitial);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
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

        // Handler() binds to the calling thread's looper, so this must be called on a thread with
        // a looper, normally the main thread.
        new Handler().postDelayed(() -> {
            if (MainActivity.activityState == 2) interstitialAd.show();
            dialog.dismiss();
        }, 2000);
    }
}
