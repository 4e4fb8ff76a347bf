package velvitro.reader.domain

/** Whether a record, or one issue of it, can be lent now. */
data class Availability(
    val recordId: String = "",
    val available: Boolean = false,
    val availableCopies: Int = 0,
    val issueDate: String? = null,
)
