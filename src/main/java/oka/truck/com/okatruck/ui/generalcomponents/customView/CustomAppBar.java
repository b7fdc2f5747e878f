package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import oka.truck.com.okatruck.R;

/**
 * Fills the app bar included in the activity's layout: the title, and the back arrow that runs
 * the activity's own back handling.
 */
public class CustomAppBar {

    public CustomAppBar(final Activity activity, int title) {
        ((TextView) activity.findViewById(R.id.app_bar_title)).setText(title);
        activity.findViewById(R.id.app_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}
