/*
 * The availability reply as Gson parses it. Every property defaults to null, so a key missing from
 * the JSON leaves its property null.
 */
package velvitro.reader_kotlin.data.server.response

import com.google.gson.annotations.SerializedName

data class AvailabilityResponse(
    @SerializedName(value = "recordId")
    val recordId: String? = null,

    @SerializedName(value = "available")
    val available: Boolean? = null,

    @SerializedName(value = "availableCopies")
    val availableCopies: Int? = null,

    @SerializedName(value = "issueDate")
    val issueDate: String? = null
)
