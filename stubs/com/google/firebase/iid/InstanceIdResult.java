// Stand-in for Firebase's InstanceIdResult (the push service needs Google Play services and can't
// be had here); only what the app calls.
package com.google.firebase.iid;

public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
