/*
 * Shows a stored pill reminder and lets the user edit or delete it, keyed by the id passed in the
 * intent. On each resume the reminder is requested by that id. updatePillsReminder fills the views
 * and the inherited dosages, frequencies and date fields from a fetched reminder. Accept checks
 * those fields, drops the local copy and sends a PillsReminderRequest to the edit controller.
 * succesEditedPillsReminder then saves the returned hash and stores one aggregate and alarm per
 * dosage-frequency pair. The options menu offers deletion and a cart badge driven by the stored
 * product count.
 */
package pl.evtario.doz.view.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.doodle.android.chips.ChipsView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import pl.evtario.doz.R
import pl.evtario.doz.controller.alarmService.AlarmManagerController
import pl.evtario.doz.controller.api.manager.PillsReminderRestEditerController
import pl.evtario.doz.controller.api.manager.PillsReminderRestGetterController
import pl.evtario.doz.controller.api.manager.PillsReminderRestRemoverController
import pl.evtario.doz.controller.builders.DefaultAlertBuilder
import pl.evtario.doz.controller.builders.NewDosageAlertBuilder
import pl.evtario.doz.controller.builders.PillReminderFrequencyAlertBuilder
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker
import pl.evtario.doz.controller.orm.PillsReminderAAWrapper
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper
import pl.evtario.doz.controller.tools.AmMonitorWrapper
import pl.evtario.doz.controller.tools.PillReminderHashController
import pl.evtario.doz.controller.tools.StringToDateConverter
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.controller.viewController.CroutonMaker
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.model.api.request.PillsReminderRequest
import pl.evtario.doz.model.api.response.PillsReminder
import pl.evtario.doz.model.api.response.PillsReminderHash
import pl.evtario.doz.model.domain.Frequency
import pl.evtario.doz.view.activities.abstracts.PillReminderAbstract

class EditPillReminderActivity : PillReminderAbstract() {
    /**
     * Badge text inside the cart action view; it stays null until onCreateOptionsMenu runs, which
     * is why updateCart checks it.
     */
    private var cartCountText: TextView? = null
    private var cartItem: MenuItem? = null



