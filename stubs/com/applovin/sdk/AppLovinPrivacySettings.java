// Stand-in for AppLovin's privacy settings, which don't resolve from the registries: the consent it
// is given is kept in the app's shared preferences "applovin_privacy", key "has_user_consent".
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE).edit()
                .putBoolean("has_user_consent", hasUserConsent).apply();
    }
}
