// Stand-in for AdMob's RewardedVideoAdListener (short name d), with the short callback names the
// code implements: D0 is onRewardedVideoAdClosed, J onRewardedVideoStarted, R0 onRewarded,
// v0 onRewardedVideoAdFailedToLoad; H0, I0, M and Q0 are the other four (loaded, opened, left
// application, completed), which the code leaves empty.
package com.google.android.gms.ads.a0;

public interface d {

    void D0();

    void H0();

    void I0();

    void J();

    void M();

    void Q0();

    void R0(b reward);

    void v0(int errorCode);
}
