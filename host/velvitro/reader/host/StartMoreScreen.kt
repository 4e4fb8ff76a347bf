/*
 * Starts the server, fills the preferences from the same data file before the activity is built so
 * they are in place during its setup, and only then reads the view tree. The main looper is idled
 * by hand while waiting, and the finally block stops the server whichever step throws.
 */
package velvitro.reader.host

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import es.velvitro.sancayetano.R
import java.io.File
import libraryserver.LibraryServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import velvitro.reader.logIn.model.models.ClientLibrary
import velvitro.reader.main.model.network.response.ConfigurationResponse
import velvitro.reader.main.view.MainActivity
import velvitro.reader.utils.AppPreferences

/**
 * The start: runs the library server replacement on a free loopback port with the data file,
 * stores its address as the client library's URL and its first patron as the signed-in user,
 * launches the app's activity in Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartMoreScreen {

    @Test
    fun start() {
        // The data file comes from the libraryData system property, or else from a path relative
        // to the working directory.
        val dataFile = File(System.getProperty("libraryData", "stubs/libraryserver/library-data.json"))
        val server = LibraryServer(dataFile).start()
        try {
            val data = JsonParser().parse(dataFile.readText()).asJsonObject
            // Only the first patron is used, and an empty patrons array makes this index throw.
            val patron = data.getAsJsonArray("patrons")[0].asJsonObject
            val preferences = AppPreferences.getInstance()
            preferences.setClientLibrary(ClientLibrary().apply { url = server.url })
            preferences.setUserId(patron.get("id").asString)
            preferences.setUserName(patron.get("name").asString)
            preferences.setConfiguration(Gson().fromJson(data.get("configuration"), ConfigurationResponse::class.java))

            // setup() takes the activity through create, start and resume, and makes it visible.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val badge = activity.findViewById<TextView>(R.id.nav_notification_count)!!
            val end = System.currentTimeMillis() + 5_000
            // Polls for up to 5 s. Every 50 ms it sleeps and then runs the tasks queued on the
            // main looper, so work posted to the main thread can update the badge. The loop stops
            // as soon as the badge is visible.
            while (badge.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
                Thread.sleep(50)
                ShadowLooper.idleMainLooper()
            }

            println("Library server: ${server.url}")
            println("Title: ${activity.title}")
            println("User: ${activity.findViewById<TextView>(R.id.user_name)!!.text}")
            // If the badge never became visible, "none" is printed instead of its text.
            println("Unread notifications: ${if (badge.visibility == View.VISIBLE) badge.text else "none"}")
            // The menu container is taken to be the parent of the settings entry. Only its visible
            // TextView children are printed, and other views are skipped.
            val entries = activity.findViewById<View>(R.id.settings)!!.parent as ViewGroup
            for (i in 0 until entries.childCount) {
                val entry = entries.getChildAt(i)
                if (entry is TextView && entry.visibility == View.VISIBLE) println("Menu: ${entry.text}")
            }
        } finally {
            server.stop()
        }
    }
}
