/*
 * Collects the buyer's details for the order handed over by the previous checkout screen and sends
 * that order. onCreate reads the order data and a saved address id from the Intent and shows the
 * personal data and invoice sections only when the delivery asks for them. For the invoice it
 * requests saved invoice data, which arrives in updateInvoiceData. placeOrder checks the visible
 * fields, writes them into the shared order data and sends it. The server answers through
 * orderRefused or correct; after correct the order is fetched, and updateOrder then opens
 * PayUActivity or finishes, so finishOrdered returns the order id. isOrderPlaced and orderId link
 * these callbacks.
 */
package pl.evtario.doz.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.InvoiceDataRestGetterController;
import pl.evtario.doz.controller.api.manager.OrderByIdRestGetterController;
import pl.evtario.doz.controller.api.manager.PlaceOrderRestGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.controller.orm.PromotionCodeAAWrapper;
import pl.evtario.doz.controller.tools.PeselValidator;
import pl.evtario.doz.controller.tools.PhoneParser;
import pl.evtario.doz.controller.tools.PostCodeChecker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.enums.CountryAreas;
import pl.evtario.doz.model.api.request.BasketAvailabilityRequest;
import pl.evtario.doz.model.api.response.InvoiceData;
import pl.evtario.doz.model.api.response.Order;
import pl.evtario.doz.view.activities.abstracts.BasketAbstract;
import pl.evtario.doz.view.interfaces.OrderInterface;

/**
 * Last checkout step: the buyer's name and phone (when the delivery type asks for them) and the
 * optional invoice data, then the order is placed. A placed order that can be paid online goes on
 * to PayUActivity; either way the screen ends with RESULT_OK, which closes the checkout chain.
 */
public class BasketPersonalDataActivity extends BasketAbstract implements OrderInterface {

    /**
     * onActivityResult uses these request codes to tell the address screen's answer from the
     * payment screen's.
     */
    private static final int DELIVERY_ADDRESS_ACTIVITY = 10;
    private static final int PAYU_ACTIVITY = 11;

    /**
     * Invoice kinds, the keys of the server's invoice_type and personal_data maps: a private
     * person, a sole trader and a company.
     */
    private static final String INVOICE_PERSON = "P";
    private static final String INVOICE_SOLE_TRADER = "S";
    private static final String INVOICE_COMPANY = "C";

    /**
     * The order being built, handed over by the previous screen; placeOrder writes the delivery
     * details and the invoice into it and sends the whole object.
     */
    private BasketAvailabilityRequest.Data data;
    /**
     * Empty or null when there is no saved address to change.
     */
    private String addressId;
    /**
     * Null until the server's invoice answer arrives; until then savedData returns null, so the
     * form starts empty.
     */
    private InvoiceData.Data invoiceData;

    /**
     * Both flags are fixed in onCreate from the delivery and decide which sections are shown and
     * which placeOrder checks.
     */
    private boolean showPersonalDataForm;
    private boolean showInvoiceForm;

    private TextView deliveryName;
    private TextView deliveryAddress;

    private EditText firstName;
    private EditText lastName;
    private EditText phone;

    private CheckBox wantInvoice;
    private LinearLayout invoiceFormLayout;
    private RadioGroup invoiceTypeGroup;
    private RadioButton invoiceTypePerson;
    private RadioButton invoiceTypeSoleTrader;
    private RadioButton invoiceTypeCompany;
    private EditText invoiceCompanyName;
    private EditText invoiceNip;
    private EditText invoiceFirstName;
    private EditText invoiceLastName;
    private EditText invoicePesel;
    private EditText invoiceStreet;
    private EditText invoiceBuildingNumber;
    private EditText invoicePlaceNumber;
    private EditText invoiceZipCode;
    private EditText invoiceCity;

    private Button placeOrder;

