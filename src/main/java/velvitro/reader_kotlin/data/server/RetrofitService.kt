/*
 * Declares the library server's REST endpoints for Retrofit, which builds the implementation from
 * the annotations; RetrofitDb creates it with a Gson converter. Every method suspends and returns
 * the Gson-parsed body, while a non-2xx status throws HttpException instead. Paths are relative,
 * so they resolve under the base URL's trailing slash. Patron calls carry patronId in the path,
 * and record calls carry recordId.
 */
package velvitro.reader_kotlin.data.server

import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velvitro.reader_kotlin.data.server.response.AvailabilityResponse
import velvitro.reader_kotlin.data.server.response.HistoryResponse
import velvitro.reader_kotlin.data.server.response.HoldResponse
import velvitro.reader_kotlin.data.server.response.NotificationResponse
import velvitro.reader_kotlin.data.server.response.PatronResponse
import velvitro.reader_kotlin.data.server.response.PostCheckoutLoanResponse
import velvitro.reader_kotlin.data.server.response.PurchaseSuggestionResponse
import velvitro.reader_kotlin.data.server.response.RequestHoldResponse
import velvitro.reader_kotlin.data.server.response.VisualizationResponse
import velvitro.reader_kotlin.data.server.response.VisualizationsResponse

/** The library server's API. A session's access token goes in the Authorization header. */
interface RetrofitService {

    @GET("patrons/{patronId}")
    suspend fun getPatronsInfo(@Path("patronId") patronId: String): PatronResponse

    @POST("patrons/{patronId}/pendingSettings")
    suspend fun postPatronsPendingSettings(@Path("patronId") patronId: String, @Body body: JsonObject): PatronResponse

    /**
     * No return type: the call resolves to Unit and the response body is not parsed.
     */
    @POST("patrons/{patronId}/autoAcceptHolds")
    suspend fun postPatronsAutoAcceptHold(@Path("patronId") patronId: String, @Body body: JsonObject)

    /**
     * Paged list: page and size go in the query string, as in holds?page=1&size=2.
     */
    @GET("patrons/{patronId}/holds")
    suspend fun getHolds(
        @Path("patronId") patronId: String, @Query("page") page: Int, @Query("size") size: Int
    ): List<HoldResponse>

    @DELETE("holds/{holdId}")
    suspend fun cancelHold(@Path("holdId") holdId: String): HoldResponse

    /**
     * Two overloads share this endpoint. This one sends the given string verbatim as the
     * Authorization header; the one below declares no such header.
     */
    @POST("records/{recordId}/holds")
    suspend fun requestHold(
        @Header("Authorization") accessToken: String, @Path("recordId") recordId: String,
        @Body body: Map<String, String>
    ): RequestHoldResponse

    @POST("records/{recordId}/holds")
    suspend fun requestHold(@Path("recordId") recordId: String, @Body body: Map<String, String>): RequestHoldResponse

    /**
     * Same overload pair as requestHold, with and without an explicit Authorization header.
     */
    @POST("records/{recordId}/loans")
    suspend fun postCheckoutLoan(
        @Header("Authorization") accessToken: String, @Path("recordId") recordId: String,
        @Body body: Map<String, String>
    ): PostCheckoutLoanResponse

    @POST("records/{recordId}/loans")
    suspend fun postCheckoutLoan(@Path("recordId") recordId: String, @Body body: Map<String, String>): PostCheckoutLoanResponse

    @GET("records/{recordId}/availability")
    suspend fun getAvailabilityRecord(
        @Path("recordId") recordId: String, @Query("patronId") patronId: String
    ): AvailabilityResponse

    /**
     * Same endpoint as getAvailabilityRecord, with issueDate added to the query.
     */
    @GET("records/{recordId}/availability")
    suspend fun getAvailabilityRecordIssueDate(
        @Path("recordId") recordId: String, @Query("patronId") patronId: String,
        @Query("issueDate") issueDate: String
    ): AvailabilityResponse

    @GET("patrons/{patronId}/history")
    suspend fun getHistoryList(
        @Path("patronId") patronId: String, @Query("page") page: Int, @Query("size") size: Int
    ): List<HistoryResponse>

    /**
     * Both ids are URL-encoded into their path segments before the request.
     */
    @PUT("patrons/{patronId}/history/{checkOutId}/hide")
    suspend fun putHideHistory(@Path("patronId") patronId: String, @Path("checkOutId") checkOutId: String): HistoryResponse

    @GET("patrons/{patronId}/notifications")
    suspend fun getNotificationList(
        @Path("patronId") patronId: String, @Query("page") page: Int, @Query("size") size: Int
    ): List<NotificationResponse>

    /**
     * Not paged: returns the whole unread list in one reply.
     */
    @GET("patrons/{patronId}/notifications/unread")
    suspend fun getNotificationUnreadList(@Path("patronId") patronId: String): List<NotificationResponse>

    /**
     * Returns Unit like postPatronsAutoAcceptHold; only the status decides success.
     */
    @POST("patrons/{patronId}/notifications/{id}/read")
    suspend fun postNotificationRead(@Path("patronId") patronId: String, @Path("id") id: String)

    @DELETE("patrons/{patronId}/notifications/{id}")
    suspend fun deleteNotification(@Path("patronId") patronId: String, @Path("id") id: String)

    /**
     * Unlike the other paged calls, the reply is an object wrapping the list, not a bare array.
     */
    @GET("patrons/{patronId}/visualizations")
    suspend fun getVisualizations(
        @Path("patronId") patronId: String, @Query("page") page: Int, @Query("size") size: Int
    ): VisualizationsResponse

    /**
     * PUT with no body: all three ids are in the path.
     */
    @PUT("patrons/{patronId}/visualizations/{recordId}/{visualizationId}")
    suspend fun putVisualization(
        @Path("patronId") patronId: String, @Path("recordId") recordId: String,
        @Path("visualizationId") visualizationId: String
    ): VisualizationResponse

    @GET("patrons/{patronId}/purchaseSuggestions")
    suspend fun getPurchaseSuggestions(@Path("patronId") patronId: String): List<PurchaseSuggestionResponse>

    /**
     * The only id typed Int; Retrofit writes it into the path as its decimal string.
     */
    @DELETE("patrons/{patronId}/purchaseSuggestions/{id}")
    suspend fun deletePurchaseSuggestion(@Path("patronId") patronId: String, @Path("id") id: Int): PurchaseSuggestionResponse
}
