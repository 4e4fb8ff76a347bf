/*
 * Describes a loan returned after a checkout, read from JSON by Gson, plus one helper that turns
 * its list of formats into a single string.
 */
package velvitro.reader_kotlin.data.server.response

import com.google.gson.annotations.SerializedName

data class PostCheckoutLoanResponse(
    @SerializedName(value = "id")
    val id: String? = null,

    @SerializedName(value = "recordId")
    val recordId: String? = null,

    @SerializedName(value = "downloadUrl")
    val downloadUrl: String? = null,

    @SerializedName(value = "startTime")
    val startTime: Long? = null,

    @SerializedName(value = "endTime")
    val endTime: Long? = null,

    @SerializedName(value = "renewable")
    val renewable: Boolean? = null,

    @SerializedName(value = "returnable")
    val returnable: Boolean? = null,

    @SerializedName(value = "format")
    val format: List<String>? = null,

    @SerializedName(value = "issueDate")
    val issueDate: String? = null,

    @SerializedName(value = "renewed")
    val renewed: Boolean? = null,

    @SerializedName(value = "resourceType")
    val resourceType: String? = null,

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "author")
    val author: String? = null,

    @SerializedName(value = "cover")
    val cover: String? = null,

    @SerializedName(value = "specialFormat")
    val specialFormat: String? = null
) {
    /** Joins the formats with "_" between them; empty when there are none. */
    fun joinFormats(): String {
        var output = ""
        // The ?. call makes a null list give the same result as an empty one.
        format?.forEach {
            // The separator depends on whether output is still empty, not on the element's
            // position. For example, ["EPUB", "PDF"] gives "EPUB" and then "EPUB_PDF", while ["",
            // "PDF"] gives only "PDF", because output is still empty when the second element is
            // reached.
            if (output.isEmpty()) {
                output = output.plus(it)
            } else {
                output = output.plus("_$it")
            }
        }
        return output
    }
}
