/*
 * Exercises three custom widgets without an activity: the colour seek bar, the time dial and the
 * number picker. Views get exact sizes through laidOut, so touch coordinates map to known pixels,
 * and touches go straight to onTouchEvent. Each test records what the widget's listener reports
 * and compares the sequence or the final value with expected numbers.
 */
package com.evvirel.nebben.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.evvirel.nebben.R
import com.evvirel.nebben.ui.widgets.ChangeListener
import com.evvirel.nebben.ui.widgets.CustomNumberPicker
import com.evvirel.nebben.ui.widgets.TimeChangedListener
import com.evvirel.nebben.ui.widgets.TimeDial
import com.evvirel.nebben.ui.widgets.colorPicker.ColorSeekBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * EXACTLY specs followed by layout at the origin give the view bounds of 0..w by 0..h,
     * whatever size the view would choose itself.
     */
    private fun <T : View> T.laidOut(w: Int, h: Int): T = apply {
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Calls onTouchEvent directly, bypassing dispatchTouchEvent and any touch listener, and
        // uses one timestamp as both the down time and the event time.
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun colorSeekBarGivesTheColourBetweenSeedsAtAPosition() {
        val bar = ColorSeekBar(context, Robolectric.buildAttributeSet().build()).laidOut(1120, 160)
        var reported = ""
        bar.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(seekBar: ColorSeekBar, colorHex: String) { reported = colorHex }
            override fun onColorStopListener() {}
        })
        // 25 % of the bar lies halfway between yellow and green
        bar.moveTo(25f)
        // The looper is run and the bar is drawn into a bitmap of its laid-out size before the
        // checks, so any colour update that is posted or made while drawing has already happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        bar.draw(Canvas(Bitmap.createBitmap(1120, 160, Bitmap.Config.ARGB_8888)))
        // #80FF0D has red 0x80, green 0xFF and blue 0x0D; getColor must give the same colour with
        // full alpha, 0xFF80FF0D.
        assertEquals("#80FF0D", reported)
        assertEquals(0xFF80FF0D.toInt(), bar.getColor())
        // The position read back must be within 0.01 of the 25 that was passed to moveTo.
        assertEquals(25f, bar.getPosition(), 0.01f)
    }

    @Test
    fun timeDialCountsAnHourEachTurnPastTheTopAndStopsAtZero() {
        // In a 400 by 400 dial the centre is (200,200): (200,0) is 12 o'clock, (400,200) is 3,
        // (0,200) is 9, and (190,0) lies about 2.9 degrees before 12, just under the 6 degrees of
        // one minute, so it reads 59.
        val dial = TimeDial(context).laidOut(400, 400)
        val times = mutableListOf<String>()
        dial.setListener(object : TimeChangedListener {
            override fun timeChanged(h: Int, m: Int) { times.add("$h:$m") }
        })
        // setTime does not reach the listener, and neither does the down event: the first recorded
        // value comes from the first move.
        dial.setTime(0, 50)
        touch(dial, MotionEvent.ACTION_DOWN, 200f, 0f)
        // Going from 50 minutes forward to 15 crosses the top, so the hour goes from 0 to 1.
        touch(dial, MotionEvent.ACTION_MOVE, 400f, 200f)   // 3 o'clock: on over the top
        touch(dial, MotionEvent.ACTION_MOVE, 190f, 0f)     // just before 12: back over the top
        touch(dial, MotionEvent.ACTION_MOVE, 0f, 200f)
        // The half-turn jump from 9 o'clock to 3 o'clock changes only the minutes, from 45 to 15.
        touch(dial, MotionEvent.ACTION_MOVE, 400f, 200f)
        // From 0:15, going back across the top would take the hour below zero, so the dial reports
        // 0:0 instead.
        touch(dial, MotionEvent.ACTION_MOVE, 190f, 0f)     // back over the top below 1 hour
        assertEquals(listOf("1:15", "0:59", "0:45", "0:15", "0:0"), times)
    }

    @Test
    fun numberPickerStaysWithinItsBoundsAndReportsEachChange() {
        val picker = CustomNumberPicker(context)
        val heard = mutableListOf<Int>()
        picker.setListener(object : ChangeListener {
            override fun valueChanged(value: Int) { heard.add(value) }
        })
        picker.setMinim(1)
        picker.setMaxim(3)
        // The first click reports 2, so the value was 1 before it; the second reports 3, and the
        // third, at the maximum, reports nothing.
        repeat(3) { picker.findViewById<View>(R.id.cvPlus).performClick() }
        picker.setMaxim(2)   // a lower bound pulls the value down with it
        // From 2 the first click reports 1, and the next two, at the minimum, report nothing.
        repeat(3) { picker.findViewById<View>(R.id.cvLess).performClick() }
        // The 2 in the middle of the list was reported by setMaxim(2) itself, not by a click.
        assertEquals(listOf(2, 3, 2, 1), heard)
        assertEquals(1, picker.value)
        // held, the growing step stops at the maximum (from 11 it went on to 15)
        picker.setMaxim(13)
        // The long press starts repeated steps on the main looper, here run for three seconds; the
        // value must end exactly at 13 and be reported as 13, so the step that would pass the
        // maximum is clamped to it rather than skipped.
        picker.findViewById<View>(R.id.cvPlus).performLongClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(13, picker.value)
        assertEquals(13, heard.last())
    }
}
