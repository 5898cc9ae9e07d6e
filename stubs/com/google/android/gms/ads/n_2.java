// Stand-in for AdMob's MobileAds (short name n_2): b() is initialize(Context, appId), a() is
// getRewardedVideoAdInstance(Context). Nothing is initialised and no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.a0.c;

public class n_2 {

    private static final c rewardedVideoAd = new c();

    public static void b(Context context, String applicationId) {
    }

    public static c a(Context context) {
        return rewardedVideoAd;
    }
}
