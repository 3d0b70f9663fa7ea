/*
 * Password reset request body that holds only the mail address, which is null by default.
 */
package pl.evtario.doz.model.api.request

class UserResetPasswordRequest(private val mail: String? = null) {

}
