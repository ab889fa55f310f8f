// Stand-in for es.voghdev.pdfviewpager.library.PDFViewPager, which no registry serves: a ViewPager,
// inflated from XML, that pages through a PDF given by a PDFPagerAdapter. Written from the app's
// caller (fragment/ViewPdfFileActivity.kt).
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
