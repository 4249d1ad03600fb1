// Stand-in for the AdMob SDK (com.google.android.gms.ads.reward): the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

public final class RewardItem {
    RewardItem() {
    }
}
