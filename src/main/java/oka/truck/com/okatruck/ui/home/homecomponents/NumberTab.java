/*
 * Maps four tabs to positions. When the stored language is "ar" the order is reversed, with tab
 * one at 3 and tab four at 0; any other language gets 0 to 3 in order.
 */
package oka.truck.com.okatruck.ui.home.homecomponents;

import android.content.Context;

import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;

public class NumberTab {
    public static int getTabOne(Context context) {
        if (SharedPreferencesModel.getLang(context).equals("ar"))
            return 3;
        return 0;
    }

    public static int getTabTwo(Context context) {
        if (SharedPreferencesModel.getLang(context).equals("ar"))
            return 2;
        return 1;
    }

    public static int getTabThree(Context context) {
        if (SharedPreferencesModel.getLang(context).equals("ar"))
            return 1;
        return 2;
    }

    public static int getTabFour(Context context) {
        if (SharedPreferencesModel.getLang(context).equals("ar"))
            return 0;
        return 3;
    }
}
