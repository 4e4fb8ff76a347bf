package velvitro.reader.domain

/** A loan made by a checkout; formats are joined with "_". */
data class CheckoutLoan(
    val id: String = "",
    val recordId: String = "",
    val issueDate: String? = null,
    val endTime: Long = 0,
    val downloadUrl: String? = null,
    val formats: String = "",
)
