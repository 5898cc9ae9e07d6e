// Stand-in for AdMob's RewardedVideoAd. No ad is ever loaded or shown, so isLoaded() stays false and
// the listener hears nothing; a rewarded video is completed only when a test calls completeForTest().
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }

    // For tests only: the user watched the video to its end and earned the reward.
    public void completeForTest() {
        // A listener must be set first, or this throws a NullPointerException.
        listener.onRewarded(new RewardItem());
    }
}
