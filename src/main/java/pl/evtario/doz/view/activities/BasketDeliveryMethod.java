/*
 * Screen where the user picks how the basket is delivered: collection at a pharmacy, courier, or a
 * pickup point. The delivery groups arrive serialized in the "DELIVERY" extra. setDeliveryTypes
 * splits them into three per-group lists and fills the price labels and spinners, and the click
 * handlers index into those lists. Choosing a method records checkedDeliveryGroup and
 * checkedDeliveryTypesInt, hides the other tiles and shows a detail fragment; clearRadio undoes
 * all of this. The accept button reads the chosen pharmacy, address or pickup point from that
 * fragment and builds a BasketAvailabilityRequest.Data. It then starts BasketAvailabilityActivity
 * for a result, and an OK result closes this screen with OK too.
 */
package pl.evtario.doz.view.activities;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.UserRestGetterController;
import pl.evtario.doz.controller.builders.NonAvailableAlertBuilder;
import pl.evtario.doz.controller.builders.UnavailableDiscountsAlertBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.orm.PharmaciesAAWrapper;
import pl.evtario.doz.controller.permissions.LocationPermissionGranter;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.enums.CountryAreas;
import pl.evtario.doz.enums.DeliveryGroups;
import pl.evtario.doz.model.api.request.BasketAvailabilityRequest;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.DeliveryAddress;
import pl.evtario.doz.model.api.response.UserProfile;
import pl.evtario.doz.model.orm.objects.PharmacyActiveAndroid;
import pl.evtario.doz.view.activities.abstracts.BasketAbstract;
import pl.evtario.doz.view.fragments.deliveryFragments.DeliveryMethodDHLFragment;
import pl.evtario.doz.view.fragments.deliveryFragments.DeliveryMethodPharmacyFragment;
import pl.evtario.doz.view.fragments.deliveryFragments.DeliveryMethodPickupPointFragment;
import pl.evtario.doz.view.interfaces.UpdateProfileInterface;

public class BasketDeliveryMethod extends BasketAbstract implements UpdateProfileInterface {


    private Button pharmacy, dhl, pickupPoint;
    /**
     * Index into pickupPointsDeliveryTypes used when the pickup point button is pressed. Only the
     * spinner listener changes it, and the change-method link resets it to 0.
     */
    private int pickupPointSelectedIndex = 0;
    /**
     * Kept so clearRadio can rebuild the per-group lists and styling from the same data passed in
     * onCreate.
     */
    private List<Basket.DeliveryGroup> basketDeliveryGroups;
    /**
     * Detail fragment for the selected group; the accept handler casts it to the fragment type
     * that matches checkedDeliveryGroup.
     */
    private Fragment fragment = null;
    private LinearLayout pharmacyLayout,dhlLayout,pickupPointLayout;
    private FrameLayout frameLayout;
    private Button acceptButton;
    private TextView changeDeliveryMethod;
    /**
     * Request code for BasketAvailabilityActivity; onActivityResult sends results with any other
     * code to the current fragment instead.
     */
    private static final int CART_STEP_RESULT = 9;
    /**
     * Empty means nothing is selected; otherwise it holds a DeliveryGroups value that the accept
     * handler compares against to choose the request shape.
     */
    private String checkedDeliveryGroup = "";
    /**
     * Id of the chosen delivery type sent as the first argument of the request data; 0 after
     * clearRadio.
     */
    private int checkedDeliveryTypesInt = 0;
    private TextView infoBox;
    /**
     * Starts as an empty Data in onCreate and is replaced in updateProfile; the pharmacy and
     * pickup point requests take the recipient's name and phone from it.
     */
    private UserProfile.Data userProfile;
    ScrollView scroll;

