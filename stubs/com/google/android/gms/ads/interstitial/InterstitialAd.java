/*
 * Stand-in for the ad service, which is not rebuilt here: it serves no ads and draws no screen,
 * so that the editor's ad calls can run.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    public FullScreenContentCallback fullScreenContentCallback;

    /**
     * Every load succeeds at once with a new ad.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // The real SDK reports later; here onAdLoaded runs before load returns.
        callback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Reports the ad shown, then dismissed; nothing is drawn.
     */
    public void show(Activity activity) {
        if (this.fullScreenContentCallback != null) {
            this.fullScreenContentCallback.onAdShowedFullScreenContent();
            this.fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
