// Stand-in for the play-services-ads ad listener (not served by any registry): onAdLoaded only.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
