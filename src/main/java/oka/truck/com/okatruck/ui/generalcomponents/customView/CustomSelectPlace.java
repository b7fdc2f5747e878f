/*
 * Ties an address text field, a map button and an error label into one place picker. The button
 * starts SelectAddressActivity with the stored coordinates, under the caller's request code.
 * Results return to the hosting activity, which can hand them back through setData. Every edit to
 * the field re-runs the empty-address check with the message given at construction.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces.SelectAddressActivity;

public class CustomSelectPlace {
    private EditText address;
    private Button openMap;
    private TextView error;
    /**
     * Both are 0.0 until setData or the setters run; they are sent to the map screen as its
     * starting point.
     */
    private double lat, lng;

    public CustomSelectPlace(final AppCompatActivity activity, int address, int openMap, int error, final int request, final String errorM) {
        this.address = activity.findViewById(address);
        this.openMap = activity.findViewById(openMap);
        this.error = activity.findViewById(error);
        this.openMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectAddressActivity.class);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                // The result arrives in the activity's onActivityResult under request, so each
                // picker on one screen needs its own code.
                activity.startActivityForResult(intent, request);
            }
        });
        this.address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validates after every change, including text set by setData.
                checkInputText(errorM);
            }
        });
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public EditText getAddress() {
        return address;
    }

    /**
     * Replaces only the field; the text watcher and click listener stay on the views found in the
     * constructor.
     */
    public void setAddress(EditText address) {
        this.address = address;
    }

    public Button getOpenMap() {
        return openMap;
    }

    public void setOpenMap(Button openMap) {
        this.openMap = openMap;
    }

    public TextView getError() {
        return error;
    }

    public void setError(TextView error) {
        this.error = error;
    }

    /**
     * A trimmed-empty address shows text and returns false; otherwise the label is hidden and
     * cleared and true is returned. INVISIBLE keeps the label's layout space, so the form does not
     * shift.
     */
    public boolean checkInputText(String text) {
        if (getAddressStr().isEmpty()) {
            error.setVisibility(View.VISIBLE);
            error.setText(text);
            return false;
        } else {
            error.setVisibility(View.INVISIBLE);
            error.setText("");
            return true;
        }
    }

    /**
     * Setting the text fires the text watcher, so the error label updates immediately.
     */
    public void setData(double lat, double lng, String address) {
        setLat(lat);
        setLng(lng);
        getAddress().setText(address);
    }

    public String getAddressStr() {
        return address.getText().toString().trim();
    }
}
