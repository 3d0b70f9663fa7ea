/*
 * Request body for calls on a medicine kit. Each constructor fills only the fields it takes, and
 * the nested MedKit carries the kit's person under the "medkit" key.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

/**
 * Names an existing kit by its id, describes a new kit, or both when a kit is edited. The part not
 * given stays null and is left out of the JSON.
 */
class MedKitRequest {

    @SerializedName("medkit_id")
    private var medkitId: String? = null

    @SerializedName("medkit")
    private var medKit: MedKit? = null

    constructor(medkitId: String?) {
        this.medkitId = medkitId
    }

    constructor(medKit: MedKit) {
        this.medKit = medKit
    }

    /**
     * Here the kit comes first and the id second, unlike the one-argument forms.
     */
    constructor(medKit: MedKit, medkitId: String?) {
        this.medKit = medKit
        this.medkitId = medkitId
    }

    /**
     * The kit's person: an age dictionary id, a name and the sex, "F" or "M".
     */
    class MedKit(
            @SerializedName("medkit_age_id") private val ageId: String?,
            @SerializedName("name") private val name: String?,
            @SerializedName("sex") private val sex: String?
    )
}
