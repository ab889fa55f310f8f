/*
 * Checks the News tab against the demo backend. It covers the top-story banner with its page
 * counter, the grid of stories, the category list, a category's own stories, a story's page,
 * images and share intent, and a PDF linked from a story's page. openNews waits for the story grid
 * before returning, and page finds a banner page by its title. tapStoryPdfLink opens the
 * championship story and feeds the PDF link to the WebViewClient as if the page had been tapped.
 * Two tests check what must not happen: a reload listing entries twice, and a PDF viewer opening
 * after the user has left the story.
 */
package com.zenderex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.FullScreenImageFragment;
import com.zenderex.fragment.NewsCategoryFragment;
import com.zenderex.fragment.NewsDetailFragment;
import com.zenderex.fragment.NewsListFragment;
import com.zenderex.fragment.ViewPdfFileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import es.voghdev.pdfviewpager.library.PDFViewPager;

import java.io.File;
import java.nio.file.Files;

public class NewsTest extends ContentCase {

    private static final String SERVER = System.getProperty(ApiServer.SERVER_PROPERTY);

    private static NewsListFragment openNews(HomeActivity home) {
        tap(home.findViewById(R.id.tab_radioNews));
        NewsListFragment news = top(home, NewsListFragment.class);
        rows(news, R.id.fragment_news_list_rvNews, 2);
        return news;
    }

