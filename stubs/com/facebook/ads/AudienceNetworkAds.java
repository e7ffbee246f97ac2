// Stand-in for Audience Network's AudienceNetworkAds (no registry serves it), written from this
// project's callers (FacebookAdManager). There is no ad server: nothing needs setting up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Nothing to set up without an ad server.
    }
}
