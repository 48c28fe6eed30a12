// Stand-in for the Mobile Ads SDK, which doesn't resolve from the registries (nor do its partners'
// SDKs): no ad service is reached. Initialization completes on the main looper with the status of
// this SDK alone; every load fills, unless a test sets failLoads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    /** Set by a test alone: while true, every ad load fails as if no ad could fill it. */
    public static boolean failLoads = false;
    private static RequestConfiguration requestConfiguration_;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final InitializationStatus status = new InitializationStatus(
                Collections.singletonMap(MobileAds.class.getName(), new AdapterStatus("Ready", 0)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(status);
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        requestConfiguration_ = requestConfiguration;
    }

    /** Answers a load on the main looper, after the call returns, as the SDK does. */
    public static <T> void deliver(final AdLoadCallback<T> callback, final T ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failLoads) {
                    callback.onAdFailedToLoad(new LoadAdError());
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }
}
