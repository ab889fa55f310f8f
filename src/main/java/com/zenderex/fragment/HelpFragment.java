/*
 * Hosts the help screen, where two tabs swap a music list or a general list into a child
 * container, both fed from one help request. initializeComponent shows the toolbar, attaches the
 * tab listener and then calls loadData, which checks the network and enqueues the request. A
 * successful reply is parsed into the helpModel field and the music list is placed at once. Later
 * tab selections read that same field, so a tab chosen before the reply arrives gets a list built
 * without arguments. Error replies and failures show a snackbar.
 */
package com.zenderex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.model.HelpDataModel.HelpModel;
import com.zenderex.model.SettingsModel;
import com.zenderex.util.NetworkUtils;
import com.zenderex.util.Utils;
import com.zenderex.webservice.WSConstants;
import com.zenderex.webservice.WSUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpFragment extends BaseFragment {

    FragmentManager fragmentManager;
    TabLayout tabLayout;
    FrameLayout frameLayout;
    FragmentTransaction fragmentTransaction;
    private HelpModel helpModel;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_help;
    }

    @Override
    public void reloadData() {
    }

    @Override
    protected void initializeComponent(View view) {
        ((HomeActivity) getActivity()).shawToolbar();
        tabLayout = view.findViewById(R.id.tabLayout_help);

        // Each selection builds a new list fragment and replaces the child container's content.
        // Position 0 is music and position 1 is general. Each list gets its part of helpModel only
        // if the reply has already arrived.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        fragment = new HelpMusicFragment();
                        if (helpModel != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BUNDLE_HELP_MUSIC", helpModel.getMusic());
                            fragment.setArguments(bundle);
                        }
                        break;
                    case 1:
                        fragment = new HelpGeneralFragment();
                        if (helpModel != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BUNDLE_HELP_GENERAL", helpModel.getGeneral());
                            fragment.setArguments(bundle);
                        }
                        break;
                }

                // The child manager keeps the list inside this fragment's own container. The plain
                // commit throws if state was already saved; it runs from tab selection rather than
                // from the network reply.
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout_help_list, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Called after the listener is attached. The result arrives later through the Retrofit
        // callback on the main thread.
        loadData();

    }

    /**
     * The progress bar is shown first. When offline it is hidden again at once and no request is
     * made.
     */
    private void loadData() {
        setProgressBarVisible(true);
        if (NetworkUtils.isOnline(getActivity(), true, true))
            callHelpListApi();
        else
            setProgressBarVisible(false);
    }

    /**
     * A modal, non-cancelable dialog covers the screen while the request runs, unless the activity
     * is already finishing. Both callbacks dismiss it first, so it closes even when the fragment
     * has since been removed.
     */
    private void callHelpListApi() {

        final ProgressDialog progress = new ProgressDialog(getActivity(), R.style.StyleProgressDialog);
        if (!getActivity().isFinishing()) {

            progress.setCancelable(false);
            progress.show();
            progress.setContentView(R.layout.layout_progress_indecator);
        }

        WSUtils.getClient().getHelpList(WSUtils.getHeaders()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                progress.dismiss();

                // The fragment may have been detached while the request was in flight. The code
                // below needs an attached fragment for getActivity, getView and getString.
                if (!isAdded())
                    return;

                JSONObject jsonObject = WSUtils.getResponseJSON(response);
                if (jsonObject != null) {
                    // The same JSON is parsed twice: first as SettingsModel to read status, status
                    // code and message, then, on success, as HelpModel for the two lists.
                    SettingsModel settingsModel = new Gson().fromJson(jsonObject.toString(), SettingsModel.class);
                    if (settingsModel.getStatus() == WSConstants.WS_STATUS_SUCCESS) {

                        // A success status can still carry the access-denied code. In that case
                        // the user is logged out instead of being shown help.
                        if (settingsModel != null && settingsModel.getStatusCode() == WSConstants.WS_STATUS_ACCESS_DENIED) {
                            ((HomeActivity) getActivity()).callLogout();
                        } else {

                            helpModel = new Gson().fromJson(jsonObject.toString(), HelpModel.class);
                            // Fills the container directly instead of waiting for a tab event, so
                            // the music list appears as soon as data exists.
                            addHelpMusicFragment();
                        }
                    } else {
                        progress.dismiss();

                        Utils.showSnackBar(getActivity(), getView(), true,
                                (settingsModel != null ? settingsModel.getMessage() : getString(R.string.alert_common_error)));

                    }
                } else
                    Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                // Reached after every reply to an attached fragment, including the logout and
                // error branches.
                manageViewsAfterAPICall();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progress.dismiss();

                if (!isAdded())
                    return;
                manageViewsAfterAPICall();
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        });

    }

    private void manageViewsAfterAPICall() {
        setProgressBarVisible(false);
    }

    /**
     * Builds the music list the same way as selecting tab 0. The reply that calls this can come
     * after the state was saved, so the commit allows state loss.
     */
    private void addHelpMusicFragment() {
        // Mirrors case 0 of the tab listener but stores the manager and transaction in fields.
        // Changes to how the music list gets its arguments must be made in both places.
        fragment = new HelpMusicFragment();
        if (helpModel != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_HELP_MUSIC", helpModel.getMusic());
            fragment.setArguments(bundle);
        }
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout_help_list, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again after being hidden, this restores the HELP title, tab bar and toolbar
        // and sets the host's result to OK. If no activity is attached, all of it is skipped.
        if (!hidden) {
            if (getActivity() != null) {
                Objects.requireNonNull(getActivity()).setTitle("HELP");
                ((HomeActivity) Objects.requireNonNull(getActivity())).shawTabBar();
                ((HomeActivity) Objects.requireNonNull(getActivity())).shawToolbar();
                ((HomeActivity) getActivity()).setResultBack(Activity.RESULT_OK);
            }
        }
    }
}
