/*
 * Notification entry; every field has a default, with isUnread false.
 */
package velvitro.reader.domain

data class Notification(
    val id: String = "",
    val title: String = "",
    val message: String = "",
    val isUnread: Boolean = false,
)
