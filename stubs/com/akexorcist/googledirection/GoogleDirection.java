// Stand-in for the GoogleDirection library (a client of Google's directions server that no
// registry serves); only what the app calls. It asks no server: the answer is one route whose
// only leg runs straight from the origin to the destination.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;

public class GoogleDirection {
    private LatLng origin;
    private LatLng destination;

    private GoogleDirection() {
    }

    /**
     * The key is for the directions server, which the stand-in does not ask.
     */
    public static GoogleDirection withServerKey(String serverKey) {
        return new GoogleDirection();
    }

    public GoogleDirection from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    /**
     * Answers on the UI thread. There is no server reply, so rawBody is null.
     */
    public void execute(DirectionCallback callback) {
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(origin);
        points.add(destination);
        Direction direction = new Direction(Collections.singletonList(
                new Route(Collections.singletonList(new Leg(points)))));
        new Handler(Looper.getMainLooper()).post(() -> callback.onDirectionSuccess(direction, null));
    }
}
