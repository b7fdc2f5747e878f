/*
 * Five trip steps built from fixed ids, updated together from one step number.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;

public class TripStatueView {
    private List<StatueView> statueViews = new ArrayList<>();

    public TripStatueView(Activity activity) {
        statueViews.add(new StatueView(R.id.view1, R.id.text1, R.id.image1, activity));
        statueViews.add(new StatueView(R.id.view2, R.id.text2, R.id.image2, activity));
        statueViews.add(new StatueView(R.id.view3, R.id.text3, R.id.image3, activity));
        statueViews.add(new StatueView(R.id.view4, R.id.text4, R.id.image4, activity));
        statueViews.add(new StatueView(R.id.view5, R.id.text5, R.id.image5, activity));
    }

    /**
     * The number is 1-based: e.g. 3 marks steps 1 and 2 complete and step 3 in progress, leaving 4
     * and 5 unchanged. 0 or less changes nothing. 6 completes all five before the index error is
     * caught. Earlier states are never reset to waiting here.
     */
    public void setStatue(int statue, Activity activity) {
        try {
            for (int i = 0; i < statue - 1; i++) {
                statueViews.get(i).complete(activity);
            }
            statueViews.get(statue - 1).inProgress(activity);
        } catch (Exception e) {
        }
    }
}
