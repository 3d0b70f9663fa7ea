/*
 * Registration request body in which the two consent flags passed to the constructor are not
 * stored as fields but are folded into a nested consent_list object.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class UserRegisterRequest(private var mail: String?,
                          private var password: String?,
                          @SerializedName("access_token")
                          private var accessToken: String?,
                          regulations: Boolean?,
                          marketingMail: Boolean?) {

    /**
     * Built once at construction, so the flags appear only under consent_list, and marketingMail
     * goes out under the key marketing.
     */
    @SerializedName("consent_list")
    private var consentList: ConsentList = ConsentList(regulations, marketingMail)

    class ConsentList(private var regulations: Boolean? = null, @SerializedName("marketing") private var marketingMail: Boolean? = null)
}
