/*
 * Tests VelvitroRepository's calls to the library server: holds, loans and availability, reading
 * history, notifications, visualizations, purchase suggestions and patron settings. setUp starts
 * the server and takes the repository from Koin before each test. Every call returns a Flow, read
 * with the get extension, and the server keeps each change, so later calls in a test see what
 * earlier ones did. Some tests store a PatronSession with an access token midway, and the last
 * ones stop the server to check what the repository gives from stored data or as empty defaults.
 */
package velvitro.reader

import app.data.repository.VelvitroRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import velvitro.reader.domain.Availability
import velvitro.reader.domain.HistoryItem
import velvitro.reader.domain.Hold
import velvitro.reader.domain.PurchaseStatus
import velvitro.reader.domain.Visualization
import velvitro.reader.logIn.model.models.PatronSession

class RemoteRepositoryTest : AppTest() {

    private lateinit var repository: VelvitroRepository

    /**
     * Blocks the test thread until the flow's first value; a flow that ends without one throws
     * NoSuchElementException.
     */
    private fun <T> Flow<T>.get(): T = runBlocking { first() }

    @Before
    fun setUp() {
        startServer()
        repository = GlobalContext.get().get()
    }

    @Test
    fun holdsAreListedRequestedAndCancelled() {
        assertEquals(listOf("h100"), repository.getHolds(0, 10).get().map { it.id })

        val hold = repository.requestHold("r1", "record").get()
        assertEquals("r1", hold.recordId)
        preferences.saveRefreshToken(PatronSession().apply { accessToken = "token" })
        assertEquals("r3", repository.requestHold("r3", "record").get().recordId)
        // There are three now: h100 and the two just requested.
        assertEquals(3, repository.getHolds(0, 10).get().size)

        assertEquals(hold.id, repository.cancelHold(hold.id).get().id)
        // Cancelling the first request removes its hold and leaves h100 and the second one, h2.
        assertEquals(listOf("h100", "h2"), repository.getHolds(0, 10).get().map { it.id })
    }

    @Test
    fun checkoutLendsACopyWithOrWithoutAnIssueDate() {
        val loan = repository.checkoutLoan("r1", null, "record").get()
        assertEquals("EPUB_PDF", loan.formats)
        // The empty issue date asks about the record as a whole, and the loan has taken its last
        // copy.
        assertEquals(Availability("r1", false, 0, null), repository.getAvailability("r1", "").get())

        preferences.saveRefreshToken(PatronSession().apply { accessToken = "token" })
        assertEquals("2026-11-01", repository.checkoutLoan("r3", "2026-11-01", "record").get().issueDate)
        // Issue copies are counted apart from the record: the issue keeps one copy after the loan,
        // while the whole record of r3 shows none available.
        assertEquals(1, repository.getAvailability("r3", "2026-11-01").get().availableCopies)
        assertFalse(repository.getAvailability("r3", "").get().available)
    }

    @Test
    fun historyIsPagedAndHidden() {
        assertEquals(listOf("c1", "c2"), repository.getHistoryList(0, 2).get().map { it.id })
        // Page 1 with size 2 skips the first two items, leaving c3.
        assertEquals(listOf("c3"), repository.getHistoryList(1, 2).get().map { it.id })

        assertTrue(repository.deleteHistory("c1").get().hidden)
        // The hidden entry drops out of later listings.
        assertEquals(listOf("c2", "c3"), repository.getHistoryList(0, 10).get().map { it.id })
    }

    @Test
    fun notificationsAreReadAndDeleted() {
        val notifications = repository.getNotificationList(0, 10).get()
        assertEquals(2, repository.getCountUnreadNotifications().get())

        repository.postNotificationRead(notifications[0]).get()
        assertEquals(1, repository.getCountUnreadNotifications().get())

        assertEquals("n2", repository.deleteNotification("n2").get().id)
        // Deleting works by id and by Notification; with the second and third of the three gone,
        // only n1 remains.
        repository.deleteNotification(notifications[2]).get()
        assertEquals(listOf("n1"), repository.getNotificationList(0, 10).get().map { it.id })
    }

    @Test
    fun visualizationsAreListedAndDeleted() {
        assertEquals(listOf("v1", "v2"), repository.getVisualizations(0, 10).get().map { it.id })
        assertEquals("v1", repository.deleteVisualization("r1", "v1").get().id)
        assertEquals(listOf("v2"), repository.getVisualizations(0, 10).get().map { it.id })
    }

    @Test
    fun purchaseSuggestionsAreFilteredByStatusAndDeleted() {
        assertEquals(3, repository.getPurchaseSuggestions("p1", null).get().size)
        val flags = hashMapOf(PurchaseStatus.BOUGHT to true, PurchaseStatus.REFUSED to false)
        // With BOUGHT set and REFUSED cleared only one suggestion passes, whereas a null map keeps
        // all three.
        assertEquals(listOf("Nada"), repository.getPurchaseSuggestions("p1", flags).get().map { it.title })

        assertEquals(PurchaseStatus.WAITING, repository.deletePurchaseSuggestion("p1", 2).get().status)
        assertEquals(listOf(1, 3), repository.getPurchaseSuggestions("p1", null).get().map { it.id })
    }

    @Test
    fun settingsPostsChangeThePatron() {
        repository.postPatronsAutoAcceptHolds(true).get()
        assertTrue(repository.getPatronsAutoAcceptHolds("p1").get())

        assertTrue(repository.postPatronsShowRecommendations(false).get())
        assertFalse(repository.getPatronsShowRecommendation("p1").get())
        // A successful post leaves no settings pending.
        assertFalse(preferences.isPendingSettings)

        assertEquals("en", repository.postPatronsConfigLocale("en").get().locale)
        // Reading the patron straight from the server shows that the locale reached it.
        assertEquals("en", server().patron("p1").get("locale").asString)
    }

    @Test
    fun serverDownGivesTheDocumentedFallbacks() {
        // Both calls run while the server is up, so that their answers are stored before it stops.
        repository.getHolds(0, 10).get()
        repository.getPatronsAutoAcceptHolds("p1").get()
        stopServer()

        assertEquals(listOf("h100"), repository.getHolds(0, 10).get().map { it.id })
        // Calls that change server data give empty default objects once the server is gone.
        assertEquals(Hold(), repository.cancelHold("h100").get())
        assertEquals(HistoryItem(), repository.deleteHistory("c1").get())
        assertEquals(Visualization(), repository.deleteVisualization("r1", "v1").get())
        assertEquals(Availability(), repository.getAvailability("r1", "").get())
        // The stored patron info answers for the server
        assertFalse(repository.getPatronsAutoAcceptHolds("p1").get())
        assertTrue(repository.getPatronsShowRecommendation("p1").get())

        // The failed post answers false and marks settings as pending, while
        // isShowRecommendationsPending stays false.
        assertFalse(repository.postPatronsShowRecommendations(false).get())
        assertTrue(preferences.isPendingSettings)
        assertFalse(preferences.isShowRecommendationsPending)
    }

    @Test
    fun timeoutIsStoredInMilliseconds() {
        repository.setTimeoutSeconds(15)
        // 15 seconds are stored as 15 * 1000 = 15000 milliseconds.
        assertEquals(15_000, preferences.timeoutMillis)
    }
}
