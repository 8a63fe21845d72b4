// Stand-in for the Play services advertising id client: there are no Play services here, so
// every lookup reports them unavailable, or fails as a run sets it.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    /** When set, a lookup fails with it, as one without network does. */
    public static IOException lookupError;

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (lookupError != null) throw lookupError;
        throw new GooglePlayServicesNotAvailableException();
    }

    /**
     * The device's advertising id.
     */
    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
