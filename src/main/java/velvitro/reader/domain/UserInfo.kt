/*
 * Immutable user snapshot; every flag defaults to false, the nullable parts to null, and plan to a
 * new disabled Plan.
 */
package velvitro.reader.domain

/** The signed-in user as stored on the device. */
data class UserInfo(
    val isActive: Boolean = false,
    val isVerified: Boolean = false,
    val isBlocked: Boolean = false,
    val isPremium: Boolean = false,
    val isGuest: Boolean = false,
    val isTrial: Boolean = false,
    val hasLibrary: Boolean = false,
    val hasMessage: Boolean = false,
    val message: String? = null,
    val email: String = "",
    val contact: UserContact? = null,
    val account: Account? = null,
    val plan: Plan = Plan(),
) {
    /**
     * A null items list means none was given, which differs from an empty list.
     */
    data class Account(val items: List<String>? = null)

    data class Plan(val isEnabled: Boolean = false)
}
