// Stand-in for the Places SDK's entry point (the SDK can't be had here); only what the app calls.
// Its search goes to the geocoding service stand-in instead of Google's place-search server.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    /**
     * Address of the geocoding service the search asks; null reads the app's string resource
     * "geocoding_url". Tests point it at their own server.
     */
    public static String geocodingUrl;
    private static boolean initialized;

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The search needs no client object here; as with the SDK, a client needs initialize first.
     */
    public static void createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
    }
}
