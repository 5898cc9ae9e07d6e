// Stand-in for AdMob's RewardedVideoAd (short name c): A() is loadAd, z() isLoaded, p() show,
// B/E/C resume/pause/destroy, D() setRewardedVideoAdListener. No ad is ever loaded or shown, so
// z() stays false and the listener hears nothing; a rewarded video is completed only when a test
// calls completeForTest().
package com.google.android.gms.ads.a0;

import android.content.Context;

import com.google.android.gms.ads.e_2;

public class c {

    private d listener;

    public void D(d listener) {
        this.listener = listener;
    }

    public void A(String adUnitId, e_2 request) {
    }

    public boolean z() {
        return false;
    }

    public void p() {
    }

    public void B(Context context) {
    }

    public void E(Context context) {
    }

    public void C(Context context) {
    }

    // For tests only: the user watched the video to its end and earned the reward.
    public void completeForTest() {
        listener.R0(new b());
    }
}
