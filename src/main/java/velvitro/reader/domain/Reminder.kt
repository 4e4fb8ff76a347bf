package velvitro.reader.domain

/** A reading reminder: its alarm goes off at [time], in epoch milliseconds. */
data class Reminder(
    val id: Int = 0,
    val title: String = "",
    val time: Long = 0,
)
