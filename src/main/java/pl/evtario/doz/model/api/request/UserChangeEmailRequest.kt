/*
 * Request body carrying the new mail address together with the password.
 */
package pl.evtario.doz.model.api.request

class UserChangeEmailRequest(
        private val mail: String,
        private val password: String
) {
}
