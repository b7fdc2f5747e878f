package oka.truck.com.okatruck.ui.generalcomponents;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The device position from the phone's location service.
 */
public class MyLocation {
    private Activity activity;

    public MyLocation(Activity activity) {
        this.activity = activity;
    }

    public boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Passes the last known location (GPS first, then network) to the listener; nothing is called
     * when none is known. Without permission it asks for it with request code 1, and the activity
     * calls again on a grant.
     */
    @SuppressLint("MissingPermission")
    public void getDeviceLocation(OnGetLocation onGetLocation) {
        if (!checkLocationPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null)
            onGetLocation.getLocation(location);
    }

    public interface OnGetLocation {
        void getLocation(Location location);
    }
}
