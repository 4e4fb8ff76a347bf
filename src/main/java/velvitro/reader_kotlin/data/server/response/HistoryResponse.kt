/*
 * One patron history entry, parsed by Gson under its serialized names; every field except
 * checkOutId is nullable.
 */
package velvitro.reader_kotlin.data.server.response

import com.google.gson.annotations.SerializedName

data class HistoryResponse(
    @SerializedName(value = "checkOutId")
    val checkOutId: String,

    @SerializedName(value = "recordId")
    val recordId: String? = null,

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "hidden")
    val hidden: Boolean? = null
)
