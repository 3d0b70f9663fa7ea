/*
 * Lets the user build a medication reminder in three stages: pick a kit (a person), pick a product
 * from that kit, then set dosages, frequencies and a date range. The kit and product lists are
 * filled by REST callbacks through MedKitListInterface and MedKitInterface, and each list ends
 * with a placeholder row that opens a dialog or the search screen instead of selecting an item.
 * Accepting sends a request built from the inherited dosages and frequencies, and
 * succesAddedToPillsReminder then stores a local record and sets an alarm for each dosage and
 * frequency pair. medKitId, productId and the product name and image fields are shared state that
 * the intent, list clicks, search results and callbacks all overwrite.
 */
package pl.evtario.doz.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import com.doodle.android.chips.ChipsView

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_new_pill_reminder.*

import pl.evtario.doz.R
import pl.evtario.doz.controller.alarmService.AlarmManagerController
import pl.evtario.doz.controller.api.manager.MedKitListRestGetterController
import pl.evtario.doz.controller.api.manager.MedKitProductRestSetterController
import pl.evtario.doz.controller.api.manager.MedKitRestGetterController
import pl.evtario.doz.controller.api.manager.PillsReminderRestSetterController
import pl.evtario.doz.controller.builders.DefaultAlertBuilder
import pl.evtario.doz.controller.builders.KitSetAlertBuilder
import pl.evtario.doz.controller.builders.NewDosageAlertBuilder
import pl.evtario.doz.controller.builders.PillReminderFrequencyAlertBuilder
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker
import pl.evtario.doz.controller.orm.PillsReminderAAWrapper
import pl.evtario.doz.controller.tools.PillReminderHashController
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.controller.viewController.CroutonMaker
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.model.api.request.PillsReminderRequest
import pl.evtario.doz.model.api.response.MedKit
import pl.evtario.doz.model.api.response.MedKitList
import pl.evtario.doz.model.api.response.MedKitProduct
import pl.evtario.doz.model.api.response.MedKitSet
import pl.evtario.doz.model.api.response.PillsReminderHash
import pl.evtario.doz.view.activities.abstracts.PillReminderAbstract
import pl.evtario.doz.view.adapters.PillReminderPersonListAdapter
import pl.evtario.doz.view.adapters.PillReminderProductListAdapter
import pl.evtario.doz.view.interfaces.MedKitInterface
import pl.evtario.doz.view.interfaces.MedKitListInterface

class NewPillReminderActivity : PillReminderAbstract(), MedKitListInterface, MedKitInterface {

    /**
     * Request code for the search screen, matched again in onActivityResult to recognise its
     * result.
     */
    private val SEARCH_ACTIVITY_ID = 1;
    /**
     * Extra keys passed to SearchActivity; IS_PILL_SEARCH is sent with its own name as the value.
     */
    private val IS_KIT_SEARCH = "IS_KIT_SEARCH";
    private val IS_PILL_SEARCH = "IS_PILL_SEARCH";
    private val KIT_NAME = "KIT_NAME";

    /**
     * Backing list for the person list; updateMedKitList always appends an "add med kit" row at
     * the end, so the last position is never a real kit.
     */
    private var pillReminderPersonList = ArrayList<MedKit>();
    private var pillReminderPersonListAdapter: PillReminderPersonListAdapter? = null;
    /**
     * Backing list for the product list; successMetKitGet always appends an "add new medicine" row
     * at the end.
     */
    private var pillReminderProductsList = ArrayList<MedKitProduct>();
    private var pillReminderProductListAdapter: PillReminderProductListAdapter? = null;
    /**
     * Stays null until a product row is clicked; it is stored as false when still null.
     */
    private var productIsPill: Boolean? = null;
    /**
     * Set from the intent, from a product click or from a search result, and read by
     * successMetKitGet to decide whether to skip product selection.
     */
    private var productId: String? = null;
    private var productNameS: String? = null;
    private var productImageS: String? = null;
    /**
     * The kit the reminder belongs to; when the intent gives one, onCreate loads that kit and
     * onResume skips loading the kit list.
     */
    private var medKitId: String? = null;
    /**
     * Rebuilt on each accept as the space-joined dosage texts.
     */
    private var doseText: String? = null;

