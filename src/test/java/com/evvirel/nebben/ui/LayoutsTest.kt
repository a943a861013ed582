/*
 * Inflates every layout file under src/main/res/layout, except activity_main_dashboard, into a
 * plain AppCompatActivity and collects the names whose inflation throws. Layouts with a
 * data-binding root tag are also bound, and a null binding raises an AssertionError, which is not
 * an Exception, so it stops the test at once instead of being collected. The test passes only when
 * the list of failed names is empty, so one run reports every layout that fails to inflate.
 */
package com.evvirel.nebben.ui

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @Test
    fun everyLayoutInflatesAndTaggedOnesBind() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // activity_main_dashboard's NavHost starts DeviceListFragment: it joins once ui/fragments compiles
        val names = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted() - "activity_main_dashboard"
        val failed = names.filter { name ->
            val id = activity.resources.getIdentifier(name, "layout", activity.packageName)
            try {
                // Passing a FrameLayout parent with attachToRoot false resolves the root's layout
                // params without adding the view anywhere.
                val view = activity.layoutInflater.inflate(id, FrameLayout(activity), false)
                // A root tagged layout/<name>_0 is a data-binding layout: the app's mapper binds it
                if (view.tag == "layout/${name}_0") assertNotNull(DataBindingUtil.bind<ViewDataBinding>(view))
                false
            } catch (e: Exception) {
                // Walks the cause chain to its innermost throwable and prints it with the layout
                // name before the layout is marked failed.
                var c: Throwable = e; while (c.cause != null) c = c.cause!!; System.err.println("$name: $c")
                true
            }
        }
        assertEquals(emptyList<String>(), failed)
    }
}
