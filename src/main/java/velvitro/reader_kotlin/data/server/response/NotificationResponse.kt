/*
 * A notification as Gson parses it from the list and unread endpoints; read is nullable, so an
 * absent key differs from false.
 */
package velvitro.reader_kotlin.data.server.response

import com.google.gson.annotations.SerializedName

data class NotificationResponse(
    @SerializedName(value = "id")
    val id: String,

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "message")
    val message: String? = null,

    @SerializedName(value = "read")
    val read: Boolean? = null
)
