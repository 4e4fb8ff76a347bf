/*
 * Drives MoreFragment's containers inside a real MainActivity. Covered are secondary screens over
 * the main container, back navigation through nested child managers, view recreation, the error
 * overlay, the title and back arrow, and toasts and dialogs.
 */
package velvitro.reader

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import app.more.ui.MoreFragment
import es.velvitro.sancayetano.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import velvitro.reader.main.view.MainActivity
import velvitro.reader.main.view.NestedContainerFragment
import velvitro.reader.record.model.network.response.RegisterView
import velvitro.reader.record.view.RecordFragment
import velvitro.reader.search.view.searchResult.SearchResultFragment

class MainContainerTest : AppTest() {

    private lateinit var activity: MainActivity

    private fun more(): MoreFragment {
        startServer()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() fails the test unless exactly one MoreFragment is attached.
        return activity.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().single()
    }

    /**
     * Secondary screens live in MoreFragment's child fragment manager, under
     * secondary_framelayout.
     */
    private fun MoreFragment.secondary() = childFragmentManager.findFragmentById(R.id.secondary_framelayout)

    private fun MoreFragment.mainContainer() = requireView().findViewById<View>(R.id.main_container)!!

    @Test
    fun recordOpensOverTheMainContainerAndBackShowsItAgain() {
        val more = more()

        more.openRecordById("42", RegisterView("search"))
        assertTrue(more.secondary() is RecordFragment)
        // Opening a secondary screen sets the main container to GONE.
        assertEquals(View.GONE, more.mainContainer().visibility)

        more.openSearchResults("platero", "title")
        assertTrue(more.secondary() is SearchResultFragment)
        // An options item goes to the secondary screen and counts as handled
        assertTrue(more.onOptionsItemSelected(RoboMenuItem(R.id.settings)))

        // Two back presses undo both secondary screens: first the search results, then the record.
        activity.onBackPressed()
        activity.onBackPressed()
        assertNull(more.secondary())
        assertEquals(View.VISIBLE, more.mainContainer().visibility)
        // With no secondary screen shown, the same item is not handled.
        assertFalse(more.onOptionsItemSelected(RoboMenuItem(R.id.settings)))
    }

    @Test
    fun backThroughANestedContainerReachesItsHandler() {
        val more = more()
        val nested = NestedContainerFragment()
        // Executing right away gives nested its view, whose own secondary_framelayout then holds
        // the inner record.
        more.childFragmentManager.beginTransaction().add(R.id.secondary_framelayout, nested).addToBackStack(null).commit()
        more.childFragmentManager.executePendingTransactions()
        nested.childFragmentManager.beginTransaction()
            .add(R.id.secondary_framelayout, RecordFragment.newInstance(null, "7", "list", true))
            .addToBackStack(null).commit()
        nested.childFragmentManager.executePendingTransactions()

        // One back press pops only the innermost back stack. The record inside nested goes, while
        // nested itself stays in MoreFragment.
        activity.onBackPressed()

        assertSame(nested, more.secondary())
        assertNull(nested.childFragmentManager.findFragmentById(R.id.secondary_framelayout))
    }

    @Test
    fun recreatedViewHoldsOneMainContent() {
        val more = more()
        // Detach then attach destroys and recreates MoreFragment's view. The check below shows the
        // main content is present once, not added again on recreation.
        activity.supportFragmentManager.beginTransaction().detach(more).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(more).commitNow()

        assertEquals(1, (more.mainContainer() as ViewGroup).childCount)
    }

    @Test
    fun errorOverlayShowsAndHides() {
        val more = more()
        val overlay = more.requireView().findViewById<ViewGroup>(R.id.overlay_container)!!

        more.showErrorView()
        // Idling runs anything showErrorView queued on the main looper before the overlay is
        // checked.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals(1, overlay.childCount)

        // hideContainer removes the overlay's children as well as hiding it.
        more.hideContainer()
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(0, overlay.childCount)
    }

    @Test
    fun titleWithBackSetsTheBackArrow() {
        val more = more()
        // Masks displayOptions down to the home-as-up bit, so 0 means no back arrow.
        val options = { activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP }

        more.applyTitle("Record", false)
        assertEquals(0, options())

        more.applyTitle("Record", true)
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, options())
        assertEquals("Record", activity.title)
    }

    @Test
    fun errorsAndDialogsReachTheUser() {
        val more = more()

        // A request-failure message naming a host produces no toast, and neither does null; a
        // plain message does.
        more.showError("Request to d1.cloudfront.net failed")
        more.showError(null)
        assertNull(ShadowToast.getLatestToast())
        more.showError("Hold refused")
        assertEquals("Hold refused", ShadowToast.getTextOfLatestToast())

        more.showDialog(R.string.STRING_ERROR, R.string.ERROR_NO_INTERNET_CONNECTION, R.string.REUSABLE_KEY_ACCEPT,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
