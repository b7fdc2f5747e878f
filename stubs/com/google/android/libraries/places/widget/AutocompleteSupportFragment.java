// Stand-in for the Places SDK's AutocompleteSupportFragment (the SDK can't be had here); only what
// the app calls. It shows one search field; the keyboard's search action looks the typed text up
// in the geocoding service (forward lookup) and reports the match as a Place, or an error Status.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private EditText searchField;
    private List<Place.Field> placeFields = Collections.emptyList();
    private String country;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is a plain inline text field that searches only on the keyboard's search action,
        // whereas the SDK's fragment opens its own autocomplete screen with suggestions as the
        // user types.
        searchField = new EditText(requireContext());
        searchField.setHint(android.R.string.search_go);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            search(v.getText().toString());
            return true;
        });
        return searchField;
    }

    public void setText(CharSequence text) {
        searchField.setText(text);
    }

    /**
     * Only places in this country (a two-letter code) are reported.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The reported Place holds only these fields.
     */
    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the service off the UI thread and reports the outcome on it. As with the SDK, a search
     * needs Places initialized first.
     */
    private void search(String text) {
        if (!Places.isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        String url = Places.geocodingUrl != null ? Places.geocodingUrl
                : getString(getResources().getIdentifier("geocoding_url", "string", requireContext().getPackageName()));
        String language = "ar".equals(getResources().getConfiguration().getLocales().get(0).getLanguage()) ? "ar" : "en";
        Handler uiThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Place place = firstMatch(new JSONObject(read(url + "?address=" + URLEncoder.encode(text, "UTF-8") + "&language=" + language)));
                uiThread.post(() -> {
                    if (place != null) {
                        listener.onPlaceSelected(place);
                    } else {
                        listener.onError(new Status(CommonStatusCodes.ERROR, "ZERO_RESULTS"));
                    }
                });
            } catch (IOException | JSONException e) {
                uiThread.post(() -> listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, e.toString())));
            }
        }).start();
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The first result in the country set (any country when none is), or null.
     */
    private Place firstMatch(JSONObject answer) throws JSONException {
        JSONArray results = answer.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            JSONArray components = result.getJSONArray("address_components");
            if (country != null && !country.equalsIgnoreCase(countryCode(components))) {
                continue;
            }
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            // Only the first geocoding match is reported, where the SDK lets the user pick among
            // predictions; Place.Field.ID is ignored because this stub's Place carries no ID.
            return new Place(placeFields.contains(Place.Field.NAME) ? components.getJSONObject(0).getString("long_name") : null,
                    placeFields.contains(Place.Field.LAT_LNG) ? new LatLng(location.getDouble("lat"), location.getDouble("lng")) : null);
        }
        return null;
    }

    private static String countryCode(JSONArray components) throws JSONException {
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.getJSONObject(i);
            JSONArray types = component.getJSONArray("types");
            for (int j = 0; j < types.length(); j++) {
                if ("country".equals(types.getString(j))) {
                    return component.getString("short_name");
                }
            }
        }
        return null;
    }
}
