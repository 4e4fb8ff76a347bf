/*
 * Declares the library server calls as suspend functions returning domain objects, so callers run
 * them from a coroutine. List reads are paged by page and pageSize. The exceptions are purchase
 * suggestions, fetched by patron id, and unread notifications, fetched whole. Deleting a
 * suggestion, history entry or visualization, cancelling or requesting a hold, checking out a loan
 * and setting the locale return an object built from the reply, and the remaining setters return
 * nothing.
 */
package app.data.source.remote

import velvitro.reader.domain.Availability
import velvitro.reader.domain.CheckoutLoan
import velvitro.reader.domain.HistoryItem
import velvitro.reader.domain.Hold
import velvitro.reader.domain.Notification
import velvitro.reader.domain.PatronInfo
import velvitro.reader.domain.PurchaseSuggestion
import velvitro.reader.domain.Visualization

/** The library server, as the repository sees it. */
interface RemoteDataSource {
    suspend fun getHolds(page: Int, pageSize: Int): List<Hold>
    suspend fun setShowRecommendations(show: Boolean)
    suspend fun getAvailability(recordId: String, issueDate: String): Availability
    suspend fun getHistoryList(page: Int, pageSize: Int): List<HistoryItem>
    suspend fun deletePurchaseSuggestion(velvitroId: String, purchaseSuggestionId: Int): PurchaseSuggestion
    suspend fun deleteHistory(recordId: String): HistoryItem
    suspend fun setLocale(locale: String): PatronInfo
    suspend fun deleteNotification(id: String)
    suspend fun getPatronsInfo(cardNumber: String): PatronInfo
    suspend fun getPurchaseSuggestions(patronId: String): List<PurchaseSuggestion>
    suspend fun deleteVisualization(recordId: String, visualizationId: String): Visualization
    suspend fun setAutoAcceptHolds(accept: Boolean)
    suspend fun markNotificationRead(id: String)
    suspend fun getNotifications(page: Int, pageSize: Int): List<Notification>
    suspend fun cancelHolds(holdId: String): Hold
    suspend fun requestHold(recordId: String, from: String): Hold
    /**
     * issueDate may be null here, though getAvailability requires it. from is passed both here and
     * in requestHold.
     */
    suspend fun checkoutLoan(recordId: String, issueDate: String?, from: String): CheckoutLoan
    suspend fun getNotificationsUnread(): List<Notification>
    suspend fun getVisualizations(page: Int, pageSize: Int): List<Visualization>
}
