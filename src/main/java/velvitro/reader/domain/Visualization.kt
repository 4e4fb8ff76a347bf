/*
 * Visualization entry; its four string fields all default to empty.
 */
package velvitro.reader.domain

data class Visualization(
    val id: String = "",
    val recordId: String = "",
    val type: String = "",
    val title: String = "",
)
