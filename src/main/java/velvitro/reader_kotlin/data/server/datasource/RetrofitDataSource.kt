/*
 * Implements the remote data source by calling the Retrofit service held in RetrofitDb and turning
 * each returned DTO into a domain object through DtoMapper. Most calls read the patron id from
 * PreferencesStore at call time, so the store needs a patron id before they run. Settings changes
 * go out as small JSON bodies. Hold requests and checkouts build a string map and pick the
 * token-bearing or tokenless service call, depending on whether a patron session is stored.
 * Nothing here catches service errors, so they reach the caller.
 */
package velvitro.reader_kotlin.data.server.datasource

import com.google.gson.JsonObject
import app.data.source.remote.RemoteDataSource
import app.common.mapper.DtoMapper
import app.common.preferences.PreferencesStore
import velvitro.reader.domain.Availability
import velvitro.reader.domain.CheckoutLoan
import velvitro.reader.domain.Hold
import velvitro.reader.domain.HistoryItem
import velvitro.reader.domain.Notification
import velvitro.reader.domain.PatronInfo
import velvitro.reader.domain.PurchaseSuggestion
import velvitro.reader.domain.Visualization
import velvitro.reader_kotlin.data.server.RetrofitDb
import velvitro.reader_kotlin.data.server.RetrofitService

/**
 * Keeps no state of its own; the service and patron id are fetched on every call, so a patron
 * change in the store applies to the next request.
 */
class RetrofitDataSource(private val retrofitDb: RetrofitDb, private val preferencesStore: PreferencesStore): RemoteDataSource {
    override suspend fun getHolds(page: Int, pageSize: Int): List<Hold> {
         return  retrofitDb.service.getHolds(preferencesStore.patronId,page,pageSize).map { DtoMapper.toHold(it) }
    }

    /**
     * The response of the pending-settings post is discarded here, unlike in setLocale.
     */
    override suspend fun setShowRecommendations(show: Boolean) {
        val body = JsonObject()
             // Sent as a JSON boolean.
             body.addProperty("showRecommendations",show)
        retrofitDb.service.postPatronsPendingSettings(preferencesStore.patronId, body)
    }

    override suspend fun getAvailability(recordId: String, issueDate: String): Availability {
        val service = retrofitDb.service
        val patronId = preferencesStore.patronId
        // An empty issueDate selects the endpoint without an issue date, so "" calls
        // getAvailabilityRecord and any other value is passed on as the issue date.
        return if (issueDate.isEmpty()) {
                DtoMapper.toAvailability(service.getAvailabilityRecord(recordId, patronId))
            } else {
                DtoMapper.toAvailability(service.getAvailabilityRecordIssueDate(recordId, patronId,issueDate))
            }
    }

    override suspend fun getHistoryList(page: Int, pageSize: Int): List<HistoryItem> {
        return  retrofitDb.service.getHistoryList(preferencesStore.patronId,page,pageSize).map { DtoMapper.toHistoryItem(it) }
    }

    override suspend fun deletePurchaseSuggestion(velvitroId: String, purchaseSuggestionId: Int): PurchaseSuggestion {
        // Uses the caller's velvitroId instead of the stored patron id.
        return DtoMapper.toPurchaseSuggestion(retrofitDb.service.deletePurchaseSuggestion(velvitroId,purchaseSuggestionId))
    }

    override suspend fun deleteHistory(recordId: String): HistoryItem {
        // Hiding a history entry goes through a PUT, and the returned item is mapped back.
        return DtoMapper.toHistoryItem(retrofitDb.service.putHideHistory(preferencesStore.patronId,recordId))
    }

    override suspend fun setLocale(locale: String): PatronInfo {
       val body = JsonObject()
         body.addProperty("locale",locale)
        // Shares the pending-settings endpoint with setShowRecommendations, but maps the response
        // to PatronInfo.
        return DtoMapper.toPatronInfo(retrofitDb.service.postPatronsPendingSettings(preferencesStore.patronId,body))
    }

