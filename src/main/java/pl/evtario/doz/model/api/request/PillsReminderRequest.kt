/*
 * Carries a pills reminder either as a full PillsReminder object or as just its id. The
 * constructor that is used decides which of the two fields is set, and the other one stays null.
 * PillsReminder holds the reminder's text fields, its date range, and lists of doses and
 * frequencies. Dose builds its time string from an hour and a minute, and Frequency pairs a day
 * interval with a day of the week. All values are strings or nullable, and nothing checks them
 * here.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PillsReminderRequest : Serializable {

    @SerializedName("pills_reminder_id")
    var pillsReminderId: String? = null

    @SerializedName("pills_reminder")
    private var pillsReminder: PillsReminder? = null

    /**
     * Leaves pillsReminderId null.
     */
    constructor(pillsReminder: PillsReminder){
        this.pillsReminder = pillsReminder
    }

    /**
     * Leaves pillsReminder null.
     */
    constructor(pillsReminderId: String?){
        this.pillsReminderId = pillsReminderId
    }


    class PillsReminder : Serializable {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("medkit_id")
        var medkitId: String? = null

        /**
         * The property named productId is sent under shop_item_id.
         */
        @SerializedName("shop_item_id")
        var productId: String? = null

        /**
         * Neither constructor sets this field, so it is only filled by assigning it directly.
         */
        @SerializedName("medkit_item_id")
        var medkitProductId: String? = null

        @SerializedName("dose_text")
        var doseText: String? = null

        @SerializedName("frequency_text")
        var frequencyText: String? = null

        @SerializedName("date_from")
        var dateFrom: String? = null

        @SerializedName("date_to")
        var dateTo: String? = null

        @SerializedName("dose_list")
        var pillsReminderDoseList: List<Dose>? = null

        @SerializedName("frequency_list")
        var pillsReminderFrequencyList: List<Frequency>? = null

        /**
         * Sets every field except medkitProductId.
         */
        constructor(id: String?, medkitId: String?, productId: String?, doseText: String?, frequencyText: String?, dateFrom: String?, dateTo: String?, pillsReminderDoseList: List<Dose>?, pillsReminderFrequencyList: List<Frequency>?) {
            this.id = id
            this.medkitId = medkitId
            this.productId = productId
            this.doseText = doseText
            this.frequencyText = frequencyText
            this.dateFrom = dateFrom
            this.dateTo = dateTo
            this.pillsReminderDoseList = pillsReminderDoseList
            this.pillsReminderFrequencyList = pillsReminderFrequencyList
        }

        /**
         * Same as the first constructor, except that id stays null.
         */
        constructor(medkitId: String?, productId: String?, doseText: String?, frequencyText: String?, dateFrom: String?, dateTo: String?, pillsReminderDoseList: List<Dose>?, pillsReminderFrequencyList: List<Frequency>?) {
            this.medkitId = medkitId
            this.productId = productId
            this.doseText = doseText
            this.frequencyText = frequencyText
            this.dateFrom = dateFrom
            this.dateTo = dateTo
            this.pillsReminderDoseList = pillsReminderDoseList
            this.pillsReminderFrequencyList = pillsReminderFrequencyList
        }

        class Dose : Serializable {
            @SerializedName("time_of_taking")
            var timeOfTaking: String? = null

            @SerializedName("amount")
            var amount: String? = null

            /**
             * The time is not zero-padded or range-checked: Dose(8, 5, "1") gives timeOfTaking
             * "8:5".
             */
            constructor(hours: Int, minutes: Int, amount: String?) {
                this.timeOfTaking = "$hours:$minutes"
                this.amount = amount
            }


        }

        /**
         * Both fields are plain strings, and either one may be null.
         */
        class Frequency : Serializable {
            @SerializedName("day_interval")
            var dayInterval: String? = null

            @SerializedName("day_of_the_week")
            var dayOfTheWeek: String? = null

            constructor(dayInterval: String?, dayOfTheWeek: String?) {
                this.dayInterval = dayInterval
                this.dayOfTheWeek = dayOfTheWeek
            }

        }
    }
}
