package oka.truck.com.okatruck.ui.home.homecomponents;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import oka.truck.com.okatruck.ui.home.fragments.HomeFragment;
import oka.truck.com.okatruck.ui.home.fragments.MyWalletFragment;
import oka.truck.com.okatruck.ui.home.fragments.more.MoreFragment;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.MyTripsFragment;

/**
 * The home pages reversed for right to left: more, wallet, my trips, home (NumberTab for "ar").
 */
public class HomeSectionPagerArabic extends FragmentPagerAdapter {

    public HomeSectionPagerArabic(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MoreFragment();
            case 1:
                return new MyWalletFragment();
            case 2:
                return new MyTripsFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
