// Stand-in for the full-screen ad of Google Mobile Ads (play-services-ads); ads are not rebuilt.
// No ad is ever loaded, so isLoaded() stays false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
