/*
 * History entry whose fields all default, so it can be built with no arguments.
 */
package velvitro.reader.domain

data class HistoryItem(
    val id: String = "",
    val recordId: String = "",
    val title: String = "",
    val hidden: Boolean = false,
)
