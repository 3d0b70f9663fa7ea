/*
 * Drives the screen for adding or editing a saved delivery address. onCreate reads the
 * COUNTRY_AREA extra and requests base data. updateDeliveryCountries then fills the country
 * spinner and, in edit mode, asks for the stored address, which
 * createDeliveryRequest(DeliveryProfile.Data) loads into the form. The accept button copies the
 * form into delivery, clears old errors and calls the add or edit controller. validationFault
 * marks fields with errors, and success returns the entered address to the caller in the result
 * intent.
 */
package pl.evtario.doz.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import com.annimon.stream.Stream
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.angmarch.views.NiceSpinner
import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.DeliveryAddressProfileRestGetterController
import pl.evtario.doz.controller.api.manager.DeliveryAddressRestEditerController
import pl.evtario.doz.controller.api.manager.DeliveryAddressRestSetterController
import pl.evtario.doz.controller.api.manager.DeliveryAddressesRestRemoverController
import pl.evtario.doz.controller.api.manager.DeliveryBaseDataRestGetterController
import pl.evtario.doz.controller.builders.DefaultAlertBuilder
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.controller.viewController.CroutonMaker
import pl.evtario.doz.controller.viewController.KeyboardHider
import pl.evtario.doz.enums.CountryAreas
import pl.evtario.doz.model.api.request.BasketAvailabilityRequest
import pl.evtario.doz.model.api.request.DeliveryAddressRequest.DeliveryAddress
import pl.evtario.doz.model.api.response.DeliveryBaseData
import pl.evtario.doz.model.api.response.DeliveryCountries
import pl.evtario.doz.model.api.response.DeliveryProfile
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity

class DeliveryAddressActivity : AbstractAppCompatActivity() {

