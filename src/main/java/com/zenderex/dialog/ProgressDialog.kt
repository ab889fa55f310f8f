/*
 * Builds a loading Dialog from layout_loading_dialog that the user cannot cancel and whose window
 * background is transparent, so only the inflated layout is drawn.
 */
package com.zenderex.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import com.zenderex.R

class ProgressDialog {
    companion object {

        /**
         * Progress dialog.
         *
         * @param context the context
         * @return the dialog
         */
        fun progressDialog(context: Context): Dialog {
            val dialog = Dialog(context)
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null))
            dialog.setCancelable(false)
            // A transparent window background replaces the default dialog frame, so only the
            // layout's own drawing shows.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            return dialog
        }
    }


}
