/*
 * Hold on a record; every field defaults to an empty string.
 */
package velvitro.reader.domain

data class Hold(
    val id: String = "",
    val recordId: String = "",
    val title: String = "",
    val status: String = "",
)
