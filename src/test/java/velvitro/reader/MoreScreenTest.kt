/*
 * Robolectric tests of MainActivity's More screen, run against the local library server that each
 * test starts before launching. They cover opening a section and coming back, taps while offline,
 * the profile link, the unread-notification badge and the header built from the stored
 * configuration. Tests reach the app's VelvitroRepository through Koin's GlobalContext to change
 * server state alongside the UI, and they wait for asynchronous view changes with idleUntil
 * instead of asserting at once.
 */
package velvitro.reader

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.repository.VelvitroRepository
import com.google.gson.Gson
import es.velvitro.sancayetano.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import velvitro.reader.domain.Notification
import velvitro.reader.main.model.network.response.ConfigurationResponse
import velvitro.reader.main.view.MainActivity
import velvitro.reader.main.view.navigation.SectionFragment

class MoreScreenTest : AppTest() {

    /**
     * setup drives the activity through create, start, resume and visible, so its views are laid
     * out and clickable when it returns.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The !! fails the test at once with a NullPointerException if the layout lacks the view.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)!!

    /**
     * Section fragments currently attached; an empty list means only the More screen is showing.
     */
    private fun sections(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<SectionFragment>()

    @Test
    fun tapOnlineOpensTheSectionAndBackShowsMoreAgain() {
        startServer()
        val activity = launch()

        activity.text(R.id.nav_hold).performClick()
        idleUntil { sections(activity).isNotEmpty() }
        assertEquals("Holds", activity.title)
        assertEquals("More", activity.supportActionBar!!.subtitle)
        val repository = GlobalContext.get().get<VelvitroRepository>()
        // Marking n1 read on the server while the section covers More leaves one unread
        // notification, which the badge must show on return.
        runBlocking { repository.postNotificationRead(Notification("n1")).first() }

        activity.onBackPressed()
        idleUntil { sections(activity).isEmpty() }
        assertEquals("More", activity.title)
        assertNull(activity.supportActionBar!!.subtitle)
        // Shown again, the badge is refreshed from the server
        idleUntil { activity.text(R.id.nav_notification_count).text == "1" }
    }

    @Test
    fun tapOfflineOnAnItemThatNeedsAConnectionShowsTheErrorAndOpensNothing() {
        startServer()
        val activity = launch()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the app see no connection, so each tap below should be
        // refused.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        // A section item and the profile link are both tried; the toast, the empty fragment list
        // and the absent started activity together show that neither opened.
        activity.text(R.id.nav_history).performClick()
        activity.text(R.id.user_name).performClick()

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertTrue(sections(activity).isEmpty())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun tapOnTheUserNameOpensTheProfile() {
        startServer()
        val activity = launch()

        activity.text(R.id.user_name).performClick()

        // The profile opens through an implicit ACTION_VIEW intent, which Robolectric records
        // instead of starting.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun badgeFallsBackToTheCachedUnreadCountWhenTheServerFails() {
        startServer()
        val repository = GlobalContext.get().get<VelvitroRepository>()
        // This first listing, made while the server runs, fills the cache that the badge later
        // falls back on.
        runBlocking { repository.getNotificationList(0, 10).first() }
        runBlocking { repository.postNotificationRead(repository.getNotificationList(0, 10).first()[0]).first() }
        stopServer()

        val badge = launch().text(R.id.nav_notification_count)

        // n1 was read on the server, but the cache still holds it unread: n1 and n2
        idleUntil { badge.visibility == View.VISIBLE }
        assertEquals("2", badge.text.toString())
    }

    @Test
    fun headerShowsTheConfigurationNameOrTheDefaultTheLogoAndTheConfiguredItems() {
        startServer()
        val plain = launch()
        assertEquals("Learning experiences", plain.text(R.id.nav_bookclub).text.toString())
        assertEquals("Ana Ruiz", plain.text(R.id.user_name).text.toString())
        assertEquals(View.GONE, plain.text(R.id.nav_hold).visibility)
        val logo = plain.findViewById<ImageView>(R.id.client_logo)!!.drawable
        // Robolectric's drawable shadow tells which resource the logo was built from, here the
        // default app logo.
        assertEquals(R.drawable.ic_open_publicactions_app_logo_v2, shadowOf(logo).createdFromResId)

        // Only these two fields are set, and the activity is launched again so the header reads
        // the new configuration.
        val json = "{\"learningExperiencesName\":\"Clubs\",\"loanFeature\":true}"
        preferences.setConfiguration(Gson().fromJson(json, ConfigurationResponse::class.java))
        val activity = launch()

        assertEquals("Clubs", activity.text(R.id.nav_bookclub).text.toString())
        assertEquals("Ana Ruiz", activity.text(R.id.user_name).text.toString())
        assertEquals(View.VISIBLE, activity.text(R.id.nav_hold).visibility)
    }
}
