package oka.truck.com.okatruck.ui.home.homecomponents;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The home pages reversed for right to left: more, wallet, my trips, home (NumberTab for "ar").
 */
public class HomeSectionPagerArabic extends HomeSectionPager {

    public HomeSectionPagerArabic(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(getCount() - 1 - position);
    }
}
