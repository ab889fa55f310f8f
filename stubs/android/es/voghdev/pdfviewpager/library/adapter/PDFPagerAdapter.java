// Stand-in for es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter, which no registry serves:
// one page of the pager per page of a PDF kept in the app's cache folder, each drawn with
// android.graphics.pdf.PdfRenderer into an ImageView. Written from the app's caller
// (fragment/ViewPdfFileActivity.kt).
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

public class PDFPagerAdapter extends PagerAdapter {

    private static final String TAG = "PDFPagerAdapter";

    private final Context context;
    private final File pdfFile;
    private final int pageCount;

    /**
     * @param fileName name of the PDF inside context.getCacheDir(); a file that cannot be opened
     *                 as a PDF gives no pages
     */
    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        this.pdfFile = new File(context.getCacheDir(), fileName);
        int count = 0;
        try (PdfRenderer renderer = openRenderer()) {
            count = renderer.getPageCount();
        } catch (IOException e) {
            Log.e(TAG, "Cannot open " + pdfFile, e);
        }
        this.pageCount = count;
    }

    /** The renderer owns the descriptor and closes it with itself. */
    private PdfRenderer openRenderer() throws IOException {
        return new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try (PdfRenderer renderer = openRenderer(); PdfRenderer.Page page = renderer.openPage(position)) {
            // Pages are measured in points; draw them as wide as the pager, or at twice their
            // size before the pager is laid out.
            float scale = container.getWidth() > 0 ? (float) container.getWidth() / page.getWidth() : 2f;
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(page.getWidth() * scale)),
                    Math.max(1, Math.round(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            Log.e(TAG, "Cannot render page " + position + " of " + pdfFile, e);
        }
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
