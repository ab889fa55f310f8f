/*
 * Walks the Shop tab from the category list to the shoes adverts and on to the Heavy shoes advert,
 * checking each image by the URL its image view carries as its tag. openShop, openShoes and
 * openHeavyShoes chain, each taking the list the one before it returned. The second test checks
 * that the advert's link button gets the visit counted on the server and opens the advert page in
 * the browser.
 */
package com.zenderex.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenderex.R;
import com.zenderex.activity.HomeActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.fragment.ShopAdvertisementDetailFragment;
import com.zenderex.fragment.ShopAdvertisementFragment;
import com.zenderex.fragment.ShopFragment;

import org.junit.Test;

public class ShopTest extends ContentCase {

    private static final String SERVER = System.getProperty(ApiServer.SERVER_PROPERTY);
    /**
     * Base of the list images' URLs. The detail's main image is checked against a full URL of its
     * own.
     */
    private static final String IMAGES = "https://s3.us-east-2.amazonaws.com/s3.media.example/images/shop/";

    static RecyclerView openShop(HomeActivity home) {
        tap(home.findViewById(R.id.tab_radioShop));
        return rows(top(home, ShopFragment.class), R.id.fragment_shop_list_rvShopList, 2);
    }

    static RecyclerView openShoes(HomeActivity home, RecyclerView categories) {
        tap(row(categories, 0).findViewById(R.id.llShopMain));
        return rows(top(home, ShopAdvertisementFragment.class), R.id.fragment_shop_advert_list_rvShopList, 2);
    }

    /**
     * Row 1 of the adverts is Heavy shoes. The detail fills in only after its request, so the name
     * is awaited before the fragment is returned.
     */
    static ShopAdvertisementDetailFragment openHeavyShoes(HomeActivity home, RecyclerView adverts) {
        tap(row(adverts, 1).findViewById(R.id.llShopMain));
        ShopAdvertisementDetailFragment advert = top(home, ShopAdvertisementDetailFragment.class);
        waitUntil("the advert", () -> "Heavy shoes".equals(text(advert.requireView(), R.id.advert_name)));
        return advert;
    }

    /**
     * The tag set on the image view is compared as the image's URL, instead of a loaded picture.
     */
    private static Object image(View row) {
        return row.findViewById(R.id.ivShopImage).getTag();
    }

    @Test
    public void shopListsCategoriesTheirAdvertsAndAnAdvertsDetail() {
        HomeActivity home = signInDemo();
        RecyclerView categories = openShop(home);
        assertEquals(IMAGES + "shoes.jpg", image(row(categories, 0)));
        assertEquals(IMAGES + "costumes.jpg", image(row(categories, 1)));

        RecyclerView adverts = openShoes(home, categories);
        assertEquals("Dance Shoes", text(top(home, ShopAdvertisementFragment.class).requireView(), R.id.toolbar_tvTitle));
        assertEquals(IMAGES + "reel-shoes.jpg", image(row(adverts, 0)));
        assertEquals(IMAGES + "step-shoes.jpg", image(row(adverts, 1)));

        View advert = openHeavyShoes(home, adverts).requireView();
        assertEquals("Step Ahead Footwear", text(advert, R.id.advert_buisnessName));
        assertEquals("Hard shoes made to measure.", text(advert, R.id.advert_description));
        assertEquals("Heavy shoes", text(advert, R.id.tv_advertLink));
        assertEquals("https://s3.us-east-2.amazonaws.com/images.example/images/shop/step-shoes.jpg",
                advert.findViewById(R.id.advert_mainImage).getTag());
        // The link bar shows up later than the text fields, hence a wait of its own.
        waitUntil("the link bar", () -> advert.findViewById(R.id.ll_advertLink).getVisibility() == View.VISIBLE);
    }

    @Test
    public void advertLinkCountsTheVisitThenOpensTheLink() {
        HomeActivity home = signInDemo();
        ShopAdvertisementDetailFragment advert = openHeavyShoes(home, openShoes(home, openShop(home)));
        // No visit is counted before the tap; by the time the browser intent is queued, the server
        // must have counted exactly one.
        assertEquals(0, ApiServer.advertisementVisits("ad-step-shoes"));

        tap(view(advert, R.id.btn_advertLink));
        waitUntil("the browser", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(1, ApiServer.advertisementVisits("ad-step-shoes"));
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(SERVER + "pages/advert-step-shoes", link.getDataString());
    }
}