    /**
     * Once the server has taken the order it must not be sent again; leaving the screen then
     * closes the checkout.
     */
    private boolean isOrderPlaced = false;
    /**
     * Set in correct and read by updateOrder and finishOrdered; it stays 0 until then.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket_personal_data);
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), getString(R.string.title_activity_personal_data));

        getBundle(getIntent().getExtras());
        data = (BasketAvailabilityRequest.Data) getIntent().getSerializableExtra("DATA");
        addressId = getIntent().getStringExtra("ADDRESS_ID");
        // Without a delivery there is nothing to show or send, so the screen closes; the return
        // keeps the code below from running with null data.
        if (data == null || data.getDelivery() == null) {
            finish();
            return;
        }
        // A null flag counts as false, so a delivery that sends neither flag shows neither
        // section.
        showPersonalDataForm = Boolean.TRUE.equals(data.getDelivery().getShowPersonalDataForm());
        showInvoiceForm = Boolean.TRUE.equals(data.getDelivery().getShowInvoiceForm());

        deliveryName = (TextView) findViewById(R.id.delivery_name);
        deliveryAddress = (TextView) findViewById(R.id.delivery_address);
        TextView changeAddress = (TextView) findViewById(R.id.change_address);
        // Only a courier delivery comes with a saved address, which can be corrected here.
        if (!TextUtils.isEmpty(addressId)) {
            changeAddress.setVisibility(View.VISIBLE);
            // The address screen gets the saved id and a Poland-only country area; its answer
            // comes back to onActivityResult under DELIVERY_ADDRESS_ACTIVITY.
            changeAddress.setOnClickListener(view -> {
                Intent intent = new Intent(this, DeliveryAddressActivity.class);
                intent.putExtra("ID", addressId);
                intent.putExtra("COUNTRY_AREA", CountryAreas.ONLY_PL_DELIVERY_ADDRESSES.toString());
                startActivityForResult(intent, DELIVERY_ADDRESS_ACTIVITY);
            });
        } else {
            changeAddress.setVisibility(View.GONE);
        }

        firstName = (EditText) findViewById(R.id.first_name);
        lastName = (EditText) findViewById(R.id.last_name);
        phone = (EditText) findViewById(R.id.phone);
        // placeOrder skips the checks of a hidden section because it reads the same flag.
        findViewById(R.id.personal_data_layout).setVisibility(showPersonalDataForm ? View.VISIBLE : View.GONE);

        wantInvoice = (CheckBox) findViewById(R.id.want_invoice);
        invoiceFormLayout = (LinearLayout) findViewById(R.id.invoice_form_layout);
        invoiceTypeGroup = (RadioGroup) findViewById(R.id.invoice_type_group);
        invoiceTypePerson = (RadioButton) findViewById(R.id.invoice_type_p);
        invoiceTypeSoleTrader = (RadioButton) findViewById(R.id.invoice_type_s);
        invoiceTypeCompany = (RadioButton) findViewById(R.id.invoice_type_c);
        invoiceCompanyName = (EditText) findViewById(R.id.invoice_company_name);
        invoiceNip = (EditText) findViewById(R.id.invoice_nip);
        invoiceFirstName = (EditText) findViewById(R.id.invoice_first_name);
        invoiceLastName = (EditText) findViewById(R.id.invoice_last_name);
        invoicePesel = (EditText) findViewById(R.id.invoice_pesel);
        invoiceStreet = (EditText) findViewById(R.id.invoice_street);
        invoiceBuildingNumber = (EditText) findViewById(R.id.invoice_building_number);
        invoicePlaceNumber = (EditText) findViewById(R.id.invoice_place_number);
        invoiceZipCode = (EditText) findViewById(R.id.invoice_zip_code);
        invoiceCity = (EditText) findViewById(R.id.invoice_city);
        findViewById(R.id.invoice_layout).setVisibility(showInvoiceForm ? View.VISIBLE : View.GONE);

        wantInvoice.setOnCheckedChangeListener((button, checked) ->
                invoiceFormLayout.setVisibility(checked ? View.VISIBLE : View.GONE));
        // Every change of kind reshapes the form and loads that kind's saved data, if there is
        // any.
        invoiceTypeGroup.setOnCheckedChangeListener((group, checkedId) -> showInvoiceType(getInvoiceType()));
        // If person was not already checked, this runs the listener above once while invoiceData
        // is still null, so only the visibilities change.
        invoiceTypePerson.setChecked(true);
        // The invoice fields stay hidden until the box is ticked, even when the invoice section is
        // shown.
        invoiceFormLayout.setVisibility(View.GONE);

        // This must come after the name and phone fields are found, because it fills them.
        fillDelivery();

        // These views are fields of BasketAbstract; they must be found before
        // checkIsDisscountAndFill runs.
        amountDisscount = (TextView) findViewById(R.id.amount_disscount);
        promotion = (TextView) findViewById(R.id.promotion);
        expandCodeButton = (RelativeLayout) findViewById(R.id.expand_code_button);
        expandCodeHeader = (RelativeLayout) findViewById(R.id.expand_code_header);
        expandableCodeLayout = (ExpandableLinearLayout) findViewById(R.id.expandable_code_layout);
        expandCodeButton.setOnClickListener(view -> expandableCodeLayout.toggle());
        addListener(expandableCodeLayout, expandCodeButton);
        codeDescription = (TextView) findViewById(R.id.code_description);
        codeName = (TextView) findViewById(R.id.code_name);

        amountText = (TextView) findViewById(R.id.amount);
        amountText.setText(amount);
        countText = (TextView) findViewById(R.id.count);
        countText.setText(count);
        checkIsDisscountAndFill();

        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        placeOrder = (Button) findViewById(R.id.place_order);
        placeOrder.setOnClickListener(view -> placeOrder());

        // Without the invoice section the saved invoice data is never requested, so
        // updateInvoiceData is never called.
        if (showInvoiceForm)
            InvoiceDataRestGetterController.getInvoiceData(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is sent on every resume, including a return from the address or payment screen.
        GoogleAnalyticsTracker.sendTrackScreen("ai_cart_personal_data", this);
    }

    /**
     * Shows where the order goes and puts the buyer's known name and phone into the form.
     */
    private void fillDelivery() {
        BasketAvailabilityRequest.Data.Delivery delivery = data.getDelivery();
        // A missing name or address hides its line instead of showing an empty one.
        setTextOrHide(deliveryName, delivery.getDisplayName());
        setTextOrHide(deliveryAddress, delivery.getDisplayAddress());
        // A missing value leaves the field empty; a known one replaces whatever the field holds.
        firstName.setText(notNull(delivery.getFirstName()));
        lastName.setText(notNull(delivery.getLastName()));
        phone.setText(notNull(delivery.getPhone()));
    }

