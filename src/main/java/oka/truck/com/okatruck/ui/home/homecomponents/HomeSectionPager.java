/*
 * Supplies the home screen's four pages to the pager, building a new fragment each time the pager
 * asks for a position.
 */
package oka.truck.com.okatruck.ui.home.homecomponents;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import oka.truck.com.okatruck.ui.home.fragments.HomeFragment;
import oka.truck.com.okatruck.ui.home.fragments.MyWalletFragment;
import oka.truck.com.okatruck.ui.home.fragments.more.MoreFragment;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.MyTripsFragment;

/**
 * The home pages in NumberTab's order: home, my trips, wallet, more.
 */
public class HomeSectionPager extends FragmentPagerAdapter {

    public HomeSectionPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 map to home, trips and wallet, and every other position falls to the
        // more page. HomeSectionPagerArabic asks for getCount() - 1 - position, so its position 0
        // becomes 3 here and gets the more page.
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new MyTripsFragment();
            case 2:
                return new MyWalletFragment();
            default:
                return new MoreFragment();
        }
    }

    @Override
    public int getCount() {
        // The reversed pager derives its indexes from this count, so changing it changes that
        // order too.
        return 4;
    }
}
