// Stand-in for the GoogleDirection library's DirectionCallback (a directions-server client no
// registry serves); only what the app calls.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {
    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
