/*
 * Postal contact whose every field is nullable and defaults to null.
 */
package velvitro.reader.domain

data class UserContact(
    val address1: String? = null,
    val address2: String? = null,
    val city: String? = null,
    val zipCode: String? = null,
    val country: String? = null,
)
