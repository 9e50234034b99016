// Stand-in for the ad service (not served here): no ad ever loads.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
