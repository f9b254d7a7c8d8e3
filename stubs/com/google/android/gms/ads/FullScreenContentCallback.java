/*
 * Stand-in for the ad service, which is not rebuilt here: it serves no ads and draws no screen,
 * so that the editor's ad calls can run.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
