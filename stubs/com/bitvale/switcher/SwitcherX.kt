// Stand-in for the SwitcherX view, which no registry here serves: a switch that a tap toggles,
// drawn green when on and grey when off. Only the members that the app calls.
package com.bitvale.switcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class SwitcherX(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var checked = false
    private var listener: ((Boolean) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setOnClickListener {
            setChecked(!checked)
            listener?.invoke(checked)
        }
    }

    /** Sets the state without calling the listener. */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        invalidate()
    }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        paint.color = if (checked) Color.rgb(46, 125, 50) else Color.GRAY
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(if (checked) width - radius else radius, radius, radius * 0.8f, paint)
    }
}
