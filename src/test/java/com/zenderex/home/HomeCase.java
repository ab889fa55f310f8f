package com.zenderex.home;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.AppCase;
import com.zenderex.R;
import com.zenderex.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

/** What the home shell tests share: the drawer, the lists' rows, the tab tints, the stored preferences. */
abstract class HomeCase extends AppCase {

    static final String EMAIL = "demo@example.com";
    static final String PASSWORD = "demo1234";

    /** Whether the drawer's menu shows. */
    static boolean drawerOpen(HomeActivity home) {
        return ((DuoDrawerLayout) home.findViewById(R.id.drawer)).getMenuView().getVisibility() == View.VISIBLE;
    }

    /** The view a user taps to reach the shown text: the text's nearest clickable view. */
    static View withText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view shows " + text, found);
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many rows a list of the activity holds (none while it is not there). */
    static int rows(HomeActivity home, int list) {
        RecyclerView view = home.findViewById(list);
        return view == null || view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    static int selectedTint() {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.colorTabSelected);
    }

    static int unselectedTint() {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.colorTabUnselected);
    }

    static Integer tint(HomeActivity home, int tab) {
        RadioButton button = home.findViewById(tab);
        return button.getButtonTintList() == null ? null : button.getButtonTintList().getDefaultColor();
    }

    /** The app's stored preferences. */
    static Map<String, ?> preferences() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).getAll();
    }
}
