// Stand-in for the User Messaging Platform's consent form (see ConsentInformation): showing it
// records consent as given (OBTAINED), then dismisses it.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {

    public void show(final Activity activity, final OnConsentFormDismissedListener dismissedListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConsentInformation.preferences(activity).edit()
                        .putInt("consent_status", ConsentInformation.ConsentStatus.OBTAINED).apply();
                dismissedListener.onConsentFormDismissed(null);
            }
        });
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
