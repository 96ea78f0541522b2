/*
 * parse walks routes, then legs, then steps, decodes each step's polyline with decodePoly and
 * appends the points in order, so every route becomes one flat list. A missing routes, legs,
 * steps, polyline or points key makes the get calls throw JSONException. An empty routes array
 * gives an empty list.
 */
package com.torretix.ucoddriver.activities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a directions answer (routes, legs, steps, encoded polylines) into one list of points per
 * route, each point a map with "lat" and "lng".
 */
public class PathJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    // Each step's string is decoded starting from zero, so the points of
                    // consecutive steps are simply concatenated.
                    path.addAll(decodePoly(polyline));
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Google's encoded polyline format: each value is a zig-zag encoded difference from the
     * previous one, in 1e-5 degrees, written as 5-bit chunks offset by 63.
     */
    private List<HashMap<String, String>> decodePoly(String encoded) {
        List<HashMap<String, String>> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] values = new int[2];
            for (int v = 0; v < 2; v++) {
                int b, shift = 0, result = 0;
                do {
                    // A string that ends in the middle of a value makes charAt throw
                    // StringIndexOutOfBoundsException.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // A chunk at or above 0x20 means more chunks follow. Example: "AB" decodes
                // 'A'-63=2 to 1 and 'B'-63=3 to ~1 = -2, giving one point with lat "1.0E-5" and
                // lng "-2.0E-5".
                values[v] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += values[0];
            lng += values[1];
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            poly.add(point);
        }
        return poly;
    }
}
