// Stand-in for the Google Maps SDK's BitmapDescriptor (the SDK can't be had here): the app
// drawable a marker shows.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Decodes the drawable from the app's resources.
     */
    public Drawable getDrawable(Context context) {
        return context.getDrawable(resourceId);
    }
}