    /**
     * The invoice kinds the shop offers, with their names, and the invoice data the client used
     * before; the form starts with the last data that was used for an invoice.
     */
    public void updateInvoiceData(InvoiceData.Data invoiceData) {
        this.invoiceData = invoiceData;

        // Without the types map the radio buttons keep their layout labels and visibility.
        InvoiceData.Data.InvoiceType types = invoiceData.getInvoiceType();
        if (types != null) {
            setInvoiceTypeName(invoiceTypePerson, types.getP());
            setInvoiceTypeName(invoiceTypeSoleTrader, types.getS());
            setInvoiceTypeName(invoiceTypeCompany, types.getC());
        }

        // Kinds are tried in the order person, sole trader, company, and only the first saved
        // entry of each counts. For example, if the person entry has isInvoice false and the sole
        // trader entry true, sole trader is chosen and the company entry is never read.
        String lastType = null;
        for (String type : new String[]{INVOICE_PERSON, INVOICE_SOLE_TRADER, INVOICE_COMPANY}) {
            InvoiceData.Data.PersonalDatas.PersonalData saved = savedData(type);
            if (saved != null && Boolean.TRUE.equals(saved.isInvoice())) {
                lastType = type;
                break;
            }
        }
        // When no saved entry was used for an invoice, the box and the chosen kind stay as they
        // were.
        if (lastType != null) {
            wantInvoice.setChecked(true);
            // A change of kind here already fills the form through the group listener; when the
            // kind stays the same, only the call below fills it.
            checkInvoiceType(lastType);
        }
        // Fills the form for the chosen kind now that the saved data is known.
        showInvoiceType(getInvoiceType());
    }

