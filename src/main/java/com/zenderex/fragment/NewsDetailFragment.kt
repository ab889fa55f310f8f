/*
 * Shows one news story passed in as a Story parcel. Its description page loads in a WebView, and
 * its images fill a swipeable pager with dots; when there are no images, a single header image
 * moves with the scroll instead. Links tapped in the page are not followed: downloadFile fetches
 * each one off the main thread behind a blocking progress dialog, saves it as a PDF and opens it
 * in ViewPdfFileActivity. The download subscription is kept so onDestroyView can dispose it.
 * Tapping an image opens FullScreenImageFragment, and the toolbar icon shares the story.
 */
package com.zenderex.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.webkit.WebSettings.ZoomDensity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.zenderex.R
import com.zenderex.activity.HomeActivity
import com.zenderex.adapter.NewsDetailPagerAdapter
import com.zenderex.model.NewsDetailModel.Story
import com.zenderex.util.FileUtils
import com.zenderex.util.NetworkUtils
import com.zenderex.util.ParallaxScrollView
import com.zenderex.util.RoundedImageView
import com.zenderex.util.Utils
import com.zenderex.util.imageloader.ImageLoader
import com.zenderex.webservice.WSUtils
import com.google.android.material.tabs.TabLayout
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList

/**
 * <h1>News detail fragment</h1>
 * NewsDetailFragment class to represents the news details
 */
