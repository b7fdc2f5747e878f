/*
 * Checks once, in the background, whether a newer app version is published, and tells a listener
 * on the UI thread. Builder gathers the context and listener, and its check creates the checker
 * and starts the request at once. The worker thread reads the version document through MapApi.get
 * and compares versions with compare. It posts to the main looper only when the installed version
 * is older; any failure ends silently.
 */
package oka.truck.com.okatruck.ui.generalcomponents;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;

/**
 * Asks the backend for the newest version ({"version":"x.y","required":bool,"url":"..."}) and
 * tells the listener, on the UI thread, only when the installed versionName is older.
 */
public class ForceUpdateChecker {
    private Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    private ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void check() {
        // The base is WebServices.serverUrl when set, else the server_url string resource, with
        // "version" appended directly.
        final String url = (WebServices.serverUrl != null ? WebServices.serverUrl : context.getString(R.string.server_url)) + "version";
        // Bound to the main looper, so the listener runs on the UI thread whatever thread called
        // check.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread, since Android refuses network calls on the main
                    // thread.
                    JSONObject answer = new JSONObject(MapApi.get(url));
                    final String updateUrl = answer.getString("url");
                    final boolean required = answer.getBoolean("required");
                    String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    if (compare(installed, answer.getString("version")) < 0)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onUpdateNeededListener.onUpdateNeeded(updateUrl, required);
                            }
                        });
                } catch (Exception ignored) {
                    // No answer means no update prompt.
                }
            }
        }.start();
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing
     * part counts as 0.
     */
    private static int compare(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A part that is not a number, as in "1.2-beta", throws here, and check's catch drops
            // the prompt. Example: "1.2" against "1.2.1" reaches i = 2 with x = 0 and y = 1 and
            // returns -1, so an update is reported.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y)
                return Integer.compare(x, y);
        }
        return 0;
    }

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl, boolean required);
    }

    public static class Builder {
        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        /**
         * Returns before the answer arrives; the listener hears later or never.
         */
        public ForceUpdateChecker check() {
            ForceUpdateChecker forceUpdateChecker = new ForceUpdateChecker(context, onUpdateNeededListener);
            forceUpdateChecker.check();
            return forceUpdateChecker;
        }
    }
}