    /**
     * An empty or missing name hides the button; a given name shows it with that label.
     */
    private void setInvoiceTypeName(RadioButton radioButton, String name) {
        if (TextUtils.isEmpty(name)) {
            radioButton.setVisibility(View.GONE);
        } else {
            radioButton.setVisibility(View.VISIBLE);
            radioButton.setText(name);
        }
    }

    /**
     * Any value other than the sole trader or company key falls back to the person button.
     */
    private void checkInvoiceType(String type) {
        if (INVOICE_SOLE_TRADER.equals(type))
            invoiceTypeSoleTrader.setChecked(true);
        else if (INVOICE_COMPANY.equals(type))
            invoiceTypeCompany.setChecked(true);
        else
            invoiceTypePerson.setChecked(true);
    }

    /**
     * When neither of the other two buttons is checked the result is person, even if no button is
     * checked at all.
     */
    private String getInvoiceType() {
        if (invoiceTypeSoleTrader.isChecked())
            return INVOICE_SOLE_TRADER;
        if (invoiceTypeCompany.isChecked())
            return INVOICE_COMPANY;
        return INVOICE_PERSON;
    }

    /**
     * Returns the first saved entry of the kind's list, or null when there is no invoice data, no
     * personal data, or the list is null or empty.
     */
    private InvoiceData.Data.PersonalDatas.PersonalData savedData(String type) {
        if (invoiceData == null || invoiceData.getPersonalData() == null)
            return null;
        List<InvoiceData.Data.PersonalDatas.PersonalData> list;
        if (INVOICE_SOLE_TRADER.equals(type))
            list = invoiceData.getPersonalData().getS();
        else if (INVOICE_COMPANY.equals(type))
            list = invoiceData.getPersonalData().getC();
        else
            list = invoiceData.getPersonalData().getP();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * A person gives name and optional PESEL, a company its name and NIP, a sole trader both
     * names and the NIP. The saved data of the kind, if any, fills the form.
     */
    private void showInvoiceType(String type) {
        // P gives isCompany false and isPerson true, S gives both true, and C gives isCompany true
        // and isPerson false. Street, building, place number, zip code and city are shown for
        // every kind.
        boolean isCompany = !INVOICE_PERSON.equals(type);
        boolean isPerson = !INVOICE_COMPANY.equals(type);
        invoiceCompanyName.setVisibility(isCompany ? View.VISIBLE : View.GONE);
        invoiceNip.setVisibility(isCompany ? View.VISIBLE : View.GONE);
        invoiceFirstName.setVisibility(isPerson ? View.VISIBLE : View.GONE);
        invoiceLastName.setVisibility(isPerson ? View.VISIBLE : View.GONE);
        invoicePesel.setVisibility(INVOICE_PERSON.equals(type) ? View.VISIBLE : View.GONE);

        // Without saved data nothing is cleared, so text typed for one kind stays after the kind
        // changes.
        InvoiceData.Data.PersonalDatas.PersonalData saved = savedData(type);
        if (saved != null) {
            invoiceCompanyName.setText(notNull(saved.getCompanyName()));
            invoiceNip.setText(notNull(saved.getNip()));
            invoiceFirstName.setText(notNull(saved.getFirstName()));
            invoiceLastName.setText(notNull(saved.getLastName()));
            invoicePesel.setText(notNull(saved.getPesel()));
            invoiceStreet.setText(notNull(saved.getStreet()));
            invoiceBuildingNumber.setText(notNull(saved.getBuildingNumber()));
            invoicePlaceNumber.setText(notNull(saved.getPlaceNumber()));
            invoiceZipCode.setText(notNull(saved.getZipCode()));
            invoiceCity.setText(notNull(saved.getCity()));
        }
    }

    private void placeOrder() {
        // A tap after the server has taken the order does nothing.
        if (isOrderPlaced)
            return;
        KeyboardHider.hideKeyboard(this);

        boolean isValid = true;
        if (showPersonalDataForm) {
            // The single & runs every check even after one fails, so each wrong field shows its
            // error at once, not only the first.
            isValid = checkNotEmpty(firstName) & isValid;
            isValid = checkNotEmpty(lastName) & isValid;
            isValid = checkPhone(phone) & isValid;
        }
        // The invoice counts only when its section is shown and the box is ticked; a ticked box in
        // a hidden section is ignored.
        boolean isInvoice = showInvoiceForm && wantInvoice.isChecked();
        if (isInvoice)
            isValid = checkInvoice() & isValid;
        if (!isValid) {
            CroutonMaker.makeNegativeNotyfication(R.string.complete_missing_fields, this);
            return;
        }

        BasketAvailabilityRequest.Data.Delivery delivery = data.getDelivery();
        // The typed values replace the delivery's own, and the phone goes through
        // PhoneParser.parsPhone first.
        if (showPersonalDataForm) {
            delivery.setFirstName(text(firstName));
            delivery.setLastName(text(lastName));
            delivery.setPhone(PhoneParser.parsPhone(text(phone)));
        }
        // Setting null also removes any invoice left on the data by an earlier refused attempt.
        data.setInvoice(isInvoice ? buildInvoice() : null);

        // The button stays off while the call runs: orderRefused turns it back on, and correct
        // keeps it off.
        placeOrder.setEnabled(false);
        PlaceOrderRestGetterController.placeOrder(this, data);
    }

    private boolean checkInvoice() {
        String type = getInvoiceType();
        boolean isValid = true;
        // Sole traders and companies need a company name and a NIP that has exactly ten digits
        // once all other characters are removed; "123-456-32-18" passes and "123-456-32" fails.
        if (!INVOICE_PERSON.equals(type)) {
            isValid = checkNotEmpty(invoiceCompanyName) & isValid;
            if (onlyDigits(text(invoiceNip)).length() != 10) {
                invoiceNip.setError(getString(R.string.invoice_wrong_nip));
                isValid = false;
            }
        }
        // Persons and sole traders need both names.
        if (!INVOICE_COMPANY.equals(type)) {
            isValid = checkNotEmpty(invoiceFirstName) & isValid;
            isValid = checkNotEmpty(invoiceLastName) & isValid;
        }
        // PESEL is optional, but a given one must be a valid number.
        if (INVOICE_PERSON.equals(type) && !text(invoicePesel).isEmpty() && !PeselValidator.isValidPesel(text(invoicePesel))) {
            invoicePesel.setError(getString(R.string.invoice_wrong_pesel));
            isValid = false;
        }
        // The address needs a street, building and city; the place number may stay empty.
        isValid = checkNotEmpty(invoiceStreet) & isValid;
        isValid = checkNotEmpty(invoiceBuildingNumber) & isValid;
        isValid = checkNotEmpty(invoiceCity) & isValid;
        // PostCodeChecker is given the field itself, not its text.
        if (!PostCodeChecker.isPostCodeCorrect(invoiceZipCode)) {
            invoiceZipCode.setError(getString(R.string.invoice_wrong_zip_code));
            isValid = false;
        }
        return isValid;
    }

    /**
     * Fields the chosen kind does not use are sent empty (null).
     */
    private BasketAvailabilityRequest.Data.Invoice buildInvoice() {
        // The kind is read the same way as in checkInvoice, so the fields that were checked are
        // the ones sent with values.
        String type = getInvoiceType();
        boolean isCompany = !INVOICE_PERSON.equals(type);
        boolean isPerson = !INVOICE_COMPANY.equals(type);
        // NIP and PESEL are sent as digits only, and PESEL only for a person who typed one. The
        // place number is sent as typed, "" when empty, not null.
        return new BasketAvailabilityRequest.Data.Invoice(
                type,
                isCompany ? text(invoiceCompanyName) : null,
                isCompany ? onlyDigits(text(invoiceNip)) : null,
                isPerson ? text(invoiceFirstName) : null,
                isPerson ? text(invoiceLastName) : null,
                INVOICE_PERSON.equals(type) && !text(invoicePesel).isEmpty() ? onlyDigits(text(invoicePesel)) : null,
                text(invoiceStreet),
                text(invoiceBuildingNumber),
                text(invoicePlaceNumber),
                text(invoiceZipCode),
                text(invoiceCity));
    }

    private boolean checkNotEmpty(EditText editText) {
        // text trims, so a field holding only spaces counts as empty.
        if (text(editText).isEmpty()) {
            editText.setError(getString(R.string.personal_data_field_required));
            return false;
        }
        return true;
    }

    /**
     * A Polish number has nine digits; a leading +48 is dropped when it is sent.
     */
    private boolean checkPhone(EditText editText) {
        String digits = onlyDigits(text(editText));
        // Digits are counted after every other character is removed: "600 100 200" gives 9 and
        // passes, "+48 600 100 200" gives 11 starting with 48 and passes, and "0048 600 100 200"
        // gives 13 and fails.
        if (digits.length() != 9 && !(digits.length() == 11 && digits.startsWith("48"))) {
            editText.setError(getString(R.string.personal_data_wrong_phone));
            return false;
        }
        return true;
    }

    private static String text(EditText editText) {
        // Leading and trailing spaces never reach the checks or the order data.
        return editText.getText().toString().trim();
    }

    private static String onlyDigits(String text) {
        // \D matches any character that is not 0 to 9, so only ASCII digits are kept.
        return text.replaceAll("\\D", "");
    }

    private static String notNull(String text) {
        return text == null ? "" : text;
    }

    private static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * The server has not taken the order: the form may be corrected and sent again.
     */
    public void orderRefused() {
        // Only the button changes; the form keeps its values and the order data keeps what
        // placeOrder wrote into it.
        placeOrder.setEnabled(true);
    }

    /**
     * The server has taken the order: the basket is now empty and its code used up. The order is
     * fetched to learn whether it waits for an online payment.
     */
    public void correct(int orderId) {
        // orderId is stored first because updateOrder and finishOrdered read it later.
        this.orderId = orderId;
        // From here on placeOrder does nothing, and back returns the order instead of leaving.
        isOrderPlaced = true;
        placeOrder.setEnabled(false);
        // The locally kept basket count and promotion code are reset to match the emptied basket.
        ProductsCountAAWrapper.addCount("0");
        PromotionCodeAAWrapper.setCode("");
        CroutonMaker.makePositiveNotyfication(getString(R.string.order_placed, String.valueOf(orderId)), this);
        // The answer arrives in updateOrder.
        OrderByIdRestGetterController.getOrder(this, orderId);
    }

    @Override
    public void updateOrder(Order.Data order) {
        // Payment is offered only when the order allows it and gives a non-empty payment link;
        // otherwise the screen finishes at once.
        if (Boolean.TRUE.equals(order.getShowPaymentOption()) && !TextUtils.isEmpty(order.getPaymentLink())) {
            Intent intent = new Intent(this, PayUActivity.class);
            intent.putExtra("ID", orderId);
            intent.putExtra("NUMBER", order.getOrderNumber());
            intent.putExtra("LOGIN_LINK", order.getLoginLink());
            intent.putExtra("PAYMENT_LINK", order.getPaymentLink());
            intent.putExtra("THANK_YOU_PAGE_LINK", order.getThankYouPageLink());
            startActivityForResult(intent, PAYU_ACTIVITY);
        } else {
            finishOrdered();
        }
    }

    /**
     * RESULT_OK goes back through the availability, delivery and basket screens, closing them.
     */
    private void finishOrdered() {
        Intent result = new Intent();
        result.putExtra("ORDER_ID", orderId);
        // The previous screen gets the order id under ORDER_ID.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result code finishes the screen, so backing out of the payment still closes the
        // checkout.
        if (requestCode == PAYU_ACTIVITY) {
            // Paid or not, the order exists; an unpaid one can be paid later from its details.
            finishOrdered();
        } else if (requestCode == DELIVERY_ADDRESS_ACTIVITY && resultCode == RESULT_OK && intent != null
                && intent.getSerializableExtra("DELIVERY") != null) {
            // Only an OK answer with a DELIVERY extra replaces the delivery. fillDelivery then
            // also overwrites the typed name and phone with the new delivery's values.
            data.setDelivery((BasketAvailabilityRequest.Data.Delivery) intent.getSerializableExtra("DELIVERY"));
            fillDelivery();
        }
    }

    @Override
    public void onBackPressed() {
        // Once the order is taken, back returns it with RESULT_OK instead of simply closing, so
        // the earlier screens close too.
        if (isOrderPlaced) {
            finishOrdered();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
