// Plain stand-in of Google's maps class for running the app under Robolectric; it draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class LatLngBounds {

    private final LatLng southwest;
    private final LatLng northeast;

    private LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    /** Collects the points that the bounds are to hold. */
    public static final class Builder {

        private final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng point) {
            points.add(point);
            return this;
        }

        /** The smallest box holding every included point; there must be at least one. */
        public LatLngBounds build() {
            if (points.isEmpty()) {
                throw new IllegalStateException("no included points");
            }
            double south = 90, west = 180, north = -90, east = -180;
            for (LatLng point : points) {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                // Longitude is a plain min and max here, and getCenter averages it plainly, while
                // Google's bounds can cross the 180th meridian when that gives a narrower box.
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
