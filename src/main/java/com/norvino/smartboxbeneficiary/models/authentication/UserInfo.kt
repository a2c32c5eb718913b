package com.norvino.smartboxbeneficiary.models.authentication

import com.norvino.smartboxbeneficiary.api.infrastructure.Serializer
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.Serializable

/**
 * The guest a booking is for. It is stored as JSON under the user's email and travels inside the
 * booking.
 */
data class UserInfo(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String = "",
    val title: String? = null,
    val countryCode: String? = null,
    val phone: String? = null,
    val billingDetails: UserBillingDetailsInfo? = null
) : Serializable {

    val name: String get() = firstName.orEmpty()
    val surname: String get() = lastName.orEmpty()

    /** "First Last", or the email when no name is known. */
    val displayName: String
        get() = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ").ifBlank { email }

    fun withContact(firstName: String, lastName: String, email: String, countryCode: String, phone: String): UserInfo =
        copy(firstName = firstName, lastName = lastName, email = email, countryCode = countryCode, phone = phone)

    fun withBillingDetails(
        firstName: String,
        lastName: String,
        addressOne: String,
        addressTwo: String,
        city: String,
        postalCode: String,
        country: String
    ): UserInfo = copy(
        billingDetails = (billingDetails ?: UserBillingDetailsInfo()).copy(
            firstName = firstName,
            lastName = lastName,
            street = listOf(addressOne, addressTwo).filter { it.isNotBlank() }.joinToString(", "),
            city = city,
            zip = postalCode,
            countryCode = country
        )
    )

    companion object {
        /** The info stored under [email] (storeUserCredentials), or a new one when none is stored. */
        fun fromEmail(email: String): UserInfo = SecuredPreferenceStore.getSharedInstance().getString(email, null)
            ?.let { Serializer.moshi.adapter(UserInfo::class.java).fromJson(it) } ?: UserInfo(email = email)
    }
}
