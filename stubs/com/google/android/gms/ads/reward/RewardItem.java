// Stand-in for AdMob's RewardItem: what a completed rewarded video grants.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