    /**
     * Null or empty means add mode. It is set from the ID extra and decides the accept action,
     * whether the delete menu appears and whether a stored address is fetched.
     */
    private var deliveryId : String? = null
    /**
     * Compared by string against CountryAreas names in updateDeliveryCountries to choose which
     * countries are offered.
     */
    private var countryArea : String? = null
    private lateinit var delivery: DeliveryAddress
    /**
     * Runs parallel to the spinner titles, so a spinner index is also an index into this list.
     */
    private lateinit var countries : ArrayList<DeliveryCountries.Data.DeliveryCountry>
    override fun onCreate(savedInstanceState: Bundle?) {
        // FLAG_SECURE is set before the content view, so the screen cannot be captured in
        // screenshots and shows blank in the recent apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_delivery)
        delivery = DeliveryAddress()

        findViewById<TextView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        // createDeliveryRequest runs first so delivery holds the current form values, and
        // resetErrors clears messages from the previous attempt before a new request can report
        // fresh ones.
        findViewById<Button>(R.id.accept).setOnClickListener {
            createDeliveryRequest()
            resetErrors()
            // TextUtils.isEmpty treats null and "" alike, so either one sends the address as a new
            // one.
            if (TextUtils.isEmpty(deliveryId))
                DeliveryAddressRestSetterController.addDelivery(delivery, this@DeliveryAddressActivity)
            else
                DeliveryAddressRestEditerController.editDelivery(delivery, this@DeliveryAddressActivity)
        }
        // Must exist before the base data request below, whose result fills it.
        countries = arrayListOf()
        KeyboardHider.hideKeyboard(this@DeliveryAddressActivity)

        // extras is dereferenced with !!, so starting this screen without any extras throws here.
        countryArea = intent.extras!!.getString("COUNTRY_AREA")
        DeliveryBaseDataRestGetterController.getDeliveryBaseData(this@DeliveryAddressActivity,
            countryArea
        )
        // An ID extra switches the screen to edit mode: edit title, edit label on the accept
        // button, and a stored id for the later profile fetch.
        if (intent.extras != null && intent.extras!!.containsKey("ID")) {
            ActionBarController.initActionBarWithTitles(this@DeliveryAddressActivity, supportActionBar,
                getString(R.string.title_activity_edit_delivery))
            deliveryId = intent.extras!!.getString("ID")
            findViewById<Button>(R.id.accept).text = resources.getString(R.string.edit)
        } else {
            ActionBarController.initActionBarWithTitles(this@DeliveryAddressActivity, supportActionBar,
                getString(R.string.title_activity_add_delivery))
        }

    }
    override fun onResume() {
        super.onResume()
        KeyboardHider.hideKeyboard(this@DeliveryAddressActivity)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // In add mode no menu is inflated, so the delete action only exists when an id is present.
        // This runs after onCreate has set deliveryId.
        if(TextUtils.isEmpty(deliveryId)) return true
        menuInflater.inflate(R.menu.menu_delivery_address, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                // Removal is requested only from the confirm button, and the dialog is dismissed
                // right after the request is issued. Cancel only closes the dialog.
                DefaultAlertBuilder(this@DeliveryAddressActivity).setTitleText(getString(R.string.delete_delivery_address_title))
                    .setContentText(getString(R.string.delete_delivery_address_text))
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmClickListener { sDialog ->
                        DeliveryAddressesRestRemoverController.removeDeliveryAddress(this@DeliveryAddressActivity, deliveryId)
                        sDialog.dismissWithAnimation()
                    }.show()
                return true
            }
            // The up button finishes without setting a result.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun createDeliveryRequest() {
        // Guards the index lookup below. Before the countries arrive the list is empty, so size 0
        // <= index 0 returns early and delivery keeps its previous values.
        if (countries.size <= findViewById<NiceSpinner>(R.id.country).selectedIndex) return

        val appellative = findViewById<TextInputEditText>(R.id.appellative).text.toString()
        val name = findViewById<TextInputEditText>(R.id.name).text.toString()
        val surname = findViewById<TextInputEditText>(R.id.surname).text.toString()
        val company = findViewById<TextInputEditText>(R.id.companyName).text.toString()
        // The spinner index is mapped back through the parallel list to get the country code sent
        // to the server.
        val country = countries[findViewById<NiceSpinner>(R.id.country).selectedIndex].code
        val street = findViewById<TextInputEditText>(R.id.street).text.toString()
        val buildingNr = findViewById<TextInputEditText>(R.id.buildingNr).text.toString()
        val localeNr = findViewById<TextInputEditText>(R.id.localeNr).text.toString()
        val postcode = findViewById<TextInputEditText>(R.id.postcode).text.toString()
        val city = findViewById<TextInputEditText>(R.id.city).text.toString()
        val phone = findViewById<TextInputEditText>(R.id.phone).text.toString()

        delivery.update(
            appellative,
            name,
            surname,
            company,
            country,
            street,
            buildingNr,
            localeNr,
            postcode,
            city,
            phone
        )
    }
    /**
     * Called with a stored profile. It replaces delivery with a fresh object that carries only the
     * profile id, then fills every form field so the user edits the stored values.
     */
    fun createDeliveryRequest(delivery : DeliveryProfile.Data) {
        this.delivery = DeliveryAddress()
        this.delivery.id = delivery.id

        findViewById<TextInputEditText>(R.id.appellative).setText(delivery.name)
        findViewById<TextInputEditText>(R.id.name).setText(delivery.firstName)
        findViewById<TextInputEditText>(R.id.surname).setText(delivery.lastName)
        findViewById<TextInputEditText>(R.id.phone).setText(delivery.phone)
        findViewById<TextInputEditText>(R.id.city).setText(delivery.city)
        findViewById<TextInputEditText>(R.id.street).setText(delivery.street)
        findViewById<TextInputEditText>(R.id.postcode).setText(delivery.getActualZipCode())
        findViewById<TextInputEditText>(R.id.buildingNr).setText(delivery.buildingNumber)
        findViewById<TextInputEditText>(R.id.localeNr).setText(delivery.placeNumber)
        findViewById<TextInputEditText>(R.id.companyName).setText(delivery.companyName)

        var counter = 0

        // Selects the spinner entry whose code matches the stored country. If several match, the
        // last one wins. With no match, the current selection stays.
        while (counter < countries.size) {
            if(countries[counter].code == delivery.countryCode) {
                findViewById<NiceSpinner>(R.id.country).selectedIndex = counter
            }
            counter++
        }

        Stream.of(countries).filter { t -> t.code == delivery.countryCode }.findFirst()
    }
    /**
     * Rebuilds both the country list and the spinner from the server data. countries is
     * dereferenced with !!, so a null list throws.
     */
    fun updateDeliveryCountries(deliveryBasaData: DeliveryBaseData.Data) {
        countries.clear()
        val titles = ArrayList<String>()
        for (c in deliveryBasaData.countries!!) {
            // ALL keeps every country. ALL_EXCEPT_PL_DELIVERY_ADDRESSES keeps all but code "PL".
            // ONLY_PL_DELIVERY_ADDRESSES keeps only "PL". Any other area value leaves the list
            // empty.
            if (countryArea == CountryAreas.ALL.toString() || (countryArea == CountryAreas.ALL_EXCEPT_PL_DELIVERY_ADDRESSES.toString() && c.code != "PL") || (countryArea == CountryAreas.ONLY_PL_DELIVERY_ADDRESSES.toString() && c.code == "PL")) {
                countries.add(c)
                // A missing name becomes an empty title, so titles stays index-aligned with
                // countries.
                titles.add(c.name ?: "")
            }
        }

        val dataAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, titles
        )

