package oka.truck.com.okatruck.ui.generalcomponents;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Swaps the fragment shown in a frame. Nothing goes on the back stack: SignInUpActivity.checkBack
 * drives back navigation by hand.
 */
public class Container {

    public static void setHomeContainer(Fragment fragment, Context context, FragmentManager fragmentManager, int containerId, View containerView) {
        fragmentManager.beginTransaction().replace(containerId, fragment).commit();
    }
}
