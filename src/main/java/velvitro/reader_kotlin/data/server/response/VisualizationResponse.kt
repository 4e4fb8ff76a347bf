/*
 * One visualization as Gson parses it, either alone from putVisualization or inside the
 * VisualizationsResponse list.
 */
package velvitro.reader_kotlin.data.server.response

import com.google.gson.annotations.SerializedName

data class VisualizationResponse(
    @SerializedName(value = "id")
    val id: String,

    @SerializedName(value = "recordId")
    val recordId: String? = null,

    @SerializedName(value = "type")
    val type: String? = null,

    @SerializedName(value = "title")
    val title: String? = null
)
