// Stand-in for the Mobile Ads SDK's adapter status (see MobileAds).
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    private final String description_;
    private final int latency_;

    public AdapterStatus(String description, int latency) {
        description_ = description;
        latency_ = latency;
    }

    public String getDescription() {
        return description_;
    }

    public int getLatency() {
        return latency_;
    }
}
