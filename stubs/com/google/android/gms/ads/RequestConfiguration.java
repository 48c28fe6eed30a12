// Stand-in for the Mobile Ads SDK's request configuration (see MobileAds): it keeps the test
// device ids it is given.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

public class RequestConfiguration {
    private final List<String> testDeviceIds_;

    private RequestConfiguration(List<String> testDeviceIds) {
        testDeviceIds_ = testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds_ = Collections.emptyList();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            testDeviceIds_ = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds_);
        }
    }
}
