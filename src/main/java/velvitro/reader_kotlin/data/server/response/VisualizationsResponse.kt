package velvitro.reader_kotlin.data.server.response

import com.google.gson.annotations.SerializedName

/** A page of visualizations, wrapped. */
data class VisualizationsResponse(
    @SerializedName(value = "visualizations")
    val visualizations: List<VisualizationResponse>
)
