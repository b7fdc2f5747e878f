package oka.truck.com.okatruck.ui.generalcomponents;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import oka.truck.com.okatruck.R;

/**
 * One blocking progress dialog shared by every screen, and the connection test that decides
 * whether a request may go out.
 */
public class Progress {
    private static AlertDialog dialog;

    /**
     * Shows the dialog and answers true; offline it shows nothing and answers false, so the
     * caller sends no request.
     */
    public static boolean show(Activity activity) {
        if (!isConnected(activity))
            return false;
        hide();
        dialog = new AlertDialog.Builder(activity).setView(R.layout.layout_progress).setCancelable(false).show();
        return true;
    }

    public static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Callers return silently on false, so the user is told here.
     */
    public static boolean checkInternet(Activity activity) {
        if (isConnected(activity))
            return true;
        Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        return false;
    }

    private static boolean isConnected(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