    /** The banner page showing a story's title. */
    private static View page(ViewPager pager, String title) {
        // Lays the pager out so its pages exist as child views. A ViewPager holds only the pages
        // near the current one, and not in adapter order, so the page is found by its title text;
        // a missing one fails with an AssertionError.
        layOut(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(text(page, R.id.row_news_pager_tvTitle))) {
                return page;
            }
        }
        throw new AssertionError("no banner page " + title);
    }

    @Test
    public void newsTabShowsTopStoriesOtherStoriesAndCategories() {
        HomeActivity home = signInDemo();
        NewsListFragment news = openNews(home);

        ViewPager banner = view(news, R.id.fragment_news_list_vpNewsBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, banner.getAdapter().getCount());
        page(banner, "Championship dates announced");
        assertEquals("1/2", text(news.requireView(), R.id.fragment_news_list_tvPageCount));
        // The counter reads the position plus one over the page count, so moving to item 1 must
        // turn 1/2 into 2/2 once the looper has run the page change.
        banner.setCurrentItem(1);
        idle();
        assertEquals("2/2", text(news.requireView(), R.id.fragment_news_list_tvPageCount));

        RecyclerView grid = view(news, R.id.fragment_news_list_rvNews);
        assertEquals("Teacher workshop this spring", text(row(grid, 0), R.id.row_cell_tvNewsDetail));
        assertEquals("Practising at slow tempo", text(row(grid, 1), R.id.row_cell_tvNewsDetail));

        RecyclerView categories = view(news, R.id.fragment_news_list_rvSubCategories);
        assertEquals(View.VISIBLE, view(news, R.id.fragment_news_list_SubCategoryHeader).getVisibility());
        assertEquals("Events", text(row(categories, 0), R.id.item_news_category_name));
        assertEquals("Music", text(row(categories, 1), R.id.item_news_category_name));
    }

    /**
     * Music is row 1 of the categories. Its screen reuses the news list's view ids and must show
     * only Music's one banner story and one grid story.
     */
    @Test
    public void categoryShowsItsOwnStories() {
        HomeActivity home = signInDemo();
        NewsListFragment news = openNews(home);
        tap(row(view(news, R.id.fragment_news_list_rvSubCategories), 1));

        NewsCategoryFragment music = top(home, NewsCategoryFragment.class);
        assertEquals("Music", text(music.requireView(), R.id.toolbar_tvTitle));
        ViewPager banner = view(music, R.id.fragment_news_list_vpNewsBanner);
        assertEquals(1, banner.getAdapter().getCount());
        page(banner, "New practice tracks released");
        RecyclerView grid = view(music, R.id.fragment_news_list_rvNews);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Practising at slow tempo", text(row(grid, 0), R.id.row_cell_tvNewsDetail));
    }

    /**
     * Row 0 opens the workshop story, whose WebView gets the story page's URL. Its one image opens
     * a full-screen view whose tag holds the image URL, and closing that view returns to the same
     * detail fragment instance. The toolbar logo shares the page link and title through a chooser.
     */
    @Test
    public void storyShowsItsPageImagesFullScreenImageAndShares() {
        HomeActivity home = signInDemo();
        NewsListFragment news = openNews(home);
        tap(row(view(news, R.id.fragment_news_list_rvNews), 0).findViewById(R.id.row_cell_news_llMain));

        NewsDetailFragment story = top(home, NewsDetailFragment.class);
        WebView page = view(story, R.id.row_news_detail_tvNewsDescription);
        assertEquals(SERVER + "pages/story-workshop", shadowOf(page).getLastLoadedUrl());
        ViewPager images = view(story, R.id.fragment_news_list_vpNewsBanner);
        assertEquals(1, images.getAdapter().getCount());

        ImageView image = ((ViewGroup) images.getChildAt(0)).findViewById(R.id.row_news_pager_ivNews);
        tap(image);
        FullScreenImageFragment full = top(home, FullScreenImageFragment.class);
        ImageView fullImage = view(full, R.id.ivImage);
        assertEquals("https://s3.us-east-2.amazonaws.com/assets.example/images/news/workshop-1.jpg", fullImage.getTag());
        tap(view(full, R.id.btn_closeAdvertFullScreen));
        assertEquals(story, top(home, NewsDetailFragment.class));

        tap(view(story, R.id.toolbar_option_ivLogo));
        // Taken without a wait: the chooser must already have been started when tap returns.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(SERVER + "pages/story-workshop", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Teacher workshop this spring", share.getStringExtra(Intent.EXTRA_TITLE));
    }

    /** Opens the championship story from the banner and taps the PDF link on its page. */
    private static void tapStoryPdfLink(HomeActivity home, NewsListFragment news) {
        // The championship story is reached through its banner page, found by title with page(),
        // by tapping that page's image.
        tap(page(view(news, R.id.fragment_news_list_vpNewsBanner), "Championship dates announced")
                .findViewById(R.id.row_news_pager_ivNews));
        NewsDetailFragment story = top(home, NewsDetailFragment.class);
        WebView page = view(story, R.id.row_news_detail_tvNewsDescription);
        // The WebView loads nothing here: the test does the tap on the page's link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, SERVER + "media/docs/championship-rules.pdf");
    }

    /**
     * The PDF lands in the app's cache under the URL's last path segment, and the viewer activity
     * gets that absolute path in BUNDLE_PDF_FILE_PATH. The file is read as ISO-8859-1, which maps
     * each byte to one character, so the %PDF header is checked on the raw bytes.
     */
    @Test
    public void pdfLinkInStoryIsDownloadedAndShown() throws Exception {
        HomeActivity home = signInDemo();
        tapStoryPdfLink(home, openNews(home));
        waitUntil("the PDF viewer", () -> shadowOf(home).peekNextStartedActivity() != null);

        File pdf = new File(home.getCacheDir(), "championship-rules.pdf");
        Intent viewer = shadowOf(home).peekNextStartedActivity();
        assertEquals(ViewPdfFileActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), viewer.getStringExtra("BUNDLE_PDF_FILE_PATH"));
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // The viewer pages through the PDF: the server's has one page (MediaFiles.pdf).
        ViewPdfFileActivity viewerScreen = follow(home, ViewPdfFileActivity.class);
        PDFViewPager pages = viewerScreen.findViewById(R.id.pdfViewPager);
        assertEquals(1, pages.getAdapter().getCount());
        // Laying out the pager builds its page views. The first is an ImageView, and a non-null
        // drawable shows that the page was rendered.
        layOut(pages);
        ImageView shown = (ImageView) pages.getChildAt(0);
        assertNotNull(shown.getDrawable());

        tap(viewerScreen.findViewById(R.id.toolbar_btnBack));
        assertTrue(viewerScreen.isFinishing());
    }

    /**
     * After reloadData the grid is awaited again. The banner and the category list must still hold
     * two entries each, as after the first load, so the reload does not add the same entries a
     * second time.
     */
    @Test
    public void reloadShowsEachTopStoryAndCategoryOnce() {
        HomeActivity home = signInDemo();
        NewsListFragment news = openNews(home);
        news.reloadData();
        rows(news, R.id.fragment_news_list_rvNews, 2);

        assertEquals(2, ((ViewPager) view(news, R.id.fragment_news_list_vpNewsBanner)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) view(news, R.id.fragment_news_list_rvSubCategories)).getAdapter().getItemCount());
    }

    /**
     * The progress dialog for the PDF download is kept before back is pressed. Afterwards News
     * must be on top again, the dialog closed and no viewer started.
     */
    @Test
    public void leavingTheStoryWhileItsPdfDownloadsOpensNothing() {
        HomeActivity home = signInDemo();
        NewsListFragment news = openNews(home);
        tapStoryPdfLink(home, news);
        Dialog progress = ShadowDialog.getLatestDialog();
        home.onBackPressed();
        // The download, had it gone on, would have long been saved and shown.
        long later = System.currentTimeMillis() + 3000;
        // System.currentTimeMillis is real time, not the looper's clock, so the download's
        // background work gets three real seconds to run.
        waitUntil("three seconds", () -> System.currentTimeMillis() > later);

        assertEquals(news, top(home, NewsListFragment.class));
        assertFalse(progress.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
