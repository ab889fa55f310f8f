/*
 * Shows a saved PDF in a swipeable page viewer, reading its path from the BUNDLE_PDF_FILE_PATH
 * extra that NewsDetailFragment sets before starting it.
 */
package com.zenderex.fragment

import androidx.appcompat.widget.AppCompatImageButton
import com.zenderex.R
import com.zenderex.activity.BaseActivity
import es.voghdev.pdfviewpager.library.PDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.util.FileUtil

/**
 * ViewPdfFileActivity  class to render tha file.
 */
class ViewPdfFileActivity : BaseActivity() {
    /**
     * Path taken from the intent extra; stays empty when the intent carries no extras.
     */
    var fileUrl: String = ""

    /**
     * Initialize components.
     *
     */
    override fun initializeComponents() {
        val bundle = intent.extras
        if (bundle != null) {
            fileUrl = bundle.getString("BUNDLE_PDF_FILE_PATH").toString()
        }
        val pdfViewPager = findViewById<PDFViewPager>(R.id.pdfViewPager)
        val toolbarbtnBack = findViewById<AppCompatImageButton>(R.id.toolbar_btnBack)
        // The adapter is given what FileUtil.extractFileNameFromURL returns for the path, not the
        // path itself.
        val adapter = PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(fileUrl))
        pdfViewPager?.adapter = adapter
        // The toolbar back button acts like the system back.
        toolbarbtnBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Defines layout of this screen.
     *
     * @return the layout to display.
     */
    override fun defineLayoutResource(): Int {
        return R.layout.fragment_pdf_view_pager
    }
}
