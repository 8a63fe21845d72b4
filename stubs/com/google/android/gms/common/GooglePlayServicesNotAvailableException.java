// Stand-in for Play services: thrown when Play services are missing from the device.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException() {
        super("Google Play services are not available");
    }
}
