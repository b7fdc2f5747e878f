// Stand-in for the Google Maps SDK's MapView (the SDK needs Google Play services and can't be had
// here); only what the app calls. It draws a plain background with the map's polylines as lines
// and its markers as their icons, and a finger drag moves the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

public class MapView extends FrameLayout {
    private static final int NORMAL_COLOR = Color.rgb(0xEE, 0xEA, 0xDF);
    private static final int SATELLITE_COLOR = Color.rgb(0x2F, 0x4F, 0x2F);
    private static final int MARKER_DP = 24;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    // The stand-in holds no tiles or other resources, so of the host's lifecycle only the end matters.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    /**
     * Drops the map's pending callbacks.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hands the map to the callback on the UI thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }

    /**
     * Only a one-finger drag is handled, and it pans. Unlike the SDK's map, there is no pinch
     * zoom, rotation, tilt or fling, and the idle callback fires as soon as the finger lifts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!map.getUiSettings().gesturesEnabled)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    map.cameraMoveStarted(GoogleMap.REASON_GESTURE);
                }
                float density = getResources().getDisplayMetrics().density;
                map.pan((event.getX() - lastX) / density, (event.getY() - lastY) / density);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.cameraIdle();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Satellite type only switches this flat colour; the SDK's map draws tiles or imagery
        // here, which this stub never loads.
        canvas.drawColor(map.mapType == GoogleMap.MAP_TYPE_SATELLITE ? SATELLITE_COLOR : NORMAL_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (PolylineOptions line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            LatLng previous = null;
            for (LatLng point : line.getPoints()) {
                if (previous != null)
                    canvas.drawLine(screenX(previous), screenY(previous), screenX(point), screenY(point), paint);
                previous = point;
            }
        }
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
        for (Marker marker : map.markers) {
            Drawable icon = marker.getIcon().getDrawable(getContext());
            int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (MARKER_DP * density);
            int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (MARKER_DP * density);
            int x = (int) screenX(marker.getPosition());
            int y = (int) screenY(marker.getPosition());
            // The icon stands on its point, centred above it.
            icon.setBounds(x - width / 2, y - height, x + width / 2, y);
            icon.draw(canvas);
            // A shown info window is only the title drawn as text above the icon, not the SDK's
            // bubble.
            if (marker.isInfoWindowShown() && marker.getTitle() != null)
                canvas.drawText(marker.getTitle(), x, y - height - 4 * density, paint);
        }
    }

    /**
     * Points are placed by plain offset from the camera target, so unlike the SDK's map the world
     * is not repeated east and west.
     */
    private float screenX(LatLng point) {
        return (float) (getWidth() / 2.0 + (GoogleMap.x(point.longitude) - GoogleMap.x(map.camera.target.longitude))
                * GoogleMap.worldDp(map.camera.zoom) * getResources().getDisplayMetrics().density);
    }

    private float screenY(LatLng point) {
        return (float) (getHeight() / 2.0 + (GoogleMap.y(point.latitude) - GoogleMap.y(map.camera.target.latitude))
                * GoogleMap.worldDp(map.camera.zoom) * getResources().getDisplayMetrics().density);
    }
}
