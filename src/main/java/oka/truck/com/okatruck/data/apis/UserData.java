/*
 * Caches the current User in a static field so repeat requests skip the network. The first call
 * fetches through WebServices and stores the result, and later calls answer at once from the
 * cache. setUser(null) clears the cache and forces a new fetch.
 */
package oka.truck.com.okatruck.data.apis;

import android.app.Activity;

import oka.truck.com.okatruck.data.models.User;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;

public class UserData {
    private static User user;

    public static void getUser(Activity activity, WebServices.OnGetUserData listener) {
        if (user == null) {
            // With no connection, neither onSuccess nor onFail is called, so the listener gets no
            // answer.
            if (Progress.checkInternet(activity)) {
                WebServices.getUserData(activity, new WebServices.OnGetUserData() {
                    @Override
                    public void onSuccess(User user1) {
                        user=user1;
                        listener.onSuccess(user1);
                    }

                    @Override
                    public void onFail() {
                        listener.onFail();
                    }
                });
            }
        } else {
            listener.onSuccess(user);
        }
    }

    public static void setUser(User user1) {
        user=user1;
    }
}
