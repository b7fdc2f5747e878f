// Stand-in for the Google Maps SDK's GoogleMap (the SDK needs Google Play services and can't be
// had here); only what the app calls. It keeps the camera, map type, style, markers and polylines
// that its MapView draws; camera moves fire the camera-move-started and camera-idle listeners.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final int REASON_GESTURE = 1;
    static final int REASON_DEVELOPER_ANIMATION = 3;
    static final double MIN_ZOOM = 2;
    static final double MAX_ZOOM = 21;
    /** Width of the whole world in dp at zoom 0 (Web Mercator). */
    static final double TILE_DP = 256;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<PolylineOptions> polylines = new ArrayList<>();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), (float) MIN_ZOOM);
    int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraIdleListener onCameraIdleListener;

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Moves the camera at once; the listeners hear of it from the UI thread right after.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
        view.handler.post(() -> {
            cameraMoveStarted(REASON_DEVELOPER_ANIMATION);
            cameraIdle();
        });
    }

    /**
     * The stand-in does not animate: this is the same as moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        view.invalidate();
    }

    /**
     * Drops every marker and polyline.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Keeps the style when its JSON is an array of style rules; returns false otherwise.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            new JSONArray(style.getJson());
        } catch (JSONException e) {
            return false;
        }
        this.style = style;
        return true;
    }

    /** Stand-in only: the style last accepted by setMapStyle, or null. */
    public MapStyleOptions getMapStyle() {
        return style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** Stand-in only: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Stand-in only: the polylines on the map, in the order they were added. */
    public List<PolylineOptions> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    void cameraMoveStarted(int reason) {
        if (onCameraMoveStartedListener != null)
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
    }

    void cameraIdle() {
        if (onCameraIdleListener != null)
            onCameraIdleListener.onCameraIdle();
    }

    /**
     * Shifts the camera target by a distance in dp on screen, as a finger drag does: the map
     * follows the finger, so the target moves the other way.
     */
    void pan(double dxDp, double dyDp) {
        double world = worldDp(camera.zoom);
        double x = x(camera.target.longitude) - dxDp / world;
        double y = Math.max(0, Math.min(1, y(camera.target.latitude) - dyDp / world));
        camera = new CameraPosition(new LatLng(latitude(y), longitude(x - Math.floor(x))), camera.zoom);
        view.invalidate();
    }

    static double worldDp(double zoom) {
        return TILE_DP * Math.pow(2, zoom);
    }

    // Web Mercator: x and y run from 0 to 1 across the world, west to east and north to south.
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return 90 - Math.toDegrees(2 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)));
    }
}
