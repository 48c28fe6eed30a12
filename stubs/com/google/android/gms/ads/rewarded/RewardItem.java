// Stand-in for the Mobile Ads SDK's reward (see MobileAds).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int amount_;
    private final String type_;

    public RewardItem(int amount, String type) {
        amount_ = amount;
        type_ = type;
    }

    public int getAmount() {
        return amount_;
    }

    public String getType() {
        return type_;
    }
}
