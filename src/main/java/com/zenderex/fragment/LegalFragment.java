/*
 * Shows three legal links and, on a tap, opens a LegalDetailFragment on top of this one, passing
 * two boolean arguments that select which document it shows. Taps that come within one second of
 * the last accepted tap are dropped. Opening a detail page hides the home activity's toolbar. When
 * this fragment becomes visible again, the toolbar is shown and an OK result is set on the
 * activity.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;

import java.util.Objects;

public class LegalFragment extends BaseFragment {

    private AppCompatTextView tvTermsOfUse;
    private AppCompatTextView tvPrivacyPolicy;
    private AppCompatTextView tvCookiesPolicy;

    /**
     * Starts at zero, so the first tap passes the one-second check whenever the device has been up
     * for more than a second.
     */
    private long lastClickedTime = 0;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_legal;
    }

    @Override
    protected void initializeComponent(View view) {
        tvTermsOfUse = view.findViewById(R.id.fragment_legal_tvTermsOfUse);
        tvPrivacyPolicy = view.findViewById(R.id.fragment_legal_tvPrivacyPolicy);
        tvCookiesPolicy = view.findViewById(R.id.fragment_legal_tvCookiesPolicy);

        tvTermsOfUse.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvCookiesPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000) return;
        lastClickedTime = SystemClock.elapsedRealtime();
        Bundle bundle = new Bundle();
        LegalDetailFragment legalDetailFragment = new LegalDetailFragment();
        // Each document is picked by a pair of flags: Terms of Use is (privacy false, terms true)
        // and Privacy Policy is (privacy true, terms false). A fresh Bundle and detail fragment
        // are built on every accepted tap, so no arguments carry over between taps.
        switch (view.getId()) {
            case R.id.fragment_legal_tvTermsOfUse:
                bundle.putBoolean("VIEW_FOR_PRIVACY_POLICY", false);
                bundle.putBoolean("VIEW_FOR_TERMS_ANS_CONDITIONS", true);
                legalDetailFragment.setArguments(bundle);
                addFragment(R.id.container, this, legalDetailFragment, false);
                ((HomeActivity) Objects.requireNonNull(getActivity())).hideToolbar();
                break;
            case R.id.fragment_legal_tvPrivacyPolicy:
                bundle.putBoolean("VIEW_FOR_PRIVACY_POLICY", true);
                bundle.putBoolean("VIEW_FOR_TERMS_ANS_CONDITIONS", false);
                legalDetailFragment.setArguments(bundle);
                addFragment(R.id.container, this, legalDetailFragment, false);
                ((HomeActivity) Objects.requireNonNull(getActivity())).hideToolbar();
                break;
            case R.id.fragment_legal_tvCookiesPolicy:
                // Both flags false is how the cookies policy is chosen; it has no key of its own.
                bundle.putBoolean("VIEW_FOR_PRIVACY_POLICY", false);
                bundle.putBoolean("VIEW_FOR_TERMS_ANS_CONDITIONS", false);
                legalDetailFragment.setArguments(bundle);
                addFragment(R.id.container, this, legalDetailFragment, false);
                ((HomeActivity) Objects.requireNonNull(getActivity())).hideToolbar();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The isAdded check keeps the activity cast from running on a hide or show change that
        // arrives while the fragment is detached.
        if (isAdded() && !hidden) {
            ((HomeActivity) Objects.requireNonNull(getActivity())).shawToolbar();
            ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
        }
    }
}
