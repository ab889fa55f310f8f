/*
 * Vertical LinearLayout, centred vertically, that inflates layout_empty_view into itself when
 * created from XML with attributes.
 */
package com.zenderex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenderex.R;

/**
 * Empty view Custom.
 */

public class EmptyView extends LinearLayout {
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater service is unavailable the view simply stays empty.
        if (inflater != null) {
            inflater.inflate(R.layout.layout_empty_view, this, true);
        }
    }
}
