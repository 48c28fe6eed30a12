// Stand-in for AppLovin's mediation extras, which don't resolve from the registries: the builder
// puts what it is given into a Bundle.
package com.applovin.mediation;

import android.os.Bundle;

public class AppLovinExtras {

    public static class Builder {
        private final Bundle extras_ = new Bundle();

        public Builder setMuteAudio(boolean muteAudio) {
            extras_.putBoolean("mute_audio", muteAudio);
            return this;
        }

        public Bundle build() {
            return new Bundle(extras_);
        }
    }
}
