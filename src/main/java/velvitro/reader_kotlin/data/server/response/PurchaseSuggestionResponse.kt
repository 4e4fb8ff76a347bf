/*
 * Carries one purchase suggestion as read from server JSON through Gson, with no logic of its own.
 */
package velvitro.reader_kotlin.data.server.response

import com.google.gson.annotations.SerializedName

/**
 * The properties id, modificationDate, creationDate and status have no defaults and must be passed
 * when an instance is built in code. The Any? properties hold whatever JSON shape Gson finds
 * there, such as a string, a number read as Double, a map or a list.
 */
data class PurchaseSuggestionResponse(
    @SerializedName(value = "nInf")
    val nInf: String? = null,

    @SerializedName(value = "userObslec")
    val userObslec: Any? = null,

    @SerializedName(value = "modificationDate")
    val modificationDate: Long,

    @SerializedName(value = "userDnilec")
    val userDnilec: Any? = null,

    @SerializedName(value = "clientCode")
    val clientCode: String? = null,

    @SerializedName(value = "author")
    val author: String? = null,

    @SerializedName(value = "biblioCode")
    val biblioCode: Any? = null,

    @SerializedName(value = "id")
    val id: Int,

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "creationDate")
    val creationDate: Long,

    @SerializedName(value = "userId")
    val userId: String? = null,

    @SerializedName(value = "status")
    val status: String
)
