// Plain stand-in of Google's maps class for running the app under Robolectric; it draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }

    public LatLng getTarget() {
        return target;
    }
}
