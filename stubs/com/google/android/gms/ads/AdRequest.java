// Stand-in for the Mobile Ads SDK's ad request: the extras bundle of each network adapter.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;

/**
 * No getNetworkExtrasBundle here, unlike the SDK, so the extras set are never read back.
 */
public class AdRequest {
    private final HashMap<Class<?>, Bundle> networkExtras;

    AdRequest(HashMap<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static class Builder {
        private final HashMap<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();

        /** Sets the adapter's extras, replacing any set before. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<Class<?>, Bundle>(networkExtras));
        }
    }
}
