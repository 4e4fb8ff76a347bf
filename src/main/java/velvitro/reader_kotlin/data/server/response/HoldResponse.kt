/*
 * A hold as Gson parses it, from getHolds pages and from cancelHold; status is kept as a raw
 * string.
 */
package velvitro.reader_kotlin.data.server.response

import com.google.gson.annotations.SerializedName

data class HoldResponse(
    @SerializedName(value = "id")
    val id: String,

    @SerializedName(value = "recordId")
    val recordId: String? = null,

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "status")
    val status: String? = null
)
