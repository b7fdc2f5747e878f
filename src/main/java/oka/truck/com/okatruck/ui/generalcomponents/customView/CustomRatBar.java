/*
 * Drives a five-star rating row found by fixed ids in the given view, delegating each star's image
 * to a StarRat.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;

public class CustomRatBar {
    private List<StarRat> stars = new ArrayList<>();

    public CustomRatBar(View view) {
        stars.add(new StarRat(view.findViewById(R.id.star1)));
        stars.add(new StarRat(view.findViewById(R.id.star2)));
        stars.add(new StarRat(view.findViewById(R.id.star3)));
        stars.add(new StarRat(view.findViewById(R.id.star4)));
        stars.add(new StarRat(view.findViewById(R.id.star5)));
    }

    /**
     * Fills the first numberRat stars and empties the rest, e.g. 3 gives full, full, full, empty,
     * empty. 0 empties all, and values above 5 fill all five while the second loop does not run.
     */
    public void setRat(int numberRat) {
        for (int i = 0; i < numberRat && i < stars.size(); i++) {
            stars.get(i).setCheckRat(true);
        }
        for (int j = numberRat; j < stars.size(); j++) {
            stars.get(j).setCheckRat(false);
        }
    }

}
