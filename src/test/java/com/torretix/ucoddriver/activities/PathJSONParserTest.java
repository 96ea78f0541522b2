/*
 * Plain JUnit tests, run without Android, for PathJSONParser.parse. parse turns a directions
 * answer into one list of points per route, each point a map of "lat" and "lng" strings. answer
 * builds such an answer from nested arrays of encoded polylines (routes hold legs, legs hold
 * steps), and points flattens a path into "lat,lng" strings for comparison.
 */
package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

@RunWith(JUnit4.class)
public class PathJSONParserTest {
    /** Google's documented example: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453). */
    private static final String EXAMPLE = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    /** A directions answer: routes of legs of steps, each step one encoded polyline. */
    private static JSONObject answer(String[][]... routes) throws Exception {
        JSONArray jRoutes = new JSONArray();
        for (String[][] legs : routes) {
            JSONArray jLegs = new JSONArray();
            for (String[] steps : legs) {
                JSONArray jSteps = new JSONArray();
                for (String points : steps) {
                    jSteps.put(new JSONObject().put("polyline", new JSONObject().put("points", points)));
                }
                jLegs.put(new JSONObject().put("steps", jSteps));
            }
            jRoutes.put(new JSONObject().put("legs", jLegs));
        }
        // Only status and routes are filled in, so the parser is tested on nothing but the step
        // polylines.
        return new JSONObject().put("status", "OK").put("routes", jRoutes);
    }

    private static List<String> points(List<HashMap<String, String>> path) {
        List<String> points = new ArrayList<>();
        for (HashMap<String, String> point : path) {
            // The coordinates are compared as the strings the parser stores, so a change in number
            // formatting shows up here.
            points.add(point.get("lat") + "," + point.get("lng"));
        }
        return points;
    }

    @Test
    public void knownEncodedPolylineDecodesToItsPoints() throws Exception {
        List<List<HashMap<String, String>>> routes = new PathJSONParser().parse(answer(new String[][]{{EXAMPLE}}));

        assertEquals(1, routes.size());
        assertEquals(List.of("38.5,-120.2", "40.7,-120.95", "43.252,-126.453"), points(routes.get(0)));
    }

    @Test
    public void stepsAndLegsJoinInOrderIntoOnePathPerRoute() throws Exception {
        // Each step's polyline starts from zero: "_ulLnnqC" alone is (2.2, -0.75).
        List<List<HashMap<String, String>>> routes = new PathJSONParser().parse(answer(
                new String[][]{{"_p~iF~ps|U", "_ulLnnqC"}, {EXAMPLE}},
                new String[][]{{"_ulLnnqC"}}));

        // Two routes give two paths. In the first, both steps of the first leg come before the
        // second leg's points, with nothing merged or reordered.
        assertEquals(2, routes.size());
        assertEquals(List.of("38.5,-120.2", "2.2,-0.75", "38.5,-120.2", "40.7,-120.95", "43.252,-126.453"),
                points(routes.get(0)));
        assertEquals(List.of("2.2,-0.75"), points(routes.get(1)));
    }
}
