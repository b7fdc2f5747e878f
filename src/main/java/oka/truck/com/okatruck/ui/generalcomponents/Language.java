package oka.truck.com.okatruck.ui.generalcomponents;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import java.util.Locale;

import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;

public class Language {
    /**
     * Applies the stored language to the activity: "ar" gives Arabic laid out right to left, any
     * other value English.
     */
    public static void setLanguage(Activity activity) {
        boolean arabic = SharedPreferencesModel.getLang(activity).equals("ar");
        Locale locale = arabic ? new Locale("ar") : Locale.ENGLISH;
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Callers run this after setContentView, so the views already inflated are turned too.
        activity.getWindow().getDecorView().setLayoutDirection(arabic ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
