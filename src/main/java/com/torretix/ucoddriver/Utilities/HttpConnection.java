/*
 * Fetches a URL with a plain GET and returns the whole response body as one string.
 */
package com.torretix.ucoddriver.Utilities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection {

    /**
     * Returns "" on any failure, including an HTTP error status, because getInputStream throws for
     * those and the catch logs the exception and swallows it. Only an IOException from closing the
     * stream in finally reaches the caller.
     */
    public String readUrl(String mapsApiDirectionsUrl) throws IOException {
        String data = "";
        InputStream istream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(mapsApiDirectionsUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            istream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(istream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine drops line breaks, so a two-line body "a\nb" comes back as "ab".
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }
            data = sb.toString();
            br.close();

        }catch(Exception e){
            Log.e("Excep while reading url", e.toString());
        } finally{
            if (istream != null) {
                istream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;

    }

}
