/*
 * Fills a spinner with organisations, showing each one's name. The closed spinner uses a compact
 * row layout, and the open list uses a separate dropdown layout. Both views reuse a recycled row
 * through a holder stored in its tag, so the text view is inflated and looked up only when no row
 * is offered.
 */
package com.zenderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenderex.R;
import com.zenderex.model.LoginDataModel.Organisation;

import java.util.List;

public class SpinnerAdapterOrganization extends ArrayAdapter<String> {

    private final Context context;
    private final List<Organisation> items;

    /**
     * The raw list must hold Organisation objects, because it is stored under that element type
     * and each name lookup depends on it. The 0 layout id is never used, since both view methods
     * are overridden.
     */
    public SpinnerAdapterOrganization(Context context, List items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts the stored list, which is the same list given to the superclass.
        return items.size();
    }

    private class ViewHolder {
        private TextView tvText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView = convertView;

        // A null row means there is nothing to recycle; otherwise the tag set at inflation
        // supplies the text view.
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

        // The dropdown has its own layout and text view id, so its rows are built apart from the
        // closed view's.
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
