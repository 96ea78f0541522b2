/*
 * All calls share one static Volley queue, created on first use. Each call builds a StringRequest
 * whose two callbacks forward to the listener with the caller's code, so one listener can tell
 * several requests apart.
 */
package com.torretix.ucoddriver.webUtils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torretix.ucoddriver.interfaces.IParseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the params as form fields in a POST. The answer's body goes to SuccessResponse, a failure
 * to ErrorResponse, both on the main thread and with the caller's request code.
 */
public class ServerResponse {
    private static RequestQueue requestQueue;

    public void serviceRequest(Context context, String url, final HashMap<String, String> params, final IParseListener listener, final int requestCode) {
        if (requestQueue == null) {
            // The application context keeps the shared queue from holding on to whichever activity
            // made the first call.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.SuccessResponse(response, requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.ErrorResponse(error, requestCode);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map to build the form-encoded POST body.
                return params;
            }
        };
        requestQueue.add(request);
    }
}