    /**
     * Stays null when the intent has no extras or no "PILLS_REMINDER_ID" extra. The same id is
     * used to fetch, edit and delete, with "" used in its place for local removal.
     */
    private var pillsReminderId: String? = null
    /**
     * Null until updatePillsReminder runs, so the medkit and product ids sent on accept, and the
     * product id passed on a product tap, can be null before loading.
     */
    private var pillsReminder: PillsReminder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_pill_reminder)
        this.pillsReminderId = this.intent?.extras?.getString("PILLS_REMINDER_ID")

        val chipsView = findViewById(R.id.chipsView) as ChipsView?
        chipsView!!.editText.setOnClickListener(null)

        // Focus is dropped as soon as the chip text field gains it, so text can't be typed into
        // the chips.
        val chipsViewFocus = findViewById(R.id.chipsView) as ChipsView?
        chipsViewFocus!!.editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    v.clearFocus()
                }
            }
        }
        (findViewById(R.id.chipsView) as ChipsView).setChipsListener(object : ChipsView.ChipsListener {
            override fun onChipAdded(chip: ChipsView.Chip) {}

            override fun onInputNotRecognized(text: String): Boolean {
                return true
            }

            // Removes every dosage whose hashCode equals the chip contact's first name read as an
            // Int. A null first name throws, and a non-numeric one throws NumberFormatException.
            override fun onChipDeleted(chip: ChipsView.Chip) {
                val iterator = dosages.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().hashCode() == chip.contact.firstName!!.toInt()) {
                        iterator.remove()
                    }
                }
            }

            override fun onTextChanged(text: CharSequence) {}
        })

        (findViewById(R.id.productCardViewC) as LinearLayout).setOnClickListener {
            val intent = Intent(this@EditPillReminderActivity, ProductActivity::class.java)
            // productId is null until a reminder has been loaded.
            val productId = pillsReminder?.productId?.toInt()
            intent?.putExtra("PRODUCT_ID", productId)
            startActivity(intent)
        }
        (findViewById(R.id.dateFromView) as LinearLayout).setOnClickListener { setDateOnClickListener(findViewById(R.id.dateFrom) as TextView, true) }
        (findViewById(R.id.dateToView) as LinearLayout).setOnClickListener { setDateOnClickListener(findViewById(R.id.dateTo) as TextView, false) }

        (findViewById(R.id.addDosage) as ImageView).setOnClickListener { NewDosageAlertBuilder().buildKitSetAlertDialog(this@EditPillReminderActivity) }

        (findViewById(R.id.frequencyView) as LinearLayout).setOnClickListener { PillReminderFrequencyAlertBuilder().buildKitSetAlertDialog(this@EditPillReminderActivity, frequencies) }

        (findViewById(R.id.accept) as Button).setOnClickListener {
            // Zero marks an unset start year or day. monthFrom isn't checked because Calendar
            // months start at 0 for January.
            if (dosages.size <= 0 || frequencies.size <= 0 || yearFrom == 0 || dayFrom == 0) {
                CroutonMaker.makeNegativeNotyfication(R.string.complete_missing_fields, this@EditPillReminderActivity)
            } else {
                // The local copy is deleted here, before the edit request is sent. Local records
                // are recreated only in succesEditedPillsReminder.
                PillsReminderAAWrapper.removePillsReminderById(this@EditPillReminderActivity, pillsReminderId ?: "")

                val doses = ArrayList<PillsReminderRequest.PillsReminder.Dose>()
                val frequenciesToPost = ArrayList<PillsReminderRequest.PillsReminder.Frequency>()

                // Interval and weekday go to the request as strings built from the Frequency
                // fields.
                for (frequency in frequencies) {
                    val interval = frequency.interval.toString()
                    val dayOfWeek = frequency.dayOfWeek.toString()
                    frequenciesToPost.add(PillsReminderRequest.PillsReminder.Frequency(interval, dayOfWeek))
                }
                // Each dosage text is followed by a space, so texts "A" and "B" give "A B " with a
                // trailing space.
                var userDose = ""
                for (dosage in dosages) {
                    userDose += dosage.text
                    userDose += " "

                    val hours = dosage.hours
                    val minutes = dosage.minutes
                    val count = dosage.count.toString()

                    doses.add(PillsReminderRequest.PillsReminder.Dose(hours, minutes, count))
                }

                // The frequency and date strings are taken as displayed. dateTo is "" when the
                // loaded reminder had the "0000-00-00" end date.
                val reminder = PillsReminderRequest.PillsReminder(
                        pillsReminderId,
                        pillsReminder?.medkitId,
                        pillsReminder?.productId,
                        userDose,
                        (findViewById(R.id.frequency) as TextView).text.toString(),
                        (findViewById(R.id.dateFrom) as TextView).text.toString(),
                        (findViewById(R.id.dateTo) as TextView).text.toString(),
                        doses,
                        frequenciesToPost)

                PillsReminderRestEditerController.editPillsReminder(this@EditPillReminderActivity, PillsReminderRequest(reminder))
            }
        }

        (findViewById(R.id.back) as TextView).setOnClickListener { onBackPressed() }

        ActionBarController.initActionBarWithTitles(this, supportActionBar, getString(R.string.title_activity_edit_pill_reminder))
    }

    override fun onResume() {
        GoogleAnalyticsTracker.sendTrackScreen("ai_reminder", this)
        // The request runs on every resume, so coming back from another screen loads the reminder
        // again.
        PillsReminderRestGetterController.getPillsReminder(this, pillsReminderId)
        super.onResume()
    }

    /**
     * Walks every dosage against every frequency. index counts pairs across both loops, so 2
     * dosages and 3 frequencies give id suffixes 00 to 05. From index 100 on, the suffix has three
     * digits.
     */
    fun succesEditedPillsReminder(pillReminderHash: PillsReminderHash) {
        PillReminderHashController.saveHash(this, pillReminderHash.data.pillsReminderHash)

        var index = 0
        for (dosage in dosages) {
            for (frequency in frequencies) {
                // set(year, month, day, hour, minute) leaves the seconds and milliseconds of the
                // current time in place.
                val calendar = Calendar.getInstance()
                calendar.set(yearFrom, monthFrom, dayFrom, dosage.hours, dosage.minutes)

                // The id is the new reminder id with the pair index appended as two digits. For
                // example, id "42" with index 3 gives "4203". It keys both the stored aggregate and
                // its alarm.
                val id = pillReminderHash.data.pillsReminderNewId + index.toString().padStart(2, '0')

                // A dayOfWeek of 0 means no weekday shift. Otherwise the date moves forward by
                // dayOfTheWeekAdd, computed from the start date's weekday.
                if(frequency.dayOfWeek != 0){
                    calendar.add(Calendar.DATE, dayOfTheWeekAdd(calendar.get(Calendar.DAY_OF_WEEK), frequency.dayOfWeek))
                }

                // The date parts are read after the weekday shift. The end date uses yearTo,
                // monthTo and dayTo, which keep their earlier values when the reminder has no end
                // date.
                PillsReminderAAWrapper.addPillReminderAggregate(pillReminderHash.data.pillsReminderNewId ?: "",
                        (findViewById(R.id.productName) as TextView).text.toString(),
                        (findViewById(R.id.personNameC) as TextView).text.toString(),
                        dosage.count.toString(),
                        frequency.intervalInMilis,
                        calendar.timeInMillis,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        frequency.dayOfWeek,
                        dosage.hours,
                        dosage.minutes,
                        yearTo,
                        monthTo,
                        dayTo,
                        pillsReminder?.isPillOne() ?: false,
                        id)

                // The alarm gets the same shifted date and the same pair id as the stored
                // aggregate.
                AlarmManagerController().setAlarm(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dosage.hours, dosage.minutes
                        , frequency.intervalInMilis, id, yearTo, monthTo, dayTo)

                index++
            }
        }

        // The message is the next intake time stored under the new reminder id, or null if none is
        // found.
        DefaultAlertBuilder(this).setTitleText(getString(R.string.edited_pill_reminder))
                .setContentText(PillsReminderAAWrapper.getNextPillReminderById(pillReminderHash.data.pillsReminderNewId ?: "")?.get_timeToTakeS())
                .setConfirmClickListener(object : DefaultAlertBuilder.OnDefaultClickListener {
                    override fun onClick(builder: DefaultAlertBuilder) {
                        builder.dismissWithAnimation()
                        onBackPressed()
                    }
                }).show()
    }

    /**
     * Only the hash is saved here, because the delete handler already removed the local copy.
     */
    fun succesRemovedPillsReminder(pillReminderHash: PillsReminderHash) {
        PillReminderHashController.saveHash(this, pillReminderHash.data.pillsReminderHash)
    }


    //BASKET_MENU
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pills_reminder, menu)
        val menuItem = menu.findItem(R.id.action_cart)
        // The cart action view must be a RelativeLayout, or this cast throws.
        val rootView = menuItem.actionView as RelativeLayout

        cartCountText = rootView.findViewById(R.id.count_menu_text) as TextView?
        cartCountText?.text = ProductsCountAAWrapper.getCount()

        (rootView.findViewById(R.id.cart_menu_image) as ImageView).setOnClickListener {
            val intent = Intent(applicationContext, BasketActivity::class.java)
            startActivity(intent)
        }

        (rootView.findViewById(R.id.cart_menu_layout) as RelativeLayout).setOnClickListener {
            val intent = Intent(applicationContext, BasketActivity::class.java)
            startActivity(intent)
        }

        // cartItem is set before updateCart so that the first call can apply visibility.
        cartItem = menu.findItem(R.id.action_cart)
        updateCart()

        return true
    }

    /**
     * Hides the cart item only when the stored count is exactly "0". The null checks cover calls
     * made before the menu exists, and any exception is swallowed.
     */
    fun updateCart() {
        try {
            if (ProductsCountAAWrapper.getCount() == "0") {
                if (cartItem != null) {
                    cartItem?.isVisible = false
                }
            } else {
                if (cartItem != null) {
                    cartItem?.isVisible = true
                }
            }

            if (cartCountText != null) {
                cartCountText?.text = ProductsCountAAWrapper.getCount()
            }
        } catch (e: Exception) {
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Home finishes the activity directly, while the back button and the dialogs go through
        // onBackPressed.
        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.delete) {
            DefaultAlertBuilder(this).setTitleText(getString(R.string.remove_reminder))
                    .setContentText(getString(R.string.delete_reminder_text))
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmClickListener(object : DefaultAlertBuilder.OnDefaultClickListener {
                        override fun onClick(builder: DefaultAlertBuilder) {
                            // The remote removal is requested and the local copy is deleted at
                            // once, without waiting for a reply. The event call throws if
                            // medKitName, productId or productName is null.
                            PillsReminderRestRemoverController.removePillsReminder(this@EditPillReminderActivity, this@EditPillReminderActivity.pillsReminderId)

                            PillsReminderAAWrapper.removePillsReminderById(this@EditPillReminderActivity, this@EditPillReminderActivity.pillsReminderId ?: "")
                            pillsReminder?.let { AmMonitorWrapper.sendRemovePillsReminder(it.medKitName!!, it.productId!!, it.productName!!, this@EditPillReminderActivity) }
                            builder.dismissWithAnimation()
                            onBackPressed()
                        }
                    }).show()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * frequencies is cleared before it is refilled, so repeated loads don't duplicate entries.
     */
    fun updatePillsReminder(pillsReminder: PillsReminder) {
        frequencies.clear()
        this.pillsReminder = pillsReminder

        (findViewById(R.id.personNameC) as TextView).text = pillsReminder?.medKitName
        (findViewById(R.id.sexC) as TextView).text = pillsReminder?.medKitSex
        (findViewById(R.id.ageC) as TextView).text = pillsReminder?.medKitAge
        (findViewById(R.id.productName) as TextView).text = pillsReminder?.productName
        (findViewById(R.id.dateFrom) as TextView).text = pillsReminder?.dateFrom
        (findViewById(R.id.dateTo) as TextView).text = if (pillsReminder?.dateTo != "0000-00-00") pillsReminder?.dateTo else ""
        (findViewById(R.id.frequency) as TextView).text = pillsReminder?.frequencyText

        // The parsed start date fills yearFrom, monthFrom and dayFrom. monthFrom is zero-based, as
        // in Calendar.
        var calendar = StringToDateConverter.convert(pillsReminder.dateFrom)

        yearFrom = calendar.get(Calendar.YEAR)
        monthFrom = calendar.get(Calendar.MONTH)
        dayFrom = calendar.get(Calendar.DAY_OF_MONTH)

        // The end fields are set only for a non-empty end date that isn't "0000-00-00". In every
        // other case they keep their previous values.
        if (!(pillsReminder?.dateTo.isNullOrEmpty() || pillsReminder?.dateTo.equals("0000-00-00", true))) {
            calendar = StringToDateConverter.convert(pillsReminder?.dateTo)

            yearTo = calendar.get(Calendar.YEAR)
            monthTo = calendar.get(Calendar.MONTH)
            dayTo = calendar.get(Calendar.DAY_OF_MONTH)
        }

        // Each dose time is parsed as HH:mm in the local time zone. For example, "08:05" gives
        // hours 8, minutes 5 and text "8:05". A missing amount becomes 0.
        pillsReminder?.pillsReminderDoseList?.forEach {
            var formater = SimpleDateFormat("HH:mm")

            val date = formater.parse(it.timeOfTaking)

            addDosage(it.amount?.toFloat() ?: 0F, date.hours, date.minutes, toStringRequired(date))
        }

        // For a daily reminder only the first frequency entry is used, with weekday 0. A null or
        // empty list throws. Otherwise each entry becomes a Frequency, and missing values become
        // 0.
        if (pillsReminder?.isDailyFrequency() ?: false) {
            frequencies.add(Frequency(pillsReminder?.pillsReminderFrequencyList!![0].dayInterval!!.toInt(), getTimeInMilis(pillsReminder?.pillsReminderFrequencyList!![0].dayInterval!!.toInt()), 0))
        } else {
            pillsReminder?.pillsReminderFrequencyList?.forEach {
                frequencies.add(Frequency(
                        it.dayInterval?.toInt() ?: 0,
                        getTimeInMilis(it.dayInterval?.toInt() ?: 0),
                        it.dayOfTheWeek?.toInt() ?: 0))
            }
        }

        PicassoLoader.loadImageView(pillsReminder.productImage, this, findViewById(R.id.productIcon) as ImageView)
    }

    /**
     * Pads only the minutes to two digits, so 8 h 5 min gives "8:05" and 14 h 30 min gives
     * "14:30".
     */
    fun toStringRequired(date: Date): String {
        if (date.minutes.toString().length > 1) {
            return date.hours.toString() + ":" + date.minutes.toString()
        } else {
            return date.hours.toString() + ":0" + date.minutes.toString()
        }
    }

    /**
     * Converts days to milliseconds as a Long, so 3 days gives 259200000 without Int overflow.
     */
    private fun getTimeInMilis(days: Int): Long {
        return days * 86400000L
    }
}
