package velvitro.reader.domain

/** A title the patron asked the library to buy; status is null when the server sends an unknown one. */
data class PurchaseSuggestion(
    val id: Int = 0,
    val title: String = "",
    val author: String = "",
    val status: PurchaseStatus? = null,
)
