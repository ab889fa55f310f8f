// Stand-in for nl.psdcompany.duonavigationdrawer.views.DuoMenuView, which no registry serves: the
// drawer menu, a column of the app:header layout, the adapter's options and the app:footer layout.
// Written from the app's callers (activity/HomeActivity.java, adapter/MenuAdapter.java).
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenderex.R;

public class DuoMenuView extends LinearLayout {

    private final LinearLayout optionsView;
    private OnMenuClickListener onMenuClickListener;

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DuoMenuView);
        int headerLayout = a.getResourceId(R.styleable.DuoMenuView_header, 0);
        int footerLayout = a.getResourceId(R.styleable.DuoMenuView_footer, 0);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        if (headerLayout != 0) {
            View header = inflater.inflate(headerLayout, this, false);
            header.setOnClickListener(v -> {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onHeaderClicked();
                }
            });
            addView(header);
        }

        ScrollView scrollView = new ScrollView(context);
        optionsView = new LinearLayout(context);
        optionsView.setOrientation(VERTICAL);
        scrollView.addView(optionsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        if (footerLayout != 0) {
            View footer = inflater.inflate(footerLayout, this, false);
            Button logout = firstButton(footer);
            if (logout != null) {
                logout.setOnClickListener(v -> {
                    if (onMenuClickListener != null) {
                        onMenuClickListener.onFooterClicked();
                    }
                });
            }
            addView(footer);
        }
    }

    /** The footer root if it is a Button, otherwise its first direct child that is one. */
    private static Button firstButton(View footer) {
        if (footer instanceof Button) {
            return (Button) footer;
        }
        if (footer instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) footer;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof Button) {
                    return (Button) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    /**
     * Shows one view per adapter item, in order; a tap on one is onOptionClicked(position, item).
     */
    public void setAdapter(final BaseAdapter adapter) {
        optionsView.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View option = adapter.getView(position, null, optionsView);
            option.setOnClickListener(v -> {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onOptionClicked(position, adapter.getItem(position));
                }
            });
            optionsView.addView(option);
        }
    }

    public interface OnMenuClickListener {
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }
}
