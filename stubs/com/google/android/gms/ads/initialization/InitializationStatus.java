// Stand-in for the Mobile Ads SDK's initialization status (see MobileAds): each adapter's status
// by the adapter's class name.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, AdapterStatus> adapterStatusMap_;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        adapterStatusMap_ = adapterStatusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return adapterStatusMap_;
    }
}
