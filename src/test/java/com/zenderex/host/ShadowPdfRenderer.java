package com.zenderex.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * The device's PDF renderer (PdfRenderer over the platform's pdfium), which the host lacks: it
 * opens the descriptor's PDF and counts its pages from the file's /Type /Page objects, gives every
 * page a fixed size (A4, in points), renders a page as a plain white bitmap (no content is drawn)
 * and, as on a device, closes the descriptor when it is closed. Enough for the app's code to run.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    /** A page object; "/Type /Pages" (the page tree) is not one. */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");

    @RealObject
    private PdfRenderer renderer;
    private ParcelFileDescriptor input;
    private int pageCount;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // Not closed here: the stream shares the descriptor, which the renderer owns until close().
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        this.input = input;
        pageCount = (int) PAGE.matcher(pdf).results().count();
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        input.close();
    }

    /** A page of the renderer: a blank A4 sheet. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return 595;
        }

        @Implementation
        protected int getHeight() {
            return 842;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
