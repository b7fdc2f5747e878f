/*
 * One step of a trip progress display: a connector view, a label and an icon found by id in the
 * activity. A step is always in one of three looks: waiting (dark color and next icon), in
 * progress (green and its icon) or complete (accent color and done icon). Each look sets the same
 * color on the view background and the label text. A new step starts as waiting, and the
 * package-private methods switch it.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import oka.truck.com.okatruck.R;

public class StatueView {
    private View view;
    private TextView text;
    private ImageView image;

    StatueView(int viewId, int textId, int imageId, Activity activity) {
        view = activity.findViewById(viewId);
        text = activity.findViewById(textId);
        image = activity.findViewById(imageId);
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
