/*
 * Shows one rating star as full or empty according to the last setCheckRat call.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.widget.ImageView;

import oka.truck.com.okatruck.R;

public class StarRat {
    private ImageView star;
    private boolean checkRat;

    public StarRat(ImageView star) {
        this.star = star;
    }

    public void setCheckRat(boolean checkRat) {
        this.checkRat = checkRat;
        rating();
    }

    /**
     * After setting the image it flips checkRat, so the field ends opposite to what is shown;
     * setCheckRat always assigns it first, so the image still follows the argument.
     */
    private void rating() {
        if (checkRat) {
            star.setImageResource(R.drawable.fullstar);
            checkRat = false;
        } else {
            star.setImageResource(R.drawable.emptystar);
            checkRat = true;
        }
    }
}
