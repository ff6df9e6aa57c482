// Stand-in for KProgressHUD, which no registry here serves: a dialog with a spinner and two labels.
// Only the members that the app calls.
package com.kaopiz.kprogresshud

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class KProgressHUD private constructor(context: Context) {
    enum class Style { SPIN_INDETERMINATE }

    private val dialog = Dialog(context)
    private val spinner = ProgressBar(context)
    private val label = TextView(context)
    private val detailsLabel = TextView(context)

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER
        content.setPadding(48, 48, 48, 48)
        content.addView(spinner)
        content.addView(label)
        content.addView(detailsLabel)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content)
    }

    /** The one style there is: an indeterminate spinner. */
    fun setStyle(style: Style) = apply { spinner.isIndeterminate = style == Style.SPIN_INDETERMINATE }

    fun setLabel(label: String) = apply { this.label.text = label }

    fun setDetailsLabel(detailsLabel: String) = apply { this.detailsLabel.text = detailsLabel }

    fun setCancellable(isCancellable: Boolean) = apply { dialog.setCancelable(isCancellable) }

    /** The platform spinner turns at its own speed. */
    fun setAnimationSpeed(scale: Int) = this

    fun setDimAmount(dimAmount: Float) = apply { dialog.window?.setDimAmount(dimAmount) }

    fun show() = apply { dialog.show() }

    fun dismiss() = dialog.dismiss()

    companion object {
        fun create(context: Context) = KProgressHUD(context)
    }
}