    override suspend fun deleteNotification(id: String) {
        retrofitDb.service.deleteNotification(preferencesStore.patronId,id)
    }

    override suspend fun getPatronsInfo(cardNumber: String): PatronInfo {
      // Looks up by card number only and reads nothing from the store.
      return  DtoMapper.toPatronInfo(retrofitDb.service.getPatronsInfo(cardNumber))
    }

    override suspend fun getPurchaseSuggestions(patronId: String): List<PurchaseSuggestion> {
        // The patron id comes from the caller, not from PreferencesStore.
        return   retrofitDb.service.getPurchaseSuggestions(patronId).map { DtoMapper.toPurchaseSuggestion(it) }
    }

    override suspend fun deleteVisualization(
        recordId: String,
        visualizationId: String
    ): Visualization {
        // Removal is sent as a PUT on the visualization and returns the mapped result.
        return DtoMapper.toVisualization(retrofitDb.service.putVisualization(preferencesStore.patronId,recordId, visualizationId))
    }

    override suspend fun setAutoAcceptHolds(accept: Boolean) {
        val body = JsonObject()
            // The flag is sent as the string "true" or "false", not as a JSON boolean.
            body.addProperty("autoAcceptHolds",accept.toString())
        retrofitDb.service.postPatronsAutoAcceptHold(preferencesStore.patronId,body)
    }

    override suspend fun markNotificationRead(id: String) {
        retrofitDb.service.postNotificationRead(preferencesStore.patronId,id)
    }
    override suspend fun getNotifications(page: Int, pageSize: Int): List<Notification> {
        return retrofitDb.service.getNotificationList(preferencesStore.patronId,page,pageSize).map { DtoMapper.toNotification(it) }
    }

    override suspend fun cancelHolds(holdId: String): Hold {
        // Only the hold id is sent; no patron id is attached.
        return DtoMapper.toHold(retrofitDb.service.cancelHold(holdId))
    }

    override suspend fun requestHold(recordId: String, from: String): Hold {
        val map = HashMap<String, String>()
        val session = preferencesStore.patronSession
        // The map becomes the request body alongside the record id.
        map["patronId"] = preferencesStore.patronId
        map["from"] = from
        // With a stored session the request carries its access token
        return if(session != null){
            DtoMapper.toRequestedHold(retrofitDb.service.requestHold(session.accessToken,recordId, map))
        }else{
            DtoMapper.toRequestedHold(retrofitDb.service.requestHold(recordId, map))
        }
    }

    override suspend fun checkoutLoan(recordId: String, issueDate: String?, from: String): CheckoutLoan {
        val map = HashMap<String, String>()
        val session = preferencesStore.patronSession
        // issueDate is left out when null or empty, so a null or "" date sends only patronId and
        // from.
        if (issueDate != null && issueDate.isNotEmpty()) map["issueDate"] = issueDate
            map["patronId"] = preferencesStore.patronId
            map["from"] = from
        // Same session choice as requestHold: a stored session adds its access token to the call.
        return if(session != null){
            DtoMapper.toCheckoutLoan(retrofitDb.service.postCheckoutLoan(session.accessToken, recordId, map))
        }else{
            DtoMapper.toCheckoutLoan(retrofitDb.service.postCheckoutLoan(recordId,map))
        }
    }

    override suspend fun getNotificationsUnread(): List<Notification> {
        return  retrofitDb.service.getNotificationUnreadList(preferencesStore.patronId).map { DtoMapper.toNotification(it) }
    }

    override suspend fun getVisualizations(page: Int, pageSize: Int): List<Visualization> {
        // The response wraps the list in a visualizations field, which is unwrapped before
        // mapping.
        return retrofitDb.service.getVisualizations(preferencesStore.patronId,page,pageSize).visualizations.map { DtoMapper.toVisualization(it) }
    }



}