    /**
     * Makes the focus listener ignore the first focus event the chips field receives.
     */
    private var isFirstFocus = true;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_pill_reminder)

        // The product id arrives as an Int extra but is kept as text, so it can be compared with
        // the String ids of kit products.
        productId = (intent?.extras?.getInt("PRODUCT_ID")).toString();
        productNameS = intent?.extras?.getString("PRODUCT_NAME");
        productImageS = intent?.extras?.getString("PRODUCT_IMAGE");
        medKitId = intent?.extras?.getString("MEDKIT_ID");

       // Only refreshes the person list from data already loaded; no new request is made.
       choosePersonButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pillReminderPersonListAdapter?.notifyDataSetChanged();
            }

        })

        chooseProductButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                productsListView.visibility = View.VISIBLE;
            }

        })

        //-------------------------------person list view

        pillReminderPersonListAdapter = PillReminderPersonListAdapter(this, pillReminderPersonList);
        personListView.adapter = pillReminderPersonListAdapter;
        personListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The last row is the placeholder, e.g. with 3 kits the count is 4 and position 3
                // opens the new-kit dialog, whose result comes back through addedMedKitSet.
                if (position == personListView.count - 1) {
                    KitSetAlertBuilder().buildKitSetAlertDialog(this@NewPillReminderActivity);
                } else {
                    // The kit is fetched first and successMetKitGet fills the product list when it
                    // arrives; medKitId is set right after, before that response is handled.
                    MedKitRestGetterController.getMedKit(pillReminderPersonList.get(position).id, this@NewPillReminderActivity);
                    medKitId = pillReminderPersonList.get(position).id;
                }
            }
        }

        //------------------------------product list view

        pillReminderProductListAdapter = PillReminderProductListAdapter(this, pillReminderProductsList);
        productsListView.adapter = pillReminderProductListAdapter;
        productsListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The last row is the "add new medicine" placeholder; it opens the search screen
                // with the current person's name, and the chosen product comes back in
                // onActivityResult.
                if (position == productsListView.count - 1) {
                    val i = Intent(getContext(), SearchActivity::class.java);
                    i.putExtra(IS_KIT_SEARCH, true);
                    i.putExtra(IS_PILL_SEARCH, IS_PILL_SEARCH);
                    i.putExtra(KIT_NAME, personName.text);
                    startActivityForResult(i, SEARCH_ACTIVITY_ID);
                } else {
                    // A real product skips search and goes straight to the configuration stage,
                    // keeping its id and pill flag for the request and the stored reminder.
                    productLayout.visibility = View.GONE;
                    configurationLayout.visibility = View.VISIBLE;
                    productName.text = pillReminderProductsList.get(position).name;
                    productId = pillReminderProductsList.get(position).productId;
                    productIsPill = pillReminderProductsList.get(position).isPill;
                    PicassoLoader.loadImageView(pillReminderProductsList.get(position).productIcon, getContext(), (productIcon));
                }
            }
        }
        //---------------------------------product view
        productCardViewC.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                productLayout.visibility = View.VISIBLE;
                configurationLayout.visibility = View.GONE;
            }

        })

        //------------------------------chips view

        chipsView.editText.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Any exception from clearing focus is caught and ignored.
                try{
                chipsView.clearFocus();
                    }
                catch(e:Throwable){
                }
            }

        })
        chipsView.editText.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                try{
                    // After the first event, focus is dropped only when it is gained while the
                    // configuration stage is visible, so the field does not keep focus there.
                    if(isFirstFocus) {
                        isFirstFocus = false;
                        return;
                    }
                    if(!hasFocus){
                        return;
                    }
                    if(configurationLayout.visibility != View.VISIBLE){
                        return;
                    }

                    v?.clearFocus();

                }
                catch(e: Throwable){}
            }

        })

        chipsView.setChipsListener(object : ChipsView.ChipsListener{
            override fun onChipDeleted(chip: ChipsView.Chip) {
                // Each chip keeps its dosage's hashCode as text in the contact's first name; every
                // dosage with a matching hash is removed, using the iterator so removal during the
                // loop is allowed.
                val iterator = dosages.iterator();
                while(iterator.hasNext()){
                    val ele = iterator.next();
                    if(ele.hashCode() == chip.contact.firstName?.toInt()){
                        iterator.remove();
                    }
                }
            }
            override fun onInputNotRecognized(text: String): Boolean {
                // Returning true for any unrecognised input.
                return true;
            }
            override fun onChipAdded(chip: ChipsView.Chip) {}
            override fun onTextChanged(text: CharSequence) {}

        })

        //------------------------------date views

        dateFromView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The flag tells the inherited date picker whether it sets the start date (true)
                // or the end date (false).
                setDateOnClickListener(dateFrom, true);
            }
        });

        dateToView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setDateOnClickListener(dateTo, false);
            }
        });

        //------------------------------dosage

       addDosage.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Adds a dosage through a dialog; the dosages list it fills is what the accept
                // button and the alarm loop read.
                NewDosageAlertBuilder().buildKitSetAlertDialog(this@NewPillReminderActivity );
            }
        });

        //------------------------------frequency

        frequencyView.setOnClickListener(object : View.OnClickListener{
            override  fun onClick(v: View?) {
                // The current frequencies list is handed to the dialog so it can add to it.
                PillReminderFrequencyAlertBuilder().buildKitSetAlertDialog(this@NewPillReminderActivity, frequencies);
            }
        })

        //------------------------------accept all

        accept.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // At least one dosage and one frequency are required, and yearFrom or dayFrom
                // still at zero means no start date was picked.
                if(dosages.size <=0 || frequencies.size <= 0 || yearFrom == 0 || dayFrom == 0){
                    CroutonMaker.makeNegativeNotyfication(R.string.complete_missing_fields, this@NewPillReminderActivity);
                    return;
                }

                // An end date is optional; when present the two dates are compared as text,
                // character by character, and an end that sorts before the start is refused.
                if(dateTo.text.toString().length != 0){
                    if(dateFrom.text.toString().compareTo(dateTo.text.toString()) > 0){
                        CroutonMaker.makeNegativeNotyfication(R.string.date_to_less_than_date_from, this@NewPillReminderActivity);
                        return;
                    }
                }

                var dose = ArrayList<PillsReminderRequest.PillsReminder.Dose>();
                var frequency = ArrayList<PillsReminderRequest.PillsReminder.Frequency>();

                // Interval and day of week are sent as strings.
                for(element in frequencies){
                    frequency.add(PillsReminderRequest.PillsReminder.Frequency(element.interval.toString(), element.dayOfWeek.toString()));
                }

                doseText = "";
                for(element in dosages){
                    // Each dosage's text is added with a trailing space, e.g. texts "A" and "B"
                    // give "A B ".
                    doseText = doseText + element.text +" ";
                    dose.add(PillsReminderRequest.PillsReminder.Dose(element.hours, element.minutes, element.count.toString()));
                }

                // frequencyText is qualified with the activity because a local list named
                // frequency hides the view of the same name.
                val pillR = PillsReminderRequest.PillsReminder(medKitId, productId, doseText,
                    frequencyText = this@NewPillReminderActivity.frequency.text.toString(), dateFrom = dateFrom.text.toString(), dateTo = dateTo.text.toString(),
                    pillsReminderDoseList = dose, pillsReminderFrequencyList = frequency);

                // On success the reminder hash returned by the server reaches
                // succesAddedToPillsReminder.
                PillsReminderRestSetterController.setPillsReminder(this@NewPillReminderActivity, PillsReminderRequest(pillsReminder = pillR));

            }
        });

        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed();
            }
        })

        ActionBarController.initActionBarWithTitles(this, supportActionBar, getString(R.string.title_activity_new_pill_reminder));
        if(!medKitId.isNullOrEmpty()){
            MedKitRestGetterController.getMedKit(medKitId, this);
        }
    }

    override fun onResume() {
        super.onResume()
            // The kit list is loaded on every resume, but only while no kit is chosen; otherwise
            // onCreate has already requested the single kit.
            GoogleAnalyticsTracker.sendTrackScreen("ai_new_reminder", this);
        if(medKitId.isNullOrEmpty()) {
            MedKitListRestGetterController.getMedKitList(this);
        }
    }

    fun succesAddedToPillsReminder(pillReminderHash: PillsReminderHash) {
        // The returned hash is saved before any local reminder or alarm is created.
        PillReminderHashController.saveHash(this, pillReminderHash.data.pillsReminderHash);
        var index = 0;
        // One record and one alarm per pair: 2 dosages and 3 frequencies give 6, with index 0 to 5
        // giving suffixes 00 to 05.
        for(dos in dosages){
            for(freq in frequencies){
                val calendar = Calendar.getInstance();
                // Starts at the chosen start date at the dosage's hour and minute; month is used
                // as stored, in Calendar's form.
                calendar.set(yearFrom, monthFrom, dayFrom, dos.hours, dos.minutes);
                // Request code is the reminder id with the loop counter appended as two digits, e.g.
                // id "57" and index=3 gives "5703"; each dosage×frequency pair gets its own alarm
                // this way.
                val requestCode = pillReminderHash.data.pillsReminderId+index.toString().padStart(2, '0');
                // A day of week of 0 keeps the start date; any other value moves the date forward
                // by the days dayOfTheWeekAdd gives for the current and target weekday.
                if(freq.dayOfWeek != 0){
                    calendar.add(Calendar.DATE, dayOfTheWeekAdd(calendar.get(Calendar.DAY_OF_WEEK) , freq.dayOfWeek));
                }
                // A null reminder id is stored as an empty string, while the request code still
                // joins the id's text with the index.
                PillsReminderAAWrapper.addPillReminderAggregate(pillsReminderId = pillReminderHash.data.pillsReminderId ?: "",
                    productName = productName.text.toString(), personName = personName.text.toString(), dosages = dos.count.toString(),
                    intervalInMilis = freq.intervalInMilis, startTimeInMilis = calendar.getTimeInMillis(), year = calendar.get(Calendar.YEAR),
                    month = calendar.get(Calendar.MONTH), day = calendar.get(Calendar.DAY_OF_MONTH), dayOfWeek = freq.dayOfWeek,
                    hours = dos.hours, minutes = dos.minutes, yearTo = yearTo, monthTo = monthTo, dayTo = dayTo, isPill = productIsPill?:false,
                    pillsReminderAAId = requestCode);

                AlarmManagerController().setAlarm(this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    dos.hours, dos.minutes, freq.intervalInMilis, requestCode,
                    yearTo, monthTo, dayTo);

                index++;
            }
        }

        // The dialog shows the next time to take for this reminder, read back from the records
        // just stored; confirming closes it and leaves the screen.
        DefaultAlertBuilder(this).setTitleText(getString(R.string.added_to_pill_reminder))
            .setContentText(PillsReminderAAWrapper.getNextPillReminderById(pillReminderHash.data.pillsReminderId ?: "")?.get_timeToTakeS())
            .setConfirmClickListener(object : DefaultAlertBuilder.OnDefaultClickListener {
            override fun onClick(sDialog: DefaultAlertBuilder?) {
                sDialog?.dismissWithAnimation();
                this@NewPillReminderActivity.onBackPressed();
            }

        }).show();


    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's home button closes the screen; other items go to the base class.
        return when (item.getItemId()) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun addedMedKitSet(medKitId: String?) {
        // After a new kit is created, the whole list is reloaded and arrives in updateMedKitList.
        MedKitListRestGetterController.getMedKitList(this);
    }

    override fun updateMedKitList(medKitList: MedKitList?) {
        pillReminderPersonList.clear();
        pillReminderPersonList.addAll(medKitList?.data?.medKitList!!);
        // The placeholder row is added after the real kits so the click listener can treat the
        // last position as "add".
        pillReminderPersonList.add(MedKit(getContext().getString(R.string.add_med_kit)));
        pillReminderPersonListAdapter?.notifyDataSetChanged();
    }

    override fun successMetKitGet(medKitSet: MedKitSet) {
        // Without a preset product the screen moves from person selection to product selection;
        // with one it jumps to configuration.
        if(productId.isNullOrEmpty() || productNameS.isNullOrEmpty()){
            personLayout.visibility = View.GONE;
            productLayout.visibility = View.VISIBLE;
        }
        else{
            productLayout.visibility = View.GONE;
            configurationLayout.visibility = View.VISIBLE;
            productName.text = productNameS;
            PicassoLoader.loadImageView(productImageS, getContext(), (productIcon));
            var isIn: MedKitProduct? = null;
            // Checks whether the preset product is already in the kit; if not, it is added with a
            // quantity of 1 and the "ai_reminder" tag.
            for(element in medKitSet.data.medKitProducts){
                if(element.productId == productId){
                    isIn = element;
                    break;
                }
            }
            if(isIn == null){
                MedKitProductRestSetterController.addProductMedKit(this, medKitId, productId!!.toInt(), null, 1, "", "ai_reminder");
            }
        }
        // Person details are written to both the selection views and their copies suffixed C.
        personName.text = medKitSet.data.name;
        age.text = medKitSet.data.ageName;
        sex.text = medKitSet.data.sexDictionary;

        personNameC.text = medKitSet.data.name;
        ageC.text = medKitSet.data.ageName;
        sexC.text = medKitSet.data.sexDictionary;
        productDescription.text = getString(R.string.used_medicine_descr)+ medKitSet.data.name;
        pillReminderProductsList.clear();
        pillReminderProductsList.addAll(medKitSet.data.medKitProducts);
        // The placeholder is appended after the kit's products, matching the last-row check in the
        // product click listener.
        pillReminderProductsList.add(MedKitProduct(getString(R.string.add_new_medicine)));
        pillReminderProductListAdapter?.notifyDataSetChanged();

    }

    /**
     * Nothing is done after the product is added to the kit.
     */
    override fun successAddedProductToSet() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            // A result of 0 (cancelled) is ignored and only RESULT_OK from the search screen is
            // used.
            if (resultCode != 0) {
                if (requestCode == SEARCH_ACTIVITY_ID) {
                    if (resultCode == Activity.RESULT_OK) {
                        productId = data?.extras?.getString("PRODUCT_ID");
                        productNameS = data?.extras?.getString("PRODUCT_NAME");
                        productImageS = data?.extras?.getString("PRODUCT_IMAGE");

                        this.productName.text = productNameS;
                        PicassoLoader.loadImageView(productImageS, getContext(), (productIcon));

                        // The kit is fetched again so successMetKitGet, now seeing a product id
                        // and name, moves to configuration and adds the product to the kit if
                        // missing.
                        if(!medKitId.isNullOrEmpty()) {
                            MedKitRestGetterController.getMedKit(medKitId, this);
                        }
                    }
                }
            }
        }

    }


}
