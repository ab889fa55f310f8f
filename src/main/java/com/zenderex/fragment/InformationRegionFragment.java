/*
 * Lists either the regions of one Info entry or the sub-regions of one region in a two-column
 * grid, chosen by which bundle key it receives. InformationFragment pushes it in region mode, and
 * it pushes a new instance of itself in sub-region mode when a tapped region has sub-regions.
 * initializeComponent builds only the adapter for the chosen mode and fills it from the parcelable
 * argument; no network fetch is made for the lists. Region taps go to onInfoListClick, sub-region
 * taps to onSubInfoListClick, and items without children hand their URL to TaskToCheckURL, which
 * checks it before opening it.
 */
package com.zenderex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.adapter.InfoListAdapter;
import com.zenderex.adapter.InfoRegionListAdapter;
import com.zenderex.adapter.InfoSubRegionListAdapter;
import com.zenderex.model.InfoDataModel.Info;
import com.zenderex.model.InfoDataModel.InfoRegion;
import com.zenderex.model.InfoDataModel.InfoSubRegion;
import com.zenderex.util.Utils;
import com.zenderex.util.spacingdecorator.GridSpacingItemDecoration;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class InformationRegionFragment extends BaseFragment implements InfoRegionListAdapter.OnListItemClick, InfoSubRegionListAdapter.OnListItemClick {

    private RecyclerView rvInfoRegionList;

    /**
     * Created only in region mode; it stays null in sub-region mode.
     */
    private InfoRegionListAdapter infoRegionListAdapter;

    /**
     * Created only in sub-region mode; it stays null in region mode.
     */
    private InfoSubRegionListAdapter infoSubRegionListAdapter;

    // Array of animations.
    int[] animationList = {R.anim.layout_animation_down_to_up};

    // Define current item animation.
    int animationIndex = 0;
    /**
     * Set by both click handlers right before a check starts, and read back in onPostExecute.
     */
    private String urlToLoad;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_info_region;
    }

    @Override
    protected void initializeComponent(View rootView) {
        // A default title that is replaced by the model's name when the argument parcel is
        // present.
        setTitle(getResources().getString(R.string.title_temp_clrg));
        // Hides the activity toolbar; InformationFragment and LegalDetailFragment show it again in
        // onHiddenChanged.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).hideToolbar();
        }
        rvInfoRegionList = rootView.findViewById(R.id.fragment_info_region_list_rvInfoList);

        //required for recycle view
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvInfoRegionList.setLayoutManager(mLayoutManager);

        int spacingInPixels = (int) getResources().getDimension(R.dimen.dimen_14dp);
        rvInfoRegionList.addItemDecoration(new GridSpacingItemDecoration(2, spacingInPixels, true));

        //Add Padding at bottom to reclcler view
        float px = getResources().getDimension(R.dimen._60sdp);
        InfoListAdapter.BottomOffsetDecoration bottomOffsetDecoration = new InfoListAdapter.BottomOffsetDecoration((int) px);
        rvInfoRegionList.addItemDecoration(bottomOffsetDecoration);

        ArrayList<InfoRegion> infoRegionModelArrayList;
        ArrayList<InfoSubRegion> infoSubRegionModelArrayList;
        // The region key is tested first, so if both keys are present the region mode wins.
        if (getArguments() != null) {
            if (getArguments().containsKey("BUNDLE_INFORMATION_REGION")) {
                Info infoDataModel = getArguments().getParcelable("BUNDLE_INFORMATION_REGION");
                if (infoDataModel != null) {
                    setTitle(infoDataModel.getName());
                }
                // Built without items; the list is supplied afterwards through addItems.
                infoRegionListAdapter = new InfoRegionListAdapter(getActivity());
                rvInfoRegionList.setAdapter(infoRegionListAdapter);

                infoRegionListAdapter.setOnListItemClick(this);

                if (infoDataModel != null) {
                    // The cast requires getInfoRegions to return an ArrayList at runtime, or a
                    // ClassCastException is thrown.
                    infoRegionModelArrayList = (ArrayList<InfoRegion>) infoDataModel.getInfoRegions();
                    infoRegionListAdapter.addItems(infoRegionModelArrayList);
                }

                // Scheduled even when the parcel was null, in which case it plays over an empty
                // grid.
                runAnimationRegion();
            } else if (getArguments().containsKey("BUNDLE_INFORMATION_SUB_REGION")) {
                InfoRegion infoRegionModel = getArguments().getParcelable("BUNDLE_INFORMATION_SUB_REGION");
                if (infoRegionModel != null) {
                    setTitle(infoRegionModel.getName());
                }
                infoSubRegionListAdapter = new InfoSubRegionListAdapter(getActivity());
                rvInfoRegionList.setAdapter(infoSubRegionListAdapter);

                infoSubRegionListAdapter.setOnListItemClick(this);

                if (infoRegionModel != null) {
                    // As in region mode, getInfoSubRegions must return an ArrayList at runtime for
                    // this cast to succeed.
                    infoSubRegionModelArrayList = (ArrayList<InfoSubRegion>) infoRegionModel.getInfoSubRegions();
                    infoSubRegionListAdapter.addItems(infoSubRegionModelArrayList);
                }
                runAnimationSubRegion();
            }

        } else {
            Info infoDataModel = new Info();
        }

    }

    /**
     * Same steps as runAnimationSubRegion except for which adapter is notified before the layout
     * animation is scheduled.
     */
    private void runAnimationRegion() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvInfoRegionList.setLayoutAnimation(controller);
        infoRegionListAdapter.notifyDataSetChanged();
        rvInfoRegionList.scheduleLayoutAnimation();
    }

    private void runAnimationSubRegion() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), animationList[animationIndex]);
        rvInfoRegionList.setLayoutAnimation(controller);
        infoSubRegionListAdapter.notifyDataSetChanged();
        rvInfoRegionList.scheduleLayoutAnimation();
    }

    /**
     * Nothing to refetch: the lists come only from the fragment arguments.
     */
    @Override
    public void reloadData() {

    }

    /**
     * Handles a region tap: a region with sub-regions pushes a new instance under the sub-region
     * key, which then takes the second branch of initializeComponent; otherwise a non-null URL is
     * checked and opened.
     */
    @Override
    public void onInfoListClick(int position) {
        InfoRegion infoRegionModel = infoRegionListAdapter.getRegionData(position);
        if (infoRegionModel.getInfoSubRegions().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUNDLE_INFORMATION_SUB_REGION", infoRegionModel);
            InformationRegionFragment fragment = new InformationRegionFragment();
            fragment.setArguments(bundle);
            // The new screen targets this one with request code 101, as InformationFragment does
            // for its child.
            fragment.setTargetFragment(InformationRegionFragment.this, 101);
            addFragment(R.id.container, getFragmentManager(), InformationRegionFragment.this, fragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim, R.anim.slide_right_out, false);

        } else if (infoRegionModel.getUrl() != null) {
            urlToLoad = infoRegionModel.getUrl();
            new TaskToCheckURL().execute(urlToLoad);
        }
    }

    /**
     * Sub-regions have no further level, so only the URL path exists here.
     */
    @Override
    public void onSubInfoListClick(int position) {
        InfoSubRegion infoSubRegionModel = infoSubRegionListAdapter.getRegionData(position);
        if (infoSubRegionModel.getUrl() != null) {
            urlToLoad = infoSubRegionModel.getUrl();
            new TaskToCheckURL().execute(urlToLoad);
        }
    }

    // Async URL Checker
    private class TaskToCheckURL extends AsyncTask<String, Void, Boolean> {

        /**
         * Sends a HEAD request to an http or https URL and returns true only for a 200 response.
         * Any exception, including a malformed URL, yields false.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(params[0]).openConnection();
                // Only this connection stops at a redirect, so a 3xx reply counts as not OK.
                con.setInstanceFollowRedirects(false);
                con.setRequestMethod("HEAD");
                System.out.println(con.getResponseCode());
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Returns early only when the activity exists and is finishing; a null activity falls
            // through to the check further down.
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {

                } else {
                    return;
                }
            }
            // The intent is built before the lifecycle checks but started only after all of them
            // pass.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlToLoad));
            if (getActivity() == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            if (isDetached()) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            if (getView() == null) {
                return;
            }
            // A link that failed the check is not opened.
            if (!result) {
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
                return;
            }
            try {
                // ACTION_VIEW goes to whichever app handles the URI; when none does, the snackbar
                // below is shown.
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Utils.showSnackBar(getActivity(), getView(), true, getString(R.string.alert_common_error));
            }
        }
    }

}
