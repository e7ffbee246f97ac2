// Stand-in for the AdMob SDK's MobileAds (no registry serves it), written from this project's
// callers (AdMobAdManager). There is no ad server: nothing needs setting up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // Nothing to set up without an ad server.
    }
}
