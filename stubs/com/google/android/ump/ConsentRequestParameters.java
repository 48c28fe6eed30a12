// Stand-in for the User Messaging Platform's request parameters (see ConsentInformation): they
// keep what they are given.
package com.google.android.ump;

public class ConsentRequestParameters {
    private final boolean tagForUnderAgeOfConsent_;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        tagForUnderAgeOfConsent_ = tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent_ = false;

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            tagForUnderAgeOfConsent_ = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent_);
        }
    }
}
