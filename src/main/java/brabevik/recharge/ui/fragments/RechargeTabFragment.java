/*
 * Recharge screen with four tabs (mobile, DTH, postpaid, EB), each page supplied by
 * TabPagerAdapter inside a ViewPager. Two listeners keep the pager and the tab strip in sync in
 * both directions. An optional "position" argument chooses the starting page.
 */
package brabevik.recharge.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brabevik.recharge.R;
import brabevik.recharge.adapters.TabPagerAdapter;
import brabevik.recharge.app.FragmentParent;

public class RechargeTabFragment extends FragmentParent {


    private View rootView;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge, container, false);

        init();

        return rootView;
    }

    private void init() {
        setupToolbar(getAppCompatActivity(), getString(R.string.recharge_bill));

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // GRAVITY_FILL stretches the four tabs to share the strip's full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mobile)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.dth)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.postpaid)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.eb)));
        // The count handed to the adapter is read after the four addTab calls, so it is 4. A tab
        // added after this line would not be included in that count.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping between pages moves the tab strip's selection to match.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("position")) {
                int currentPage = bundle.getInt("position");
                // HomeFragment passes the grid position here. ViewPager clamps an out-of-range
                // index into the pages the adapter has, so a position past the last tab lands on
                // the last page.
                viewPager.setCurrentItem(currentPage);
            }
        }
        // Tapping a tab moves the pager. Unselect and reselect need no action because the pager
        // already shows the right page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
