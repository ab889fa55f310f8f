/*
 * Shows a swipeable walkthrough in full-screen mode, with dot indicators under the pager and
 * buttons that either move to the next page or open LoginFragment. The fragment's arguments choose
 * which buttons appear: a true BUNDLE_IS_FROM_HELP shows only the back button, and any other case
 * shows skip and next/done. The page listener and the done button both treat position 4 as the
 * last page, so the button's label and its action stay in step.
 */
package com.zenderex.fragment;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import com.zenderex.R;
import com.zenderex.adapter.WalkThroughPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class WalkThroughFragment extends BaseFragment implements WalkThroughPagerAdapter.OnClickListener {

    /**
     * Visible only when the fragment is opened with BUNDLE_IS_FROM_HELP set to true; its clicks
     * reach this fragment's onClick.
     */
    private AppCompatImageButton btnBack;

    private ViewPager vpWalkThrough;
    private AppCompatButton btnDone;
    private AppCompatButton btnSkipe;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_walkthrough;
    }

    @Override
    protected void initializeComponent(View view) {

        // The flag is set on the activity window, not on this fragment's view, so it stays after
        // the fragment is replaced. Each way out (LoginFragment or back) clears it again, and so
        // does onDestroyView, which the system back key reaches too.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        vpWalkThrough = view.findViewById(R.id.fragment_walk_through_vpWalkThrough);
        btnDone = view.findViewById(R.id.fragment_walkthrough_btnDone);
        btnSkipe = view.findViewById(R.id.row_walk_through_btnSkipe);
        btnBack = view.findViewById(R.id.fragment_walkthrough_btnBack);
        // The fragment itself is the listener, so a tap arrives in onClick below, which dispatches
        // on the view id.
        btnBack.setOnClickListener(this);

        // A missing bundle, a missing key and a false value all give the same layout, with skip
        // and next/done visible; only an explicit true switches to the help layout, where back is
        // the only button.
        if (getArguments() != null && getArguments().containsKey("BUNDLE_IS_FROM_HELP")) {
            boolean isHelp = getArguments().getBoolean("BUNDLE_IS_FROM_HELP", false);

            if (isHelp) {

                btnBack.setVisibility(View.VISIBLE);
                btnSkipe.setVisibility(View.GONE);
                btnDone.setVisibility(View.GONE);
            } else {
                btnBack.setVisibility(View.GONE);
                btnSkipe.setVisibility(View.VISIBLE);
                btnDone.setVisibility(View.VISIBLE);
            }
        } else {
            btnBack.setVisibility(View.GONE);
            btnSkipe.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.VISIBLE);
        }


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Log.e("height", "" + metrics.heightPixels);
        Log.e("width", "" + metrics.widthPixels);

        // Skip opens LoginFragment from any page without stepping through the rest.
        btnSkipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(R.id.container, getFragmentManager(), new LoginFragment(), false);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });

        // The adapter gets this fragment as its click listener, so its item clicks call
        // onItemClick.
        WalkThroughPagerAdapter adapter = new WalkThroughPagerAdapter(getActivity(), this);
        vpWalkThrough.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.fragment_walk_through_tlSliderDots);
        // Passing true makes TabLayout rebuild its dots whenever the adapter's data changes, so
        // there is one dot per page.
        tabLayout.setupWithViewPager(vpWalkThrough, true);
        vpWalkThrough.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 4 is the fifth page. Landing there, by swiping or through the done button,
                // sets the label to done, and any other index sets it to next. For example,
                // swiping back from 4 to 3 sets the label to next again.
                if (position == 4) {
                    btnDone.setText(getResources().getString(R.string.done));
                } else {
                    btnDone.setText(getResources().getString(R.string.next));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same index as the label check above. On page 4 a tap opens
                // LoginFragment. On any other page it scrolls one page forward with animation, for
                // example from 2 to 3, which fires onPageSelected and updates the label.
                if (vpWalkThrough.getCurrentItem() == 4) {
                    replaceFragment(R.id.container, getFragmentManager(), new LoginFragment(), false);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    vpWalkThrough.setCurrentItem(vpWalkThrough.getCurrentItem() + 1, true);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The superclass handler runs first, so BaseFragment's own click handling still applies to
        // every view before the id switch.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.fragment_walkthrough_btnBack:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().onBackPressed();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void reloadData() {

    }
}
