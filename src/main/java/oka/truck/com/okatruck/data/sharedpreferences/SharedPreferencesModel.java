/*
 * Persists the login state, access token, chosen language and a first-start flag in the private
 * "OkaTruckDataCustomer" preferences file. The token is also kept in a static field, so getToken
 * reads the file only until it is cached. saveDataLogin refreshes that field and clears the cached
 * user in UserData, so the next getUser call fetches for the new session.
 */
package oka.truck.com.okatruck.data.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import oka.truck.com.okatruck.data.apis.UserData;

public class SharedPreferencesModel {
    private static final String path = "OkaTruckDataCustomer";
    /**
     * In-memory copy of the token: null means it has not been read yet, while an empty string
     * means the file held none.
     */
    private static String TOKEN;
    private static String LN;

    public static void saveDataLogin(int logState,
                                     String token, Context context) {
        UserData.setUser(null);
        SharedPreferences sharedPreferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("login_state", logState);
        editor.putString("access_token", token);
        TOKEN = token;
        // apply writes in the background, but TOKEN is already set, so getToken returns the new
        // token immediately.
        editor.apply();
    }

    public static boolean checkLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);
        // A missing key defaults to OUT, so a fresh install counts as logged out.
        int logState = sharedPreferences.getInt("login_state", LoginState.OUT);
        if (logState == LoginState.IN) {
            return true;
        } else {
            return false;
        }
    }

    public static void setStart(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("start_state", LoginState.IN);
        editor.apply();
    }

    public static void changeLang(String language, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ln", language);
        editor.apply();
    }

    public static String getLang(Context context) {
        if (LN == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);
            return sharedPreferences.getString("ln", "");
        } else {
            return LN;
        }
    }

    // Returns true on first start (start_state not yet set)
    public static boolean checkStart(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);
        // start_state reuses the LoginState values; once setStart writes IN, this returns false.
        int startState = sharedPreferences.getInt("start_state", LoginState.OUT);
        if (startState == LoginState.IN) {
            return false;
        } else {
            return true;
        }
    }

    public static String getToken(Context context) {
        if (TOKEN == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(path, Context.MODE_PRIVATE);
            // Gives an empty string when no token was saved, and that value is cached too, so only
            // saveDataLogin replaces it.
            TOKEN = sharedPreferences.getString("access_token", "");
        }
        return TOKEN;
    }

}
