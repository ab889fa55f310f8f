package com.zenderex.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenderex.FeisApp;
import com.zenderex.R;

import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;

/**
 * Supplies the navigation drawer options, each shown as a DuoOptionView.
 */
public class MenuAdapter extends BaseAdapter {

    private ArrayList<String> mOptions = new ArrayList<>();
    private ArrayList<DuoOptionView> mOptionViews = new ArrayList<>();

    /**
     * Loaded once for each adapter instance, so FeisApp must already be created when the adapter
     * is built.
     */
    Typeface face = Typeface.createFromAsset(FeisApp.getInstance().getAssets(),
            "opensans_regular.ttf");

    /**
     * The adapter sets the options/categories for the navigation drawer
     *
     * @param options the options/categories for the menu
     */
    public MenuAdapter(ArrayList<String> options) {
        // The caller's list replaces the initial empty one and is kept by reference.
        this.mOptions = options;
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the options shift.
        return position;
    }

    /**
     * Styles every bound option view and marks it as selected
     *
     * @param selected not used
     */
    public void setViewSelected(boolean selected) {
        // Restyles every view getView has returned, recycled ones included, once each. The size 18
        // is in sp.
        for (int i = 0; i < mOptionViews.size(); i++) {
            TextView tv = mOptionViews.get(i).findViewById(R.id.duo_view_option_text);
            tv.setTypeface(face);
            tv.setTextSize(18);
            mOptionViews.get(i).setSelected(true);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String option = mOptions.get(position);
        DuoOptionView optionView;
        if (convertView == null) {
            optionView = new DuoOptionView(parent.getContext());
        } else {
            // This cast assumes the ListView hands back only views this adapter created.
            optionView = (DuoOptionView) convertView;
        }
        optionView.bind(option);
        // Recorded once so that setViewSelected can restyle it later.
        if (!mOptionViews.contains(optionView)) {
            mOptionViews.add(optionView);
        }
        return optionView;
    }

}