    NiceSpinner pickupPointGroup, courierGroup;
    LinearLayout pickupPointGroupLayout, courierGroupLayout;
    private ArrayList<Basket.DeliveryType> pharmacyDeliveryTypes;
    private ArrayList<Basket.DeliveryType> courierDeliveryTypes;
    private ArrayList<Basket.DeliveryType> pickupPointsDeliveryTypes;
    private TextView priceDeliveryPharmacy,priceDeliveryDHL,priceDeliveryParcelShop;
    /**
     * Most recent unavailable-discounts dialog; showOrHideInfoBox dismisses it once its confirm
     * action has applied the selection.
     */
    private UnavailableDiscountsAlertBuilder alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_delivery_method);
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), getString(R.string.title_activity_choose_delivery_method));

        // Inherited from BasketAbstract; runs before the amount and count fields are written into
        // their views further down.
        getBundle(getIntent().getExtras());

        scroll = findViewById(R.id.scroll);
        frameLayout = findViewById(R.id.delivery_method_container);

        pharmacyDeliveryTypes = new ArrayList<>();
        courierDeliveryTypes = new ArrayList<>();
        pickupPointsDeliveryTypes = new ArrayList<>();

        pickupPointGroupLayout = findViewById(R.id.pickup_point_group_layout);
        pickupPointGroup = findViewById(R.id.pickup_point_group);
        courierGroupLayout = findViewById(R.id.courier_group_layout);
        courierGroup = findViewById(R.id.courier_group);

        courierDeliveryTypes = new ArrayList<>();
        pickupPointsDeliveryTypes = new ArrayList<>();

        priceDeliveryPharmacy = findViewById(R.id.price_delivery_pharmacy);
        priceDeliveryDHL = findViewById(R.id.price_delivery_dhl);
        priceDeliveryParcelShop = findViewById(R.id.price_delivery_parcel_shop);

        pharmacy = findViewById(R.id.pharmacy_radio);
        dhl = findViewById(R.id.courier_radio);
        pickupPoint = findViewById(R.id.parcel_shop_radio);

        pharmacyLayout = findViewById(R.id.pharmacy_layout);
        dhlLayout = findViewById(R.id.dhl_layout);
        pickupPointLayout = findViewById(R.id.pickup_point_layout);

        infoBox = findViewById(R.id.info_box);

        amountDisscount = findViewById(R.id.amount_disscount);

        promotion = findViewById(R.id.promotion);
        expandCodeButton = findViewById(R.id.expand_code_button);
        expandCodeHeader = findViewById(R.id.expand_code_header);
        expandableCodeLayout = findViewById(R.id.expandable_code_layout);

        expandCodeButton.setOnClickListener(view -> expandableCodeLayout.toggle());

        changeDeliveryMethod = findViewById(R.id.change_delivery_method);
        // ORs the underline flag into the existing paint flags, so the link keeps its other flags.
        changeDeliveryMethod.setPaintFlags(changeDeliveryMethod.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        addListener(expandableCodeLayout, expandCodeButton);

        codeDescription = findViewById(R.id.code_description);
        codeName = findViewById(R.id.code_name);

        // The cast assumes the caller always supplies a Basket.DeliveryGroupSerialized under
        // "DELIVERY"; the group list is kept in a field for later rebuilds.
        Basket.DeliveryGroupSerialized  deliveryGroupSerialized = (Basket.DeliveryGroupSerialized)getIntent().getSerializableExtra("DELIVERY");

        basketDeliveryGroups = deliveryGroupSerialized.getDeliveryGroups();

        // Runs before the button listeners below are attached. Those listeners therefore replace
        // the alert-only button listeners set here for unavailable groups, although the tile
        // layouts keep theirs. Later calls from clearRadio set the alert-only ones again.
        setDeliveryTypes(basketDeliveryGroups);

        // Returns the screen to the three-tile choice. The pickup index is reset because
        // clearRadio reloads the spinner data and moves its selection back to the first item.
        changeDeliveryMethod.setOnClickListener(view -> {
            pickupPointSelectedIndex = 0;
            clearRadio();
            changeDeliveryMethod.setVisibility(GONE);
        });

        pharmacy.setOnClickListener(view -> {
            // The pharmacy group only ever uses its first delivery type. An unavailable type only
            // shows an alert. A type with unavailable discounts applies the selection only when
            // the user confirms the discounts dialog. Otherwise the selection is applied at once.
            if (!pharmacyDeliveryTypes.get(0).getAvailable()){
                NonAvailableAlertBuilder.buildNonAvailableAlertDialog(pharmacyDeliveryTypes.get(0),this);
            } else if (pharmacyDeliveryTypes.get(0).getUnavailableDiscounts() != null){
                alert = UnavailableDiscountsAlertBuilder.INSTANCE.buildNonAvailableAlertDialog(
                        (ArrayList<Basket.Discount>) pharmacyDeliveryTypes.get(0).getUnavailableDiscounts().getDiscounts(),
                        pharmacyDeliveryTypes.get(0).getUnavailableDiscounts().getDescription(),this
                ).setConfirmClickListener(sweetAlertDialog -> {
                    // Confirm path: the same steps as the direct branch below. The selection is
                    // applied only after the user accepts losing the listed discounts.
                    clearRadio();
                    checkedDeliveryGroup = DeliveryGroups.PICKUP_PHARMACY.getValue();
                    checkedDeliveryTypesInt = pharmacyDeliveryTypes.get(0).getId();
                    pharmacy.setBackgroundResource(R.drawable.button_selector_full);
                    // Hides the chosen button and the other two tiles so only the selected tile
                    // and the change link remain.
                    pharmacy.setVisibility(GONE);
                    dhlLayout.setVisibility(GONE);
                    pickupPointLayout.setVisibility(GONE);



                    changeDeliveryMethod.setVisibility(VISIBLE);
                    pharmacyLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile_orange_white));

                    fragment = new DeliveryMethodPharmacyFragment();

                    Bundle bundle = new Bundle();
                    // Tells the fragment which delivery type it serves, as a string taken from the
                    // type.
                    bundle.putString("DELIVERY_TYPE",pharmacyDeliveryTypes.get(0).getType());

                    fragment.setArguments(bundle);
                    setFragment();
                    // Also dismisses the discounts dialog that triggered this confirm action.
                    showOrHideInfoBox(pharmacyDeliveryTypes.get(0).getInfo());
                });
            } else{
                clearRadio();
                checkedDeliveryGroup = DeliveryGroups.PICKUP_PHARMACY.getValue();
                checkedDeliveryTypesInt = pharmacyDeliveryTypes.get(0).getId();
                pharmacy.setBackgroundResource(R.drawable.button_selector_full);
                pharmacy.setVisibility(GONE);
                dhlLayout.setVisibility(GONE);
                pickupPointLayout.setVisibility(GONE);



                changeDeliveryMethod.setVisibility(VISIBLE);
                pharmacyLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile_orange_white));

                fragment = new DeliveryMethodPharmacyFragment();

                Bundle bundle = new Bundle();
                bundle.putString("DELIVERY_TYPE",pharmacyDeliveryTypes.get(0).getType());

                fragment.setArguments(bundle);
                setFragment();
                showOrHideInfoBox(pharmacyDeliveryTypes.get(0).getInfo());
            }
        });

        dhl.setOnClickListener(view -> {
            // The courier type comes from the spinner's current position, so each check and value
            // below reads the same index.
            if (!courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getAvailable()){
                NonAvailableAlertBuilder.buildNonAvailableAlertDialog(courierDeliveryTypes.get(courierGroup.getSelectedIndex()),this);
            } else if (courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getUnavailableDiscounts() != null){
                alert = UnavailableDiscountsAlertBuilder.INSTANCE.buildNonAvailableAlertDialog(
                        (ArrayList<Basket.Discount>) courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getUnavailableDiscounts().getDiscounts(),
                        courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getUnavailableDiscounts().getDescription(),this).setConfirmClickListener(sweetAlertDialog -> {
                    // clearRadio calls setDeliveryTypes, which resets the courier spinner to index
                    // 0. The index is saved first and restored afterwards: if the user picked the
                    // third courier (index 2), the id and type still come from index 2 and not
                    // index 0.
                    int courierIndex = courierGroup.getSelectedIndex();
                    clearRadio();
                    courierGroup.setSelectedIndex(courierIndex);
                    checkedDeliveryGroup = DeliveryGroups.COURIER.getValue();
                    checkedDeliveryTypesInt = courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getId();
                    dhl.setBackgroundResource(R.drawable.button_selector_full);
                    dhl.setVisibility(GONE);
                    // The spinner row is hidden along with the other tiles once a courier is
                    // chosen; clearRadio makes it visible again.
                    courierGroupLayout.setVisibility(GONE);
                    pharmacyLayout.setVisibility(GONE);
                    pickupPointLayout.setVisibility(GONE);

                    changeDeliveryMethod.setVisibility(VISIBLE);
                    dhlLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile_orange_white));

                    fragment = new DeliveryMethodDHLFragment();

                    Bundle bundle = new Bundle();

                    bundle.putString("DELIVERY_TYPE", courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getType());
                    // Besides the type, the DHL fragment gets the ONLY_PL_DELIVERY_ADDRESSES area
                    // name as a string.
                    bundle.putString("COUNTRY_AREA", CountryAreas.ONLY_PL_DELIVERY_ADDRESSES.toString());

                    fragment.setArguments(bundle);
                    setFragment();
                    showOrHideInfoBox(courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getInfo());
                });
            } else {
                // Same save-and-restore of the spinner index as in the confirm path above.
                int courierIndex = courierGroup.getSelectedIndex();
                clearRadio();
                courierGroup.setSelectedIndex(courierIndex);
                checkedDeliveryGroup = DeliveryGroups.COURIER.getValue();
                checkedDeliveryTypesInt = courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getId();
                dhl.setBackgroundResource(R.drawable.button_selector_full);
                dhl.setVisibility(GONE);
                courierGroupLayout.setVisibility(GONE);
                pharmacyLayout.setVisibility(GONE);
                pickupPointLayout.setVisibility(GONE);

                changeDeliveryMethod.setVisibility(VISIBLE);
                dhlLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile_orange_white));

                fragment = new DeliveryMethodDHLFragment();

                Bundle bundle = new Bundle();

                bundle.putString("DELIVERY_TYPE", courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getType());
                bundle.putString("COUNTRY_AREA", CountryAreas.ONLY_PL_DELIVERY_ADDRESSES.toString());

                fragment.setArguments(bundle);
                setFragment();
                showOrHideInfoBox(courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getInfo());
            }

        });

        pickupPoint.setOnClickListener(view -> {

            // Uses pickupPointSelectedIndex rather than reading the spinner directly; the field
            // follows the spinner through its item-selected listener.
            if (!pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getAvailable()){
                NonAvailableAlertBuilder.buildNonAvailableAlertDialog(pickupPointsDeliveryTypes.get(pickupPointSelectedIndex),this);
            } else if (pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getUnavailableDiscounts() != null){
                alert = UnavailableDiscountsAlertBuilder.INSTANCE.buildNonAvailableAlertDialog(
                        (ArrayList<Basket.Discount>) pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getUnavailableDiscounts().getDiscounts(),
                        pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getUnavailableDiscounts().getDescription(),this
                ).setConfirmClickListener(sweetAlertDialog -> {
                    // clearRadio does not modify pickupPointSelectedIndex itself, so the id and
                    // type read below use the position recorded before this click.
                    clearRadio();
                    checkedDeliveryGroup = DeliveryGroups.PICKUP_POINT.getValue();
                    checkedDeliveryTypesInt = pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getId();
                    pickupPoint.setBackgroundResource(R.drawable.button_selector_full);
                    pickupPoint.setVisibility(GONE);
                    pickupPointGroupLayout.setVisibility(GONE);
                    dhlLayout.setVisibility(GONE);
                    pharmacyLayout.setVisibility(GONE);

                    changeDeliveryMethod.setVisibility(VISIBLE);
                    pickupPointLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile_orange_white));

                    fragment = new DeliveryMethodPickupPointFragment();

                    Bundle bundle = new Bundle();

                    bundle.putString("DELIVERY_TYPE",pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getType());

                    fragment.setArguments(bundle);
                    setFragment();
                    showOrHideInfoBox(pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getInfo());
                });
            } else{
                clearRadio();
                checkedDeliveryGroup = DeliveryGroups.PICKUP_POINT.getValue();
                checkedDeliveryTypesInt = pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getId();
                pickupPoint.setBackgroundResource(R.drawable.button_selector_full);
                pickupPoint.setVisibility(GONE);
                pickupPointGroupLayout.setVisibility(GONE);
                dhlLayout.setVisibility(GONE);
                pharmacyLayout.setVisibility(GONE);

                changeDeliveryMethod.setVisibility(VISIBLE);
                pickupPointLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile_orange_white));

                fragment = new DeliveryMethodPickupPointFragment();

                Bundle bundle = new Bundle();

                bundle.putString("DELIVERY_TYPE",pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getType());

                fragment.setArguments(bundle);
                setFragment();
                showOrHideInfoBox(pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getInfo());
            }

        });

        // Only records the position; nothing is selected until the pickup point button is pressed.
        pickupPointGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                pickupPointSelectedIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        amountText = findViewById(R.id.amount);
        // amount and count are inherited fields; setSummary overwrites amount and rewrites this
        // view when a new summary arrives.
        amountText.setText(amount);

        countText = findViewById(R.id.count);
        countText.setText(count);

        // Inherited; fills the discount and promotion views declared in BasketAbstract from the
        // current summary strings.
        checkIsDisscountAndFill();

        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        acceptButton = findViewById(R.id.finishButton);
        // Builds the availability request for whichever group is checked. Each branch first checks
        // that the fragment has a concrete choice, and if not shows a negative notification and
        // returns without starting the next screen.
        acceptButton.setOnClickListener(v -> {

            Intent intent = new Intent(BasketDeliveryMethod.this, BasketAvailabilityActivity.class);
            BasketAvailabilityRequest.Data data;

            if (checkedDeliveryGroup.equals(DeliveryGroups.PICKUP_PHARMACY.getValue())){

                int pharmacyId = 0;
                // If the cast or call throws, for example when the fragment is not a pharmacy
                // fragment, pharmacyId stays 0 and the choose-pharmacy message is shown.
                try {
                    pharmacyId = ((DeliveryMethodPharmacyFragment)fragment).getCurrentPharmacyId();
                } catch (Exception e) {

                }

                if (pharmacyId == 0) {
                    CroutonMaker.makeNegativeNotyfication(R.string.choose_pharmacy,this);
                    return;
                }

                // The pharmacy is looked up in the local store by id so its name and address can
                // travel in the delivery data.
                PharmacyActiveAndroid pharmacy = PharmaciesAAWrapper.getPharmacyById(pharmacyId);

                // Pharmacy pickup sends the pharmacy id, no pickup point id, and only the
                // profile's name and phone; the address fields are null. The form flags come from
                // the first pharmacy type, matching the type that was selected.
                data = new BasketAvailabilityRequest.Data(checkedDeliveryTypesInt, pharmacyId, null, promotionCode,
                        new BasketAvailabilityRequest.Data.Delivery(userProfile.getName(),userProfile.getSurname(),userProfile.getPhoneNumber(),
                                null,null,
                                null,null,null,
                                null,null,null,
                                pharmacyDeliveryTypes.get(0).getShowPersonalDataForm(), pharmacyDeliveryTypes.get(0).getShowInvoiceForm(), pharmacy.getName(), pharmacy.getAddress()));

            } else if (checkedDeliveryGroup.equals(DeliveryGroups.COURIER.getValue())){

                DeliveryAddress currentDeliver = ((DeliveryMethodDHLFragment)fragment).getCurrentDeliver();

                if (currentDeliver == null) {
                    CroutonMaker.makeNegativeNotyfication(R.string.choose_delivery_address,this);
                    return;
                }

                // Courier delivery sends pharmacy id 0 and the full address from the fragment. The
                // recipient label is first and last name joined by a space, e.g. "Anna" and
                // "Nowak" give "Anna Nowak".
                data = new BasketAvailabilityRequest.Data(checkedDeliveryTypesInt, 0, null, promotionCode, new BasketAvailabilityRequest.Data.Delivery(
                        currentDeliver.getFirstName(), currentDeliver.getLastName(), currentDeliver.getPhone(), currentDeliver.getBuildingNumber(),
                        currentDeliver.getPlaceNumber(), currentDeliver.getStreet(), currentDeliver.getCity(), currentDeliver.getActualZipCode(), currentDeliver.getCompanyName(),
                        currentDeliver.getCountryCode(), currentDeliver.getCountryName(), courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getShowPersonalDataForm(),
                        courierDeliveryTypes.get(courierGroup.getSelectedIndex()).getShowInvoiceForm(), currentDeliver.getFirstName() + " " + currentDeliver.getLastName(), currentDeliver.getAddress())
                );

                // The address id goes as a separate extra, outside the request data.
                intent.putExtra("ADDRESS_ID",currentDeliver.getId());

            } else if (checkedDeliveryGroup.equals(DeliveryGroups.PICKUP_POINT.getValue())){

                 String parcelShopId = ((DeliveryMethodPickupPointFragment)fragment).getCurrentPickupPointId();
                 String parcelShopAddress = ((DeliveryMethodPickupPointFragment)fragment).getCurrentPickupPointAddress();

                // An empty or null pickup point id means the user has not picked a point in the
                // fragment yet.
                if (TextUtils.isEmpty(parcelShopId)) {
                    CroutonMaker.makeNegativeNotyfication(R.string.choose_parcelshop,this);
                    return;
                }

                // Pickup point delivery sends the point id as the third argument and its address
                // in the label slot, with the last address argument null.
                data = new BasketAvailabilityRequest.Data(checkedDeliveryTypesInt, 0, parcelShopId, promotionCode,  new BasketAvailabilityRequest.Data.Delivery(userProfile.getName(),userProfile.getSurname(),userProfile.getPhoneNumber(),
                        null,null,
                        null,null,null,
                        null,null,null,
                        pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getShowPersonalDataForm(), pickupPointsDeliveryTypes.get(pickupPointSelectedIndex).getShowInvoiceForm(), parcelShopAddress, null));

            } else {
                // Reached when checkedDeliveryGroup is still empty, i.e. no method was applied or
                // clearRadio has run since.
                CroutonMaker.makeNegativeNotyfication(R.string.choose_method,this);
                return;
            }

            // Inherited helper that adds the basket's shared extras before the request data is
            // attached.
            buildIntent(intent);

            intent.putExtra("DATA", data);
            startActivityForResult(intent, CART_STEP_RESULT);

        });


        // Set after the listeners so it is never null when the accept handler reads it.
        // updateProfile replaces it once profile data arrives after onResume.
        userProfile = new UserProfile.Data();


        LocationPermissionGranter.grandPermission(this);
    }


    /**
     * Called at the end of every selection path. A pending discounts alert is dismissed first,
     * which closes the dialog whose confirm action led here. The info box is shown only for
     * non-empty text.
     */
    private void showOrHideInfoBox(String info) {
        if (alert!=null){
            alert.dismissWithAnimation();
        }
        if (info != null && !info.isEmpty()) {
            infoBox.setVisibility(VISIBLE);
            infoBox.setText(info);
        } else {
            infoBox.setVisibility(GONE);
        }
    }

    /**
     * Stores the latest profile; later pharmacy and pickup point requests read the name, surname
     * and phone from it.
     */
    @Override
    public void updateProfile(UserProfile.Data data) {
        userProfile = data;
    }

    /**
     * Shows the container and replaces its content with the current fragment. If the transaction
     * throws, for example when committing after the state was saved, the exception is dropped and
     * the container keeps its earlier content.
     */
    private void setFragment(){

        try {
            frameLayout.setVisibility(VISIBLE);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.delivery_method_container, fragment);
            fragmentTransaction.commit();
        } catch (Exception exception){

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requests the profile again on every resume, so the name and phone used in requests
        // follow any profile changes made while away.
        UserRestGetterController.getProfile(this);

        GoogleAnalyticsTracker.sendTrackScreen("ai_delivery_options", this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The action bar up button closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the availability step is passed up with an empty intent and this
        // screen closes. A non-OK result leaves the user here to change the choice. Other request
        // codes go to the detail fragment, if one exists.
        if (requestCode == CART_STEP_RESULT) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            }

        }  else {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Public toggles of the accept button; they do not touch checkedDeliveryGroup.
     */
    public void setForwardEnabled(boolean enabled){
        acceptButton.setEnabled(enabled);
    }

    public void setSummary(Basket.Summary summaryData) {

        // Rebuilds the three summary strings as the value's String.valueOf form followed by the
        // currency string. For example, a discount of 5.0 gives the rabat label + "5.0" +
        // currency.
        promotionCodeText = getString(R.string.rabat) + String.valueOf(summaryData.getSummaryDisscount()) + getString(R.string.currency);
        beforeDisscount = String.valueOf(summaryData.getSummaryBeforeDisscount()) + getString(R.string.currency);
        amount = String.valueOf(summaryData.getSummary()) + getString(R.string.currency);

        amountText.setText(amount);
        // Only amountText is rewritten directly; the discount views are refreshed by
        // checkIsDisscountAndFill from the strings just set.
        checkIsDisscountAndFill();
    }

    public void setVisibilityForwardLayout(int visibility){
        acceptButton.setVisibility(visibility);
    }

    /**
     * Refills the three lists from scratch on every call, so a repeated call from clearRadio does
     * not duplicate entries. Groups are matched by their exact name string; unrecognised names are
     * ignored and a repeated name replaces the earlier entries.
     */
    public void setDeliveryTypes(List<Basket.DeliveryGroup> groups){

        pharmacyDeliveryTypes.clear();
        courierDeliveryTypes.clear();
        pickupPointsDeliveryTypes.clear();

        Stream.of(groups).forEach(deliveryGroup -> {

            if (deliveryGroup.getGroup().equals("PICKUP_PHARMACY")){
                pharmacyDeliveryTypes.clear();
                pharmacyDeliveryTypes.addAll(deliveryGroup.getDeliveryTypes());
                // Price text is a fixed prefix, the group fee and the currency string; it is shown
                // even when the group is unavailable.
                priceDeliveryPharmacy.setText("od " + String.valueOf(deliveryGroup.getDeliveryFee()) + getString(R.string.currency));
                // An unavailable group is greyed out, its button label is replaced, and the tile
                // and button get listeners that only show the first type's unavailability alert.
                if (!deliveryGroup.getAvailable()) {
                    priceDeliveryPharmacy.setTextColor(getResources().getColor(R.color.gray_light));
                    pharmacy.setBackground(getResources().getDrawable(R.drawable.button_gray));
                    pharmacy.setText("Niedostępna");
                    pharmacyLayout.setOnClickListener(v -> NonAvailableAlertBuilder.buildNonAvailableAlertDialog(deliveryGroup.getDeliveryTypes().get(0),this));
                    pharmacy.setOnClickListener(v -> NonAvailableAlertBuilder.buildNonAvailableAlertDialog(deliveryGroup.getDeliveryTypes().get(0),this));
                }
            }

            if (deliveryGroup.getGroup().equals("COURIER")){
                courierDeliveryTypes.clear();
                courierDeliveryTypes.addAll(deliveryGroup.getDeliveryTypes());
                priceDeliveryDHL.setText("od " + String.valueOf(deliveryGroup.getDeliveryFee()) + getString(R.string.currency));
                if (!deliveryGroup.getAvailable()){
                    // The courier spinner is hidden for an unavailable group so no type can be
                    // picked from it.
                    courierGroupLayout.setVisibility(GONE);
                    priceDeliveryDHL.setTextColor(getResources().getColor(R.color.gray_light));
                    dhl.setBackground(getResources().getDrawable(R.drawable.button_gray));
                    dhl.setText("Niedostępna");
                    dhlLayout.setOnClickListener(v -> NonAvailableAlertBuilder.buildNonAvailableAlertDialog(deliveryGroup.getDeliveryTypes().get(0),this));
                    dhl.setOnClickListener(v -> NonAvailableAlertBuilder.buildNonAvailableAlertDialog(deliveryGroup.getDeliveryTypes().get(0),this));
                } else {
                    // The spinner shows each type's short name in list order, so spinner position
                    // equals the list index used by the courier handler.
                    ArrayList<String> names = new ArrayList<String>();

                    Stream.of(courierDeliveryTypes).forEach(deliveryType -> {
                        names.add(deliveryType.getShortName());
                    });
                    // The selection is reset to the first item on every rebuild; the courier
                    // handler saves and restores the index around clearRadio for this reason.
                    courierGroup.setSelectedIndex(0);
                    courierGroup.attachDataSource(names);
                }
            }

            if (deliveryGroup.getGroup().equals("PICKUP_POINT")){
                pickupPointsDeliveryTypes.clear();
                pickupPointsDeliveryTypes.addAll(deliveryGroup.getDeliveryTypes());

                priceDeliveryParcelShop.setText("od " + String.valueOf(deliveryGroup.getDeliveryFee()) + getString(R.string.currency));
                if (!deliveryGroup.getAvailable()){
                    pickupPointGroupLayout.setVisibility(GONE);
                    priceDeliveryParcelShop.setTextColor(getResources().getColor(R.color.gray_light));
                    pickupPoint.setBackground(getResources().getDrawable(R.drawable.button_gray));
                    pickupPoint.setText("Niedostępna");
                    pickupPointLayout.setOnClickListener(v -> NonAvailableAlertBuilder.buildNonAvailableAlertDialog(deliveryGroup.getDeliveryTypes().get(0),this));
                    pickupPoint.setOnClickListener(v -> NonAvailableAlertBuilder.buildNonAvailableAlertDialog(deliveryGroup.getDeliveryTypes().get(0),this));
                } else {
                    // Same name-to-index mapping for pickup points; pickupPointSelectedIndex
                    // indexes the same list order.
                    ArrayList<String> names = new ArrayList<String>();

                    Stream.of(pickupPointsDeliveryTypes).forEach(deliveryType -> {
                        names.add(deliveryType.getShortName());
                    });
                    pickupPointGroup.setSelectedIndex(0);
                    pickupPointGroup.attachDataSource(names);
                }
            }

        });
    }

    /**
     * Clears the selection state, restores all three tiles, buttons and spinner rows, and hides
     * the detail container. setDeliveryTypes is called again because the shared button backgrounds
     * set here overwrite the grey styling of unavailable groups. The rebuild also restores their
     * alert-only listeners.
     */
    private void clearRadio(){
        checkedDeliveryGroup = "";
        checkedDeliveryTypesInt = 0;
        frameLayout.setVisibility(GONE);
        pharmacyLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile));
        dhlLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile));
        pickupPointLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile));

        pharmacyLayout.setVisibility(VISIBLE);
        dhlLayout.setVisibility(VISIBLE);
        pickupPointLayout.setVisibility(VISIBLE);

        pharmacy.setBackgroundResource(R.drawable.button_dark_blue_shadow);
        dhl.setBackgroundResource(R.drawable.button_dark_blue_shadow);
        pickupPoint.setBackgroundResource(R.drawable.button_dark_blue_shadow);

        pharmacy.setVisibility(VISIBLE);
        dhl.setVisibility(VISIBLE);
        pickupPoint.setVisibility(VISIBLE);

        pickupPointGroupLayout.setVisibility(VISIBLE);
        courierGroupLayout.setVisibility(VISIBLE);

        setDeliveryTypes(basketDeliveryGroups);


        // Scrolls back to the top so the restored tiles are visible.
        scroll.fullScroll(ScrollView.FOCUS_UP);
    }

    public void scrollToBottom(){
        // Posted so the scroll runs after pending layout, when the final content height is known.
        scroll.post(() -> scroll.fullScroll(ScrollView.FOCUS_DOWN));
    }
}
