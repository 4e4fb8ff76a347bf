/*
 * Converts the library server's response objects into domain objects, with one function for each
 * pair. Null strings become empty and null flags or counts become false or zero, while ids, dates
 * and some other values pass through unchanged. Each function copies the response field by field.
 * Two functions do more than copy: the purchase suggestion's status text is matched by name, and a
 * notification's read flag is inverted.
 */
package app.common.mapper

import velvitro.reader.domain.Availability
import velvitro.reader.domain.CheckoutLoan
import velvitro.reader.domain.HistoryItem
import velvitro.reader.domain.Hold
import velvitro.reader.domain.Notification
import velvitro.reader.domain.PatronInfo
import velvitro.reader.domain.PurchaseStatus
import velvitro.reader.domain.PurchaseSuggestion
import velvitro.reader.domain.Visualization
import velvitro.reader_kotlin.data.server.response.AvailabilityResponse
import velvitro.reader_kotlin.data.server.response.HistoryResponse
import velvitro.reader_kotlin.data.server.response.HoldResponse
import velvitro.reader_kotlin.data.server.response.NotificationResponse
import velvitro.reader_kotlin.data.server.response.PatronResponse
import velvitro.reader_kotlin.data.server.response.PostCheckoutLoanResponse
import velvitro.reader_kotlin.data.server.response.PurchaseSuggestionResponse
import velvitro.reader_kotlin.data.server.response.RequestHoldResponse
import velvitro.reader_kotlin.data.server.response.VisualizationResponse

/** Server responses to domain classes; a missing value takes the domain class's default. */
object DtoMapper {

    /**
     * The Hold id comes from id here but from holdId in toRequestedHold, so both responses end up
     * as the same Hold shape.
     */
    fun toHold(response: HoldResponse) = Hold(
        response.id, response.recordId.orEmpty(), response.title.orEmpty(), response.status.orEmpty()
    )

    fun toRequestedHold(response: RequestHoldResponse) = Hold(
        response.holdId, response.recordId.orEmpty(), response.title.orEmpty(), response.status.orEmpty()
    )

    /**
     * A null available becomes false and a null availableCopies becomes 0. issueDate is passed
     * through as it is, null included.
     */
    fun toAvailability(response: AvailabilityResponse) = Availability(
        response.recordId.orEmpty(), response.available ?: false, response.availableCopies ?: 0, response.issueDate
    )

    /**
     * The first argument is the response's checkOutId, not its recordId.
     */
    fun toHistoryItem(response: HistoryResponse) = HistoryItem(
        response.checkOutId, response.recordId.orEmpty(), response.title.orEmpty(), response.hidden ?: false
    )

    /** An unknown status maps to null. */
    fun toPurchaseSuggestion(response: PurchaseSuggestionResponse) = PurchaseSuggestion(
        response.id, response.title.orEmpty(), response.author.orEmpty(),
        PurchaseStatus.values().firstOrNull { it.name.equals(response.status, ignoreCase = true) }
    )

    /**
     * Unlike the other functions, this one gives no field a default: each value is passed on as
     * the response holds it.
     */
    fun toPatronInfo(response: PatronResponse) = PatronInfo(
        response.id, response.locale, response.autoAcceptHolds, response.showRecommendations
    )

    fun toVisualization(response: VisualizationResponse) = Visualization(
        response.id, response.recordId.orEmpty(), response.type.orEmpty(), response.title.orEmpty()
    )

    /**
     * The last argument is true unless read is exactly true. For example, read false gives true,
     * read null gives true, and read true gives false.
     */
    fun toNotification(response: NotificationResponse) = Notification(
        response.id, response.title.orEmpty(), response.message.orEmpty(), response.read != true
    )

    /**
     * id and recordId default to empty and endTime defaults to 0. issueDate and downloadUrl pass
     * through unchanged, and the formats come from the response's joinFormats.
     */
    fun toCheckoutLoan(response: PostCheckoutLoanResponse) = CheckoutLoan(
        response.id.orEmpty(), response.recordId.orEmpty(), response.issueDate, response.endTime ?: 0,
        response.downloadUrl, response.joinFormats()
    )
}