        findViewById<NiceSpinner>(R.id.country).adapter = dataAdapter
        // The stored address is fetched only after the countries are loaded, so the profile
        // callback can find its country's spinner index.
        if (deliveryId != null) DeliveryAddressProfileRestGetterController.getDeliveryAddress(
            deliveryId!!,
            this@DeliveryAddressActivity
        )
    }

    /**
     * Builds the returned Delivery from the current field text and spinner selection rather than
     * from the delivery object. Only the address value is taken from delivery. It then returns
     * RESULT_OK and closes the screen.
     */
    fun success() {
        val result = Intent()
        result.putExtra(
            "DELIVERY", BasketAvailabilityRequest.Data.Delivery(
                findViewById<TextInputEditText>(R.id.name).text.toString(),
                findViewById<TextInputEditText>(R.id.surname).text.toString(),
                findViewById<TextInputEditText>(R.id.phone).text.toString(),
                findViewById<TextInputEditText>(R.id.buildingNr).text.toString(),
                findViewById<TextInputEditText>(R.id.localeNr).text.toString(),
                findViewById<TextInputEditText>(R.id.street).text.toString(),
                findViewById<TextInputEditText>(R.id.city).text.toString(),
                findViewById<TextInputEditText>(R.id.postcode).text.toString(),
                findViewById<TextInputEditText>(R.id.companyName).text.toString(),
                countries[findViewById<NiceSpinner>(R.id.country).selectedIndex].code,
                countries[findViewById<NiceSpinner>(R.id.country).selectedIndex].name,
                false,
                true,
                findViewById<TextInputEditText>(R.id.name).text.toString() + " " + findViewById<TextInputEditText>(
                    R.id.surname
                ).text,
                delivery.address
            )
        )
        setResult(Activity.RESULT_OK, result)
        KeyboardHider.hideKeyboard(this@DeliveryAddressActivity)
        this@DeliveryAddressActivity.finish()
    }

    /**
     * Maps server field keys to input layouts. "name" belongs to the appellative field and
     * "first_name" to the name field. consent_accepted has no input, so it is shown as a
     * notification instead, and unknown keys are ignored.
     */
    override fun validationFault(field: String, faultMessage: String) {
        if (field == "name")
            findViewById<TextInputLayout>(R.id.appellativeInput).error = faultMessage
        if (field == "first_name")
            findViewById<TextInputLayout>(R.id.nameInput).error = faultMessage
        if (field == "last_name")
            findViewById<TextInputLayout>(R.id.surnameInput).error = faultMessage
        if (field == "phone_number")
            findViewById<TextInputLayout>(R.id.phoneInput).error = faultMessage
        if (field == "zip_code")
            findViewById<TextInputLayout>(R.id.postcodeInput).error = faultMessage
        if (field == "city")
            findViewById<TextInputLayout>(R.id.cityInput).error = faultMessage
        if (field == "street")
            findViewById<TextInputLayout>(R.id.streetInput).error = faultMessage
        if (field == "building_number")
            findViewById<TextInputLayout>(R.id.buildingNrInput).error = faultMessage
        if (field == "place_number")
            findViewById<TextInputLayout>(R.id.localeNrInput).error = faultMessage
        if (field == "company_name")
            findViewById<TextInputLayout>(R.id.companyNameInput).error = faultMessage
        if (field == "consent_accepted")
            CroutonMaker.makeNegativeNotyfication(faultMessage, this@DeliveryAddressActivity)


    }


    /**
     * Clears the same ten layouts that validationFault can mark. The consent notification has no
     * field to clear.
     */
    private fun resetErrors() {
        findViewById<TextInputLayout>(R.id.appellativeInput).error = null
        findViewById<TextInputLayout>(R.id.nameInput).error = null
        findViewById<TextInputLayout>(R.id.surnameInput).error = null
        findViewById<TextInputLayout>(R.id.phoneInput).error = null
        findViewById<TextInputLayout>(R.id.postcodeInput).error = null
        findViewById<TextInputLayout>(R.id.cityInput).error = null
        findViewById<TextInputLayout>(R.id.streetInput).error = null
        findViewById<TextInputLayout>(R.id.buildingNrInput).error = null
        findViewById<TextInputLayout>(R.id.localeNrInput).error = null
        findViewById<TextInputLayout>(R.id.companyNameInput).error = null
    }

    /**
     * Closes the screen after removal without setting a result.
     */
    fun successRemoved() {
        finish()
    }

}
