/*
 * Callbacks for a Volley request's success string or error, each with a request code.
 */
package com.torretix.ucoddriver.interfaces;

import com.android.volley.VolleyError;

public interface IParseListener {
    void SuccessResponse(String response, int request);

    void ErrorResponse(VolleyError error, int request);
}
