/*
 * Builds a three-page profile editor with personal data, password and email pages in a pager under
 * a custom tab strip. onCreateView finds the pager and tab layout, then calls setupViewPager.
 * setupViewPager fills the adapter, links the tabs to the pages, gives each tab an inflated custom
 * view and installs a listener that restyles tabs as the selection changes. The adapter also
 * resizes the pager when the page on show changes. Activity results that arrive here are passed on
 * to every child fragment, and the pages are among them.
 */
package pl.evtario.doz.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.view.extensions.ResizableViewPager;

public class EditProfilFragment extends Fragment {

    private ResizableViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    /**
     * Index of the tab that setupViewPager selects at its end, updated on each tab selection;
     * starting at 1 makes the second page added, the password page, the first one shown.
     */
    private int currentPosition = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_edit_profil, container, false);

        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);

        setupViewPager();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.sendTrackScreen("ai_profile", (AppCompatActivity) getActivity());
    }

    /**
     * Every result goes to every child fragment without filtering, so each page must check the
     * request code itself and ignore results meant for another page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : childFragments) {
                childFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void setupViewPager() {

        // The adapter uses the child fragment manager, so the pages appear in the list forwarded
        // by onActivityResult.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.notifyDataSetChanged();

        EditProfilPersonalFragment personalFragment = new EditProfilPersonalFragment();
        adapter.addFragment(personalFragment, "");

        EditProfilPasswordFragment passwordFragment = new EditProfilPasswordFragment();
        adapter.addFragment(passwordFragment, "");

        EditProfilEmailFragment emailFragment = new EditProfilEmailFragment();
        adapter.addFragment(emailFragment, "");

        viewPager.setAdapter(null);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(viewPager);

        // This must run after setupWithViewPager, since only then do the tabs exist, one per
        // adapter page, three here.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }

        // Restyles a tab by its position: a selected tab gets a visible indicator, orange text, an
        // orange-bordered tile and its position's selected icon, and an unselected tab reverts to
        // the plain style. Positions outside 0 to 2 change only indicator, text and tile. Any
        // exception, such as a tab without a custom view, ends the restyling of that tab silently.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try {

                    View view = tab.getCustomView();

                    ImageView tab_indicator = view.findViewById(R.id.tab_indicator);
                    tab_indicator.setVisibility(View.VISIBLE);

                    TextView tab_name = view.findViewById(R.id.tab_name);
                    tab_name.setTextColor(getResources().getColor(R.color.orange));

                    LinearLayout tab_layout = view.findViewById(R.id.tab);
                    tab_layout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile_orange_white));
                    ImageView tab_image = view.findViewById(R.id.tab_image);

                    // Kept so that if onCreateView runs again on this same instance,
                    // setupViewPager reopens the last selected tab instead of the password tab.
                    currentPosition = tab.getPosition();

                    if (tab.getPosition() == 0) {
                        tab_image.setImageResource(R.drawable.profile);
                    } else if (tab.getPosition() == 1) {
                        tab_image.setImageResource(R.drawable.password_orange);
                    } else if (tab.getPosition() == 2) {
                        tab_image.setImageResource(R.drawable.email_orange);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                try {

                    View view = tab.getCustomView();

                    ImageView tab_indicator = view.findViewById(R.id.tab_indicator);
                    tab_indicator.setVisibility(View.INVISIBLE);

                    TextView tab_name = view.findViewById(R.id.tab_name);
                    tab_name.setTextColor(getResources().getColor(R.color.light_blue));

                    LinearLayout tab_layout = view.findViewById(R.id.tab);
                    tab_layout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile));

                    ImageView tab_image = view.findViewById(R.id.tab_image);

                    if (tab.getPosition() == 0) {
                        tab_image.setImageResource(R.drawable.profile_gray);
                    } else if (tab.getPosition() == 1) {
                        tab_image.setImageResource(R.drawable.password);
                    } else if (tab.getPosition() == 2) {
                        tab_image.setImageResource(R.drawable.email);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs after the listener is attached, so moving from the pager's starting tab 0 to tab 1
        // fires onTabUnselected for 0 and onTabSelected for 1, styling both. If the target tab is
        // already selected, only onTabReselected fires, which changes nothing.
        tabLayout.getTabAt(currentPosition).select();

    }

    /**
     * Pager adapter over fragments and titles added in pairs by addFragment; positions are list
     * indexes, so the order of addFragment calls sets the page and tab order.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Last page reported to setPrimaryItem. It starts at 0, the page a new pager shows first,
         * so no resize runs until another page becomes primary; getTabView also reads it to decide
         * which indicator starts visible.
         */
        private int mCurrentPosition = 0;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages
         * instead of keeping the existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * The pager calls this repeatedly for the same page; comparing with mCurrentPosition
         * limits the resize to real page changes. The container is cast to ResizableViewPager, so
         * this adapter works only inside that pager.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (position != mCurrentPosition) {
                ResizableViewPager pager = (ResizableViewPager) container;
                mCurrentPosition = position;
                pager.setmHeight(50000);
                pager.measureCurrentView();
            }
        }

        /**
         * Inflates one tab's custom view with its label and icon. Only position 0 gets orange text
         * and the orange tile here; the others keep the layout's defaults until the selection
         * listener restyles them. The indicator is visible only for the tab matching
         * mCurrentPosition.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.editprofile_tabview, null);
            TextView tab_name = v.findViewById(R.id.tab_name);
            ImageView tab_image = v.findViewById(R.id.tab_image);
            ImageView tab_indicator = v.findViewById(R.id.tab_indicator);
            LinearLayout tab_layout = v.findViewById(R.id.tab);

            if (position == mCurrentPosition) {
                tab_indicator.setVisibility(View.VISIBLE);
            } else {
                tab_indicator.setVisibility(View.INVISIBLE);
            }

            if (position == 0) {
                tab_name.setText(getString(R.string.personal_data));
                tab_image.setImageResource(R.drawable.profile_orange);
                tab_name.setTextColor(getResources().getColor(R.color.orange));
                tab_layout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile_orange_white));
            } else if (position == 1) {
                tab_name.setText(getString(R.string.password_data));
                tab_image.setImageResource(R.drawable.password);
            } else if (position == 2) {
                tab_name.setText(getString(R.string.email_data));
                tab_image.setImageResource(R.drawable.email);
            }

            return v;
        }

    }
}
