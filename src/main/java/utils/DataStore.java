package utils;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client of the lobby's config request: a DefaultHttpClient with the caller's parameters.
 */
public class DataStore extends DefaultHttpClient {

    /**
     * Behaves as a plain DefaultHttpClient built with params.
     */
    public DataStore(HttpParams params, Context context) {
        super(params);
    }
}
