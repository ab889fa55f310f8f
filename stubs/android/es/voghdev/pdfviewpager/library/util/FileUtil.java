// Stand-in for es.voghdev.pdfviewpager.library.util.FileUtil, which no registry serves. Written
// from the app's caller (fragment/ViewPdfFileActivity.kt).
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * The part after the last '/', e.g. "https://host/docs/guide.pdf" gives "guide.pdf"; a string
     * without '/' is returned whole.
     */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
