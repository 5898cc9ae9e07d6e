// Stand-in for AdMob's RewardItem (short name b): what a completed rewarded video grants.
package com.google.android.gms.ads.a0;

public class b {
}
