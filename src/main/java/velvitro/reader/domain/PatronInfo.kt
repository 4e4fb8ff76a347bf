package velvitro.reader.domain

/** The patron's settings as the server keeps them; a null flag was never set. */
data class PatronInfo(
    val id: String = "",
    val locale: String? = null,
    val autoAcceptHolds: Boolean? = null,
    val showRecommendations: Boolean? = null,
)
