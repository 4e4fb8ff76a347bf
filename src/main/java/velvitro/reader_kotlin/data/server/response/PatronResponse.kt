/*
 * Holds a patron's profile as read from a server JSON reply, with Gson filling each property from
 * the JSON key named in its SerializedName annotation. The type has no logic of its own: the JSON
 * body is read into one immutable instance, and callers read its properties directly.
 */
package velvitro.reader_kotlin.data.server.response

import com.google.gson.annotations.SerializedName

/**
 * Every property except id is nullable and defaults to null, so a key missing from the JSON reads
 * as null. The Boolean flags therefore have three states (true, false or absent), and callers must
 * handle null apart from false. The SerializedName strings set the wire keys, so a Kotlin property
 * can be renamed without changing which JSON it reads, but editing an annotation string changes
 * the mapping. Because this is a data class, equals, hashCode and copy cover all of these
 * properties.
 */
data class PatronResponse(
    @SerializedName(value = "zipCode")
    val zipCode: String? = null,

    @SerializedName(value = "country")
    val country: String? = null,

    @SerializedName(value = "lastLogin")
    val lastLogin: Long? = null,

    @SerializedName(value = "role")
    val role: String? = null,

    @SerializedName(value = "gender")
    val gender: String? = null,

    @SerializedName(value = "city")
    val city: String? = null,

    @SerializedName(value = "session")
    val session: String? = null,

    @SerializedName(value = "contactPerson")
    val contactPerson: String? = null,

    @SerializedName(value = "locale")
    val locale: String? = null,

    @SerializedName(value = "academicYear")
    val academicYear: String? = null,

    @SerializedName(value = "observations")
    val observations: String? = null,

    @SerializedName(value = "course")
    val course: String? = null,

    @SerializedName(value = "company")
    val company: String? = null,

    @SerializedName(value = "id")
    val id: String,

    @SerializedName(value = "state")
    val state: String? = null,

    @SerializedName(value = "fax")
    val fax: String? = null,

    @SerializedName(value = "department")
    val department: String? = null,

    @SerializedName(value = "courseGroup")
    val courseGroup: String? = null,

    @SerializedName(value = "email")
    val email: String? = null,

    @SerializedName(value = "policy")
    val policy: String? = null,

    @SerializedName(value = "profilePictureUrl")
    val profilePictureUrl: String? = null,

    @SerializedName(value = "address")
    val address: String? = null,

    @SerializedName(value = "addressType")
    val addressType: String? = null,

    @SerializedName(value = "tutorsFilled")
    val tutorsFilled: Boolean? = null,

    @SerializedName(value = "externalId")
    val externalId: String? = null,

    @SerializedName(value = "centre")
    val centre: String? = null,

    @SerializedName(value = "birthDate")
    val birthDate: String? = null,

    @SerializedName(value = "showRecommendations")
    val showRecommendations: Boolean? = null,

    @SerializedName(value = "trainingCycle")
    val trainingCycle: String? = null,

    @SerializedName(value = "phone")
    val phone: String? = null,

    @SerializedName(value = "termsAccepted")
    val termsAccepted: Boolean? = null,

    @SerializedName(value = "name")
    val name: String? = null,

    @SerializedName(value = "interestsFilled")
    val interestsFilled: Boolean? = null,

    @SerializedName(value = "countryOrigin")
    val countryOrigin: String? = null,

    @SerializedName(value = "position")
    val position: String? = null,

    @SerializedName(value = "autoAcceptHolds")
    val autoAcceptHolds: Boolean? = null,

    @SerializedName(value = "customer")
    val customer: String? = null
)
