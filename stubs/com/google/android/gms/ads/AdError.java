// Stand-in for the Mobile Ads SDK's error (see MobileAds).
package com.google.android.gms.ads;

public class AdError {
}
