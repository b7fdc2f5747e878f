package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import oka.truck.com.okatruck.R;

/**
 * One trip step with three looks: waiting, in progress and complete.
 */
public class StatueView {
    private View view;
    private TextView text;
    private ImageView image;

    /**
     * Every step starts in the waiting look.
     */
    StatueView(int view1, int text1, int image1, Activity activity) {
        view = activity.findViewById(view1);
        text = activity.findViewById(text1);
        image = activity.findViewById(image1);
        waiting(activity);
    }

    private void waiting(Activity activity) {

        view.setBackgroundColor(activity.getResources().getColor(R.color.colordarkops));
        text.setTextColor(activity.getResources().getColor(R.color.colordarkops));
        image.setImageResource(R.drawable.tripstatus_next);
    }

    void inProgress(Activity activity) {
        view.setBackgroundColor(activity.getResources().getColor(R.color.colorgrean));
        text.setTextColor(activity.getResources().getColor(R.color.colorgrean));
        image.setImageResource(R.drawable.tripstatus_inprogress);
    }

    void complete(Activity activity) {
        view.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
        text.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        image.setImageResource(R.drawable.tripstatus_done);
    }
}
