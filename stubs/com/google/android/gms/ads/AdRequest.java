// Stand-in for the Mobile Ads SDK's ad request (see MobileAds): it keeps the network extras it is
// given, by adapter class.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> networkExtras_;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        networkExtras_ = networkExtras;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras_ = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            networkExtras_.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras_));
        }
    }
}
