/*
 * Fills a spinner with regions, showing each region's name. A compact row layout serves the closed
 * spinner and a separate layout serves the dropdown list. Each view reuses a recycled row via a
 * holder kept in its tag, inflating only when no row is offered.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenderex.R;
import com.zenderex.model.LoginDataModel.Region;

import java.util.List;

public class SpinnerAdapterRegion extends ArrayAdapter<String> {

    private final Context context;
    private final List<Region> items;

    /**
     * The raw list must contain Region objects, since each name lookup depends on that type. The 0
     * layout id goes unused because both view methods are overridden.
     */
    public SpinnerAdapterRegion(Context context, List items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts the stored list, which is the same list passed to the superclass.
        return items.size();
    }

    private class ViewHolder {
        private TextView tvText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView = convertView;

        // With no row to reuse, a new one is inflated and its holder tagged; otherwise the tag
        // gives back the text view.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.row_spinner_item, parent, false);
            holder.tvText = rowView.findViewById(R.id.row_spinner_item_tvText);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvText.setText(items.get(position).getName());

        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView = convertView;

        // The dropdown inflates its own layout with a different text view id from the closed view.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.row_spinner_dropdown, parent, false);
            holder.tvText = rowView.findViewById(R.id.row_spinner_dropdown_tvText);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvText.setText(items.get(position).getName());

        return rowView;
    }
}
