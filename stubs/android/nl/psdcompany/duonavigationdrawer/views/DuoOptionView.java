// Stand-in for nl.psdcompany.duonavigationdrawer.views.DuoOptionView, which no registry serves:
// one option row of the drawer menu, a text from res/layout/duo_view_option.xml. Written from the
// app's caller (adapter/MenuAdapter.java).
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderex.R;

public class DuoOptionView extends LinearLayout {

    private final TextView textView;

    public DuoOptionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.duo_view_option, this, true);
        textView = findViewById(R.id.duo_view_option_text);
    }

    public void bind(String title) {
        textView.setText(title);
    }
}