class NewsDetailFragment : BaseFragment(), View.OnClickListener,
    NewsDetailPagerAdapter.OnItemClick, ParallaxScrollView.ScrollViewListener {
    private lateinit var bgImage: RoundedImageView
    /**
     * Story read from arguments. It stays null when the fragment has no arguments, and then the
     * share icon does nothing.
     */
    private var newsDetailToSet: Story? = null
    private lateinit var linearLayout: LinearLayout
    /**
     * Raw main image path handed to the full-screen view when the header image is tapped; it lacks
     * the base address used when loading the header.
     */
    private var advertImageUrl: String? = null
    /**
     * Created in initializeComponent with the app's progress style and shown around each download.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Subscription of the latest download, stored in onSubscribe; a newer download replaces the
     * earlier one here.
     */
    private var download: Disposable? = null

    /**
     * View is already created so now initialize all component of views.
     *
     * @param view : view
     */
    override fun initializeComponent(view: View) {
        progressDialog = ProgressDialog(activity, R.style.StyleProgressDialog)
        bgImage = view.findViewById(R.id.row_news_detail_bgImage)
        val description = view.findViewById<WebView>(R.id.row_news_detail_tvNewsDescription)
        val newsBannerVp = view.findViewById<ViewPager>(R.id.fragment_news_list_vpNewsBanner)
        val ivShare = view.findViewById<AppCompatImageView>(R.id.toolbar_option_ivLogo)
        val dots = view.findViewById<TabLayout>(R.id.fragment_news_list_tlSliderDots)
        // With autoRefresh on, the dots follow the pager and pick up the adapter that is set
        // further down.
        dots.setupWithViewPager(newsBannerVp, true)
        val scrollView = view.findViewById<ParallaxScrollView>(R.id.scrollView)
        // Scroll events drive the parallax in onScrollChanged.
        scrollView.setScrollViewListener(this)
        // JavaScript runs and file access is off. Wide viewport with overview mode fits the page
        // to the screen width, zoomed out.
        description.settings.javaScriptEnabled = true
        description.settings.allowFileAccess = false
        description.settings.allowFileAccessFromFileURLs = false
        description.settings.allowUniversalAccessFromFileURLs = false
        description.settings.loadWithOverviewMode = true
        description.settings.useWideViewPort = true
        description.settings.defaultZoom = ZoomDensity.FAR
        // Every link the page navigates to is caught here. Returning true stops the WebView from
        // loading it, and the URL is downloaded and saved as a PDF instead.
        description.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                url?.let { downloadFile(it, true) }
                return true
            }
        }

        linearLayout = view.findViewById(R.id.ll_news_detail_description)
        // With no arguments, newsDetailToSet stays null. A missing or null parcel falls back to an
        // empty Story.
        if (arguments != null) {
            if (arguments!!.containsKey("BUNDLE_NEWS_DETAIL") &&
                arguments!!.getParcelable<Parcelable>("BUNDLE_NEWS_DETAIL") != null
            ) {
                newsDetailToSet = arguments!!.getParcelable("BUNDLE_NEWS_DETAIL")
                if (newsDetailToSet != null) {
                    // The description field is loaded as a URL, not as HTML text.
                    description.loadUrl(newsDetailToSet!!.description)
                    advertImageUrl = newsDetailToSet!!.mainImage
                    // A non-empty image list shows the pager and dots. Otherwise the header image
                    // is shown, loaded from mainImage appended to a fixed storage base address,
                    // with ic_logo_bg as the placeholder.
                    if (newsDetailToSet!!.images != null && newsDetailToSet!!.images.size > 0) {
                        val imagesStringArrayList: ArrayList<String> = ArrayList(newsDetailToSet!!.images)
                        newsBannerVp.visibility = View.VISIBLE
                        dots.visibility = View.VISIBLE
                        newsBannerVp.adapter = NewsDetailPagerAdapter(activity, imagesStringArrayList, this)
                    } else {
                        bgImage.visibility = View.VISIBLE
                        ImageLoader.loadImage(
                            context,
                            bgImage,
                            "https://s3.us-east-2.amazonaws.com/s3.assets.example" + newsDetailToSet!!.mainImage,
                            R.drawable.ic_logo_bg,
                            false
                        )
                    }
                } else {
                    newsDetailToSet = Story()
                }
            } else {
                newsDetailToSet = Story()
            }
        }
        // The null check guards only the drawable lookup; both click listeners are set either way.
        if (activity != null) {
            ivShare.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_share_up))
        }
        ivShare.setOnClickListener(this)
        bgImage.setOnClickListener(this)
    }

    override fun onScrollChanged(scrollView: ParallaxScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
        // The header moves down at 0.8 of the scroll offset, so it lags the content. At scrollY
        // 100 it shifts 80 px and appears to scroll only 20.
        bgImage.translationY = (.8f * scrollView.scrollY)
    }


    /**
     * Does nothing; all content is set once in initializeComponent.
     */
    override fun reloadData() {}

    /**
     * Define main view of Xml file.
     *
     * @return return Xml view.
     */
    override fun defineLayoutResource(): Int {
        return R.layout.fragment_news_detail
    }

    /**
     * The bars are hidden here and in onResume, so they stay hidden whether the fragment appears
     * through a visibility hint or a resume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        hideTabBarAndToolBar()
    }

    override fun onResume() {
        super.onResume()
        hideTabBarAndToolBar()
    }

    override fun onDestroyView() {
        // A download still running when the screen goes is dropped with its progress dialog, so
        // its result never reaches a detached fragment.
        download?.dispose()
        dismissProgressDialog()
        super.onDestroyView()
    }

    /**
     * super.onClick runs first, then the view id picks the action. The header image opens full
     * screen with advertImageUrl, and the toolbar icon shares the story only if one was set.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.row_news_detail_bgImage -> {
                val bundle = Bundle()
                bundle.putString("BUNDLE_SHOP_ADVERT_IMAGE", advertImageUrl)
                val fullScreenImageFragment = FullScreenImageFragment()
                fullScreenImageFragment.arguments = bundle
                addFragment(
                    R.id.container,
                    fragmentManager, this,
                    fullScreenImageFragment, R.anim.slide_right_in, R.anim.slide_no_anim, R.anim.slide_no_anim,
                    R.anim.slide_right_out, false
                )
            }
            R.id.toolbar_option_ivLogo -> newsDetailToSet?.let {
                shareNewsLink(
                    it.link,
                    it.title,
                    it.sharingLink
                )
            }
        }
    }

    /**
     * Shares URL of the specified news.
     *
     * @param newsLink  link of the news to be shared
     * @param newsTitle title  of the news to be shared
     * @param newsDesc  of the news to be shared
     */
    private fun shareNewsLink(newsLink: String, newsTitle: String, newsDesc: String) {
        // Title and text go out as plain text through the system chooser. EXTRA_TEXT carries the
        // newsDesc parameter, which the click handler fills with sharingLink.
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TITLE, newsTitle)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, newsDesc)
        sharingIntent.type = "text/plain"
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(sharingIntent, "Share"))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The isAdded check keeps requireActivity from throwing while detached. When the fragment
        // is shown again, the tab bar stays hidden and HomeActivity gets RESULT_OK.
        if (isAdded && !hidden) {
            (activity as HomeActivity).hideTabBar()
            requireActivity().let {
                (it as HomeActivity).setResultBack(
                    Activity.RESULT_OK
                )
            }
        }

    }

    /**
     * Runs only while the activity exists and is not finishing. show() builds the dialog's own
     * layout first, so layout_progress_indecator is set afterwards to replace it.
     */
    private fun showProgressDialog() {
        activity?.let {
            if (!it.isFinishing) {
                progressDialog?.apply {
                    setCancelable(false)
                    show()
                    setContentView(R.layout.layout_progress_indecator)
                }
            }
        }
    }

    /**
     * Dismiss progress dialog.
     */
    private fun dismissProgressDialog() {
        // Only a showing dialog of a live, non-finishing activity is dismissed. Repeat calls from
        // onError, onSuccess and onDestroyView find it not showing and do nothing.
        activity?.let {
            if (!it.isFinishing) {
                progressDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Saves the file under a .pdf or .png extension chosen by isPDF. Fetch and save run on the io
     * scheduler, and results arrive on the main thread, where the dialog is closed. When offline,
     * only a snackbar appears and nothing is fetched.
     */
    private fun downloadFile(filePath: String, isPDF: Boolean) {
        if (NetworkUtils.isOnline(activity, true, true)) {
            showProgressDialog()
            WSUtils.getGsonClient().downloadFileWithDynamicUrlSync(filePath)
                .flatMap { file ->
                    FileUtils.saveToDisk(
                        file,
                        if (isPDF) ".pdf" else ".png"
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<File> {
                    override fun onSubscribe(d: Disposable) {
                        // Kept so onDestroyView can dispose a download that is still running.
                        download = d
                    }
                    // Any failure in fetching or saving lands here: the dialog closes and a
                    // generic error snackbar shows.
                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        Utils.showSnackBar(
                            activity,
                            view,
                            true, getString(R.string.alert_common_error)
                        )
                    }

                    override fun onSuccess(downloadedFile: File) {
                        dismissProgressDialog()
                        // An empty file name skips opening, and non-PDF files are only saved.
                        if (downloadedFile.name.isNotEmpty()) {
                            if (isPDF) {
                                openDownloadedFile(downloadedFile)
                            }
                        }
                    }
                })
        } else {
            Utils.showSnackBar(
                activity,
                view,
                true, getString(R.string.alert_offline_internet)
            )
        }
    }

    /**
     * Passes the saved file's absolute path under BUNDLE_PDF_FILE_PATH, the key
     * ViewPdfFileActivity reads.
     */
    private fun openDownloadedFile(file: File?) {
        val intent = Intent(activity, ViewPdfFileActivity::class.java)
        intent.putExtra("BUNDLE_PDF_FILE_PATH", file!!.absolutePath)
        startActivity(intent)

    }

    /**
     * position indexes newsDetailToSet.images, whose copy fills the pager. The tapped image opens
     * full screen under the same bundle key as the header image.
     */
    override fun onPagerItemClick(position: Int) {
        val bundle = Bundle()
        bundle.putString("BUNDLE_SHOP_ADVERT_IMAGE", newsDetailToSet!!.images[position])
        val fullScreenImageFragment = FullScreenImageFragment()
        fullScreenImageFragment.arguments = bundle
        addFragment(
            R.id.container, fragmentManager, this,
            fullScreenImageFragment,
            R.anim.slide_right_in,
            R.anim.slide_no_anim,
            R.anim.slide_no_anim,
            R.anim.slide_right_out,
            false
        )
    }
}
