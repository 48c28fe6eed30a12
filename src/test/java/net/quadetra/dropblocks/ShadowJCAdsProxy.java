/*
 * Robolectric shadow that replaces JCAdsProxy's native methods, so tests run without the native
 * library: each callback appends its name to calls in order, and the banner query returns
 * bannerTopYProportion. Both fields are static and shared by every test.
 */
package net.quadetra.dropblocks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The native game's side of JCAdsProxy: records each callback it hears, in order. */
@Implements(JCAdsProxy.class)
public class ShadowJCAdsProxy {
    static final List<String> calls = new ArrayList<>();
    /**
     * Stays at 0 until a test sets it.
     */
    static float bannerTopYProportion = 0f;

    @Implementation
    protected static void nativeOnJCAdsSDKInitialized() {
        calls.add("sdkInitialized");
    }

    @Implementation
    protected static void nativeOnInterstitialAdsWasHidden() {
        calls.add("interstitialHidden");
    }

    @Implementation
    protected static void nativeOnGetRewardOfVideoAds() {
        calls.add("reward");
    }

    @Implementation
    protected static void nativeOnRewardAdsIsClosed() {
        calls.add("rewardClosed");
    }

    @Implementation
    protected static float nativeGetBannerAdsTopYPositionProportionInHeight() {
        return bannerTopYProportion;
    }
}
