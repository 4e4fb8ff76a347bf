/*
 * Launches MainActivity against the started server and checks its first screen: the title, the
 * settings item, the holds label and the unread badge.
 */
package velvitro.reader

import android.view.View
import android.widget.TextView
import es.velvitro.sancayetano.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import velvitro.reader.main.view.MainActivity

class MainActivityTest : AppTest() {

    @Test
    fun startsOnTheMoreScreen() {
        startServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals("More", activity.title)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settings)!!.visibility)
        assertEquals("Holds", activity.findViewById<TextView>(R.id.nav_hold)!!.text.toString())
        // The badge fills in after background loading, so the looper is idled until it reads 2.
        idleUntil { activity.findViewById<TextView>(R.id.nav_notification_count)!!.text == "2" }
    }
}
