// Stand-in for Audience Network's AdSize (no registry serves it), written from this project's callers
// (FacebookAdManager's banner): a banner height in dp, full width.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    int getHeightDp() {
        return heightDp;
    }
}
