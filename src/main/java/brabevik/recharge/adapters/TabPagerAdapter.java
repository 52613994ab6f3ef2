/*
 * Supplies the recharge screen's tab pages: position 0 maps to MobileRecharge, 1 to DthRecharge, 2
 * to PostPaidBill and 3 to EBBillPay. The tab count is whatever the caller passes in.
 */
package brabevik.recharge.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import brabevik.recharge.ui.fragments.recharge.DthRecharge;
import brabevik.recharge.ui.fragments.recharge.EBBillPay;
import brabevik.recharge.ui.fragments.recharge.MobileRecharge;
import brabevik.recharge.ui.fragments.recharge.PostPaidBill;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;

    public TabPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a fresh fragment. The state-saving base class may destroy pages that
        // leave the screen, keeping only their saved state, and calls this again when they return.
        switch (position) {
            case 0:
                return new MobileRecharge();
            case 1:
                return new DthRecharge();
            case 2:
                return new PostPaidBill();
            case 3:
                return new EBBillPay();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
