// Stand-in for the Mobile Ads SDK's request configuration: the child-directed and
// under-age-of-consent tags (-1 unspecified, 0 no, 1 yes), the max content rating and the test
// devices. The getters are read by tests only.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final int childDirected;
    private final int underAgeOfConsent;
    private final String maxAdContentRating;
    private final List<String> testDeviceIds;

    RequestConfiguration(Builder b) {
        childDirected = b.childDirected;
        underAgeOfConsent = b.underAgeOfConsent;
        maxAdContentRating = b.maxAdContentRating;
        testDeviceIds = b.testDeviceIds;
    }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(childDirected)
                .setTagForUnderAgeOfConsent(underAgeOfConsent)
                .setMaxAdContentRating(maxAdContentRating).setTestDeviceIds(testDeviceIds);
    }

    public int getTagForChildDirectedTreatment() {
        return childDirected;
    }

    public int getTagForUnderAgeOfConsent() {
        return underAgeOfConsent;
    }

    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public static class Builder {
        private int childDirected = -1;
        private int underAgeOfConsent = -1;
        private String maxAdContentRating = "";
        private List<String> testDeviceIds = new ArrayList<String>();

        /**
         * Any int is kept, here and in setTagForUnderAgeOfConsent; the SDK ignores a value other
         * than -1, 0 or 1.
         */
        public Builder setTagForChildDirectedTreatment(int tag) {
            childDirected = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            underAgeOfConsent = tag;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            maxAdContentRating = rating;
            return this;
        }

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = new ArrayList<String>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
