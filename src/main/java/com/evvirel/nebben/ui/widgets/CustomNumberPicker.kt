/*
 * A numeric input widget that inflates a layout with a text field and plus/minus buttons, treating
 * the field's text as the value itself. The range runs from min up to max, where max -1 means
 * there is no upper bound. A tap steps by one, while a long press sets an auto flag and posts
 * RptUpdater, which re-posts itself every REP_DELAY ms while the flag holds and the bound allows.
 * Releasing or cancelling the touch clears the flag and resets accumulated, so the next hold
 * starts again with small steps.
 */
package com.evvirel.nebben.ui.widgets

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.evvirel.nebben.R
import kotlinx.android.synthetic.main.widget_custom_number_picker.view.*

class CustomNumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), View.OnFocusChangeListener {

    var min = 0
    // -1 disables every upper-bound check in setMaxim, increment and RptUpdater.
    var max = -1
    private var listener: ChangeListener? = null
    fun setListener(l: ChangeListener) { listener = l }
    var value: Int
        get() {
            // Blank text reads as 0, and any other text goes through toInt, which throws on
            // non-numeric content.
            return getValueOfEdittext()
        }
        set(value) {
            etNumber.setText(value.toString())
        }

    private var mAutoIncrement = false
    private var mAutoDecrement = false
    private var REP_DELAY: Long = 100
    var repeatUpdateHandler = Handler()
    // Counts repeats within one hold and drives the step size in getValueIncDec. Only a touch-up
    // or cancel resets it.
    private var accumulated = 0

    init {
        init()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
    }

    fun init() {
        val inflater: LayoutInflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.widget_custom_number_picker, this, true)
        setClickListeners()
        // Set before any listener or bounds exist, so it stays 1 regardless of a later min and
        // fires no callback.
        value = 1

        etNumber.onFocusChangeListener = this
    }

    fun getValueOfEdittext(): Int {
        val etValue = etNumber.text?.toString()
        if (etValue.isNullOrBlank()) return 0
        return etValue.toInt()
    }

    private fun setClickListeners() {
        cvPlus.setOnClickListener {
            increment()
        }
        cvPlus.setOnLongClickListener {
            mAutoIncrement = true
            repeatUpdateHandler.post(RptUpdater())
            // Consumed, so the release adds no click; the touch listener still sees ACTION_UP,
            // which stops the repeat.
            return@setOnLongClickListener true
        }
        cvPlus.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                if (mAutoIncrement) {
                    mAutoIncrement = false
                    accumulated = 0
                }
            }
            // Returning false lets the click and long-click listeners still receive the gesture.
            return@setOnTouchListener false
        }

        cvLess.setOnClickListener {
            decrement()
        }
        cvLess.setOnLongClickListener {
            mAutoDecrement = true
            repeatUpdateHandler.post(RptUpdater())
            return@setOnLongClickListener true
        }
        cvLess.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                if (mAutoDecrement) {
                    mAutoDecrement = false
                    accumulated = 0
                }
            }
            return@setOnTouchListener false
        }
    }

    fun setMinim(minim: Int) {
        min = minim
        if (value < min) {
            value = min
            listener?.valueChanged(value)
        }
    }

    fun setMaxim(maxim: Int) {
        max = maxim
        // The max > -1 test keeps the default -1 from clamping every value.
        if (value > max && max > -1) {
            value = max
            listener?.valueChanged(value)
        }
    }

    fun increment() {
        if ((max == -1) || (value < max)) {
            // At 100000 or above, nothing changes but the listener still fires with the same
            // value.
            if (value < 100000) {
                if (mAutoIncrement) {
                    // A step that would pass the maximum stops at it
                    value = (value + getValueIncDec()).let { if (max == -1) it else minOf(it, max) }
                } else {
                    value++
                }
            }
            listener?.valueChanged(value)
        }
    }

    fun decrement() {
        if (value > min) {
            if (value > 0) {
                if (mAutoDecrement) {
                    val step = getValueIncDec()
                    // When the step would reach zero or below, it falls back to subtracting 1.
                    value = if (value > step) value - step else value - 1
                } else {
                    value--
                }
            }
            listener?.valueChanged(value)
        }
    }

    // The step grows the longer a button is held, snapping to the next multiple of the step size
    fun getValueIncDec(): Int {
        accumulated++
        return when {
            accumulated < 11 -> 1
            // For example, on the 15th repeat with value 12, the step is 5 - 2 = 3, so
            // incrementing gives 15.
            accumulated < 31 -> 5 - value % 5
            accumulated < 61 -> 10 - value % 10
            accumulated < 101 -> 25 - value % 25
            accumulated < 151 -> 100 - value % 100
            else -> 1000 - value % 1000
        }
    }

    inner class RptUpdater : Runnable {
        override fun run() {
            if (mAutoIncrement) {
                // Returns without re-posting once the flag is cleared or a bound is hit, which
                // ends the chain. Each run posts a fresh instance.
                if ((max == -1) || (value < max)) {
                    increment()
                    repeatUpdateHandler.postDelayed(RptUpdater(), REP_DELAY)
                }
            } else if (mAutoDecrement) {
                if (value > min) {
                    decrement()
                    repeatUpdateHandler.postDelayed(RptUpdater(), REP_DELAY)
                }
            }
        }
    }

    fun hideButtons(hide: Boolean) {
        spaceDummy.visibility = if (hide) View.VISIBLE else View.GONE
        cvPlus.visibility = if (hide) View.GONE else View.VISIBLE
        // The minus button becomes INVISIBLE and keeps its space, while plus becomes GONE and
        // spaceDummy is shown.
        cvLess.visibility = if (hide) View.INVISIBLE else View.VISIBLE
    }
}
