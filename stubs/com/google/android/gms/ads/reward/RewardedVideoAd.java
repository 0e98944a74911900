// Stand-in for Google Mobile Ads' RewardedVideoAd: with no network, every load fails at once with
// the network-error code, so nothing is ever loaded or shown.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        // 2 is the SDK's network-error code.
        listener.onRewardedVideoAdFailedToLoad(2);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
