// Stand-in for the GoogleDirection library's Direction model (a directions-server client no
// registry serves); only what the app calls.
package com.akexorcist.googledirection.model;

import java.util.List;

public class Direction {
    private final List<Route> routeList;

    public Direction(List<Route> routeList) {
        this.routeList = routeList;
    }

    public boolean isOK() {
        return !routeList.isEmpty();
    }

    /**
     * The stand-in answers only with a route, so there is no error message.
     */
    public String getErrorMessage() {
        return null;
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
