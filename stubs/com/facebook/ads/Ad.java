// Stand-in for Audience Network's Ad (no registry serves it), written from this project's callers
// (FacebookAdManager's listeners receive it): the ad a callback is about.
package com.facebook.ads;

public interface Ad {
}
