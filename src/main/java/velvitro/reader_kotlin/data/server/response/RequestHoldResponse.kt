package velvitro.reader_kotlin.data.server.response

import com.google.gson.annotations.SerializedName

/** The hold made by a hold request, under its own id. */
data class RequestHoldResponse(
    @SerializedName(value = "holdId")
    val holdId: String,

    @SerializedName(value = "recordId")
    val recordId: String? = null,

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "status")
    val status: String? = null
)
