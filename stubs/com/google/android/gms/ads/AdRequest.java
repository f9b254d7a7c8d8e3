/*
 * Stand-in for the ad service, which is not rebuilt here: it serves no ads and draws no screen,
 * so that the editor's ad calls can run.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
