/*
 * Shows one med kit, whose id comes from the "MEDKIT_ID" intent extra, and refetches it on every
 * resume; the loaded kit arrives in successMetKitGet, which fills the header and rebuilds a
 * three-tab pager (products, pill reminders, verification) from it. A floating actions menu can
 * add a product through SearchActivity, open a new pill reminder, or send the kit's available
 * products to the basket. Prescription-refund (RXR) products take a separate path: they are
 * fetched by id and the refund dialog appears in updateProduct. The action-bar cart badge is
 * refreshed from ProductsCountAAWrapper. Until the first load succeeds medKitSet is null, and most
 * actions check it before use.
 */
package pl.evtario.doz.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.annimon.stream.Stream;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController;
import pl.evtario.doz.controller.api.manager.MedKitRestGetterController;
import pl.evtario.doz.controller.api.manager.MedKitRestRemoverController;
import pl.evtario.doz.controller.api.manager.MedKitRestVerifiController;
import pl.evtario.doz.controller.api.manager.ProductByIdRestGetterController;
import pl.evtario.doz.controller.builders.CounterFabBuilder;
import pl.evtario.doz.controller.builders.DefaultAlertBuilder;
import pl.evtario.doz.controller.builders.KitSetAlertBuilder;
import pl.evtario.doz.controller.builders.RefundationAlertBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.controller.tools.AmMonitorWrapper;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.enums.MedKitStatuses;
import pl.evtario.doz.enums.ProductStatusesEnum;
import pl.evtario.doz.enums.ProductTypeCodes;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.MedKitSet;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;
import pl.evtario.doz.view.extensions.ResizableViewPager;
import pl.evtario.doz.view.fragments.kitFragments.PillsRemindersMedKitFragment;
import pl.evtario.doz.view.fragments.kitFragments.ProductsMedKitFragment;
import pl.evtario.doz.view.fragments.kitFragments.VerificationMedKitFragment;
import pl.evtario.doz.view.interfaces.MedKitInterface;
import pl.evtario.doz.view.interfaces.MedKitProductEditorInterface;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;
import pl.evtario.doz.view.interfaces.ProductInterface;

/**
 * The activity passes itself to the REST controllers and alert builders, and the overridden
 * callbacks (successMetKitGet, successEdited, updateProduct, updateBasket) are where those results
 * are handled.
 */
public class MedKitSetActivity extends AbstractAppCompatActivity implements MedKitProductEditorInterface, ProductAddToCartInterface, ProductInterface, MedKitInterface {
    /**
     * Tab indexes must match the order in which setupViewPager adds fragments: products, then
     * reminders, then verification.
     */
    private static final int PRODUCTS_POSITION = 0;
    private static final int REMINDERS_POSITION = 1;
    private static final int VERIFICATION_POSITION = 2;
    /**
     * Request code for SearchActivity; onActivityResult only reacts to this code.
     */
    private static final int SEARCH_ACTVITY = 1;

    private ResizableViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    /**
     * Holds the most recently loaded kit; null until successMetKitGet first runs.
     */
    private MedKitSet medKitSet;
    private CoordinatorLayout coordinatorTabLayout;
    private Snackbar snackbar;
    private LinearLayout fulfilMedKitCardView;
    /**
     * Read from the intent in onCreate and replaced by the id inside each loaded kit.
     */
    private String medKitId;
    private Button addProduct;

    // Menu cart button
    private MenuItem cartItem;
    private TextView cartCountText;

    // FAB for setting activity
    private FloatingActionButton addProductToMedKitFAB;
    private FloatingActionButton addPillsReminderFAB;
    private FloatingActionButton addProductsToBasketKitFAB;
    private FloatingActionsMenu floatingActionsMenu;
    private LinearLayout lidLayout;

    private TextView sexAndAgeTv;
    private TextView nameTv, sexTV, ageTV;
    private ScrollView scroll;

    private MyGestureListener myGestureListener;

    /**
     * Last selected tab, kept so a pager rebuilt after a reload can reselect it.
     */
    private int currentPosition = PRODUCTS_POSITION;

    /**
     * Counts RXR products in the current basket run; a nonzero value stops goToBasket from opening
     * the basket so the refund dialogs can be shown.
     */
    private int rxProductsCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kit_set);
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), getString(R.string.your_med_kit));

        myGestureListener = new MyGestureListener(this);

        viewPager = (ResizableViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        coordinatorTabLayout = (CoordinatorLayout) findViewById(R.id.coordinator_tab_layout);
        fulfilMedKitCardView = (LinearLayout) findViewById(R.id.fulfil_med_kit);
        addProduct = (Button) findViewById(R.id.add_product);
        addProduct.setOnClickListener(v -> {
            addProductToMedKit();
        });
        sexAndAgeTv = (TextView) findViewById(R.id.sex_and_age_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        sexTV = (TextView) findViewById(R.id.sex_tv);
        ageTV = (TextView) findViewById(R.id.age_tv);
        scroll = (ScrollView) findViewById(R.id.scroll);

        // If "MEDKIT_ID" is absent the id stays null and onResume loads nothing.
        medKitId = getIntent().getExtras().getString("MEDKIT_ID");

        lidLayout = (LinearLayout) findViewById(R.id.lid);
        floatingActionsMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions_down);
        // The lid overlay is visible only while the FAB menu is expanded.
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                lidLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                lidLayout.setVisibility(View.GONE);
            }
        });

        addProductToMedKitFAB = (FloatingActionButton) findViewById(R.id.add_product_fab);
        addProductToMedKitFAB.setOnClickListener(v -> {
            addProductToMedKit();
            floatingActionsMenu.collapse();
        });

        addPillsReminderFAB = (FloatingActionButton) findViewById(R.id.add_to_pills_reminder_fab);
        addPillsReminderFAB.setOnClickListener(v -> {
            Intent intent = new Intent(this, NewPillReminderActivity.class);
            intent.putExtra("MEDKIT_ID", medKitId);
            startActivity(intent);
            floatingActionsMenu.collapse();
        });

        addProductsToBasketKitFAB = (FloatingActionButton) findViewById(R.id.add_to_cart_fab);
        addProductsToBasketKitFAB.setOnClickListener(v -> {
            // Reset on every click so the count reflects this run only; the menu collapses even
            // when no kit is loaded.
            rxProductsCount = 0;
            floatingActionsMenu.collapse();
            if (medKitSet == null) {
                return;
            }
            // Only products with a non-null availability equal to AVAILABLE (case ignored) are
            // sent. Example: an unavailable item, an available RXR item and an available non-RXR
            // item give one product fetch, one addToBasket call and rxProductsCount = 1, so the
            // basket is not opened.
            Stream.of(medKitSet.getData().getMedKitProducts())
                    .filter(value -> value.getAvailable() != null)

                    .filter(value -> value.getAvailable().equalsIgnoreCase(ProductStatusesEnum.AVAILABLE.toString()))
                    .forEach(
                            value -> {
                                // RXR products are not added directly; showRefundationAlert
                                // fetches the product, and the refund dialog is built in
                                // updateProduct.
                                if (value.getProductType().equalsIgnoreCase(ProductTypeCodes.RXR.toString())) {
                                    showRefundationAlert(Integer.parseInt(value.getProductId()));
                                    rxProductsCount++;
                                } else {
                                    // Product id and price are parsed from strings, so a
                                    // non-numeric value throws here. "ai_medkit" is the same label
                                    // used for screen tracking.
                                    AddToBasketRestSetterController.addToBasket(this, Integer.parseInt(value.getProductId()), value.getName(), Float.parseFloat(value.getPrice()), "ai_medkit");
                                }
                            }
                    );
            // Runs after the loop, so rxProductsCount already holds every RXR product found in
            // this run.
            goToBasket();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a kit id nothing is loaded.
        if (medKitId == null) {
            return;
        } else {
            // The kit is reloaded on every resume, so changes made in screens opened from here
            // appear on return.
            MedKitRestGetterController.getMedKit(medKitId, this);
        }
        // Before the options menu exists cartItem is null; updateCart swallows the resulting
        // exception.
        updateCart();
        GoogleAnalyticsTracker.sendTrackScreen("ai_medkit", this);
    }

    public void showVerifiSnackBar() {
        // The prompt appears only for a loaded kit that has at least one product.
        if (medKitSet != null && medKitSet.getData().getMedKitProducts().size() > 0) {
            // An indefinite snackbar stays until dismissed; successVerified dismisses it.
            snackbar = Snackbar.make((CoordinatorLayout) findViewById(R.id.coordinator_layout), getResources().getString(R.string.verify_snack_message), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.verify), v -> showVerifiDialog())
                    .setActionTextColor(getResources().getColor(R.color.orange));
            // Get the Snackbar's text view
            TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            // A smaller text size and four lines let the longer verification message fit.
            tv.setTextSize(12);
            tv.setLines(4);
            snackbar.show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_kit_set, menu);

        // The cart entry uses a custom action view, and both its image and its layout open the
        // basket.
        RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_cart));
        cartCountText = (TextView) badgeLayout.findViewById(R.id.count_menu_text);
        // The count is a string; updateCart compares it with "0".
        cartCountText.setText(ProductsCountAAWrapper.getCount());

        ImageView cartImage = (ImageView) badgeLayout.findViewById(R.id.cart_menu_image);
        cartImage.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), BasketActivity.class));
        });

        RelativeLayout cartMenuLayout = (RelativeLayout) badgeLayout.findViewById(R.id.cart_menu_layout);
        cartMenuLayout.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), BasketActivity.class));
        });

        cartItem = menu.findItem(R.id.action_cart);
        // cartItem is only assigned here, so this call is the first that can actually set the
        // badge's visibility.
        updateCart();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.edit:
                // The edit dialog is prefilled with the loaded name, sex and age id; it does
                // nothing before the kit loads.
                if (medKitSet != null) {
                    new KitSetAlertBuilder().buildKitSetEditAlertDialog(this, medKitId, medKitSet.getData().getName(), medKitSet.getData().getSex(), medKitSet.getData().getAgeId());
                }
                return true;
            case R.id.delete:
                new DefaultAlertBuilder(this)
                        .setTitleText(getString(R.string.delete_kit_title))
                        .setContentText(getString(R.string.delete_kit_text))
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmClickListener(sweetAlertDialog1 -> {
                            // Removal is requested first, and successRemoved closes the screen.
                            MedKitRestRemoverController.removeMedKit(medKitId, this);
                            // Reported only when the kit has loaded before delete is chosen.
                            if (medKitSet != null) {
                                AmMonitorWrapper.sendRemoveMedKit(medKitSet.getData().getName(), this);
                            }
                            sweetAlertDialog1.dismissWithAnimation();
                        })
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Closes the screen once the kit has been removed.
     */
    public void successRemoved() {
        finish();
    }

    @Override
    public void successEdited() {
        CroutonMaker.makePositiveNotyfication(getString(R.string.changes_save), this);
        // Reloads the kit so the header and tabs show the edited values.
        MedKitRestGetterController.getMedKit(medKitId, this);
    }

    private void addProductToMedKit() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("IS_KIT_SEARCH", true);
        if (medKitSet != null) {
            intent.putExtra("KIT_NAME", medKitSet.getData().getName());
        }
        // The result comes back through onActivityResult under SEARCH_ACTVITY.
        startActivityForResult(intent, SEARCH_ACTVITY);
    }

    public void successVerified() {
        // Reloads the kit to show its new verification status; the pending verification prompt is
        // then closed.
        MedKitRestGetterController.getMedKit(medKitId, this);
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void successMetKitGet(MedKitSet medKitSet) {
        // The pager is built from the parameter, before the field is replaced.
        setupViewPager(medKitSet);
        this.medKitSet = medKitSet;
        medKitId = medKitSet.getData().getId();
        nameTv.setText(medKitSet.getData().getName());
        if (medKitSet.getData().getSexDictionary() != null) {
            sexTV.setText(medKitSet.getData().getSexDictionary());
        } else {
            sexTV.setVisibility(View.GONE);
        }
        if (medKitSet.getData().getAgeName() != null) {
            ageTV.setText(medKitSet.getData().getAgeName());
        } else {
            ageTV.setVisibility(View.GONE);
        }
        // An empty kit shows the fill-in card instead of the tabs, with sex and age joined by " /
        // " in the card.
        if (medKitSet.getData().getMedKitProducts().size() <= 0) {
            fulfilMedKitCardView.setVisibility(View.VISIBLE);
            coordinatorTabLayout.setVisibility(View.GONE);
            sexAndAgeTv.setText(medKitSet.getData().getSexDictionary() + " / " + medKitSet.getData().getAgeName());
        } else {
            fulfilMedKitCardView.setVisibility(View.GONE);
            coordinatorTabLayout.setVisibility(View.VISIBLE);
        }

        // The counter FAB is rebuilt from the fresh kit on each load.
        new CounterFabBuilder().buildForMedKitActivity(this, medKitSet);

        // Brings the scroll view back to the top after each reload.
        scroll.fullScroll(View.FOCUS_UP);
        scroll.smoothScrollTo(0, 0);
    }

    private void setupViewPager(MedKitSet medKitSet) {

        // A new adapter and new fragments are created on every load, so each page receives the
        // latest kit.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.notifyDataSetChanged();

        Bundle medKitSetBundle = new Bundle();
        // A single bundle is shared by all three fragments as their arguments.
        medKitSetBundle.putSerializable("MED_KIT_SET", medKitSet);
        ProductsMedKitFragment productsPage = new ProductsMedKitFragment();
        productsPage.setArguments(medKitSetBundle);
        productsPage.setMedKitSetActivity(this);
        adapter.addFragment(productsPage, getString(R.string.products_tab));
        PillsRemindersMedKitFragment remindersPage = new PillsRemindersMedKitFragment();
        remindersPage.setArguments(medKitSetBundle);
        adapter.addFragment(remindersPage, getString(R.string.reminder_tab));
        VerificationMedKitFragment verificationPage = new VerificationMedKitFragment();
        verificationPage.setArguments(medKitSetBundle);
        verificationPage.setMedKitSetActivity(this);
        adapter.addFragment(verificationPage, getString(R.string.interactions_tab));

        // The adapter is cleared first so the pager drops its old pages before the new adapter is
        // attached.
        viewPager.setAdapter(null);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Tabs are recreated from the adapter titles, then each gets a custom view below.
        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // A null interactions list counts as 0; the products count is passed as a string.
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i, medKitSet.getData().getProductsCount(), (medKitSet.getData().getMedkitInteractions() == null ? 0 : medKitSet.getData().getMedkitInteractions().size()), medKitSet.getData().getMedKitPillsReminders().size(), medKitSet));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Exceptions from tab views that lack the expected children are ignored, so
                // highlighting may simply not change.
                try {
                    View view = tab.getCustomView();
                    ImageView tabIndicator = (ImageView) view.findViewById(R.id.tab_indicator);
                    tabIndicator.setVisibility(View.VISIBLE);

                    LinearLayout tabLayout = (LinearLayout) view.findViewById(R.id.tab);
                    tabLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile_orange_white));

                    // Stored so the next rebuild can return to this tab.
                    currentPosition = tab.getPosition();

                } catch (Exception e) {
                    // nothing to do here
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    View view = tab.getCustomView();
                    ImageView tabIndicator = (ImageView) view.findViewById(R.id.tab_indicator);
                    tabIndicator.setVisibility(View.INVISIBLE);

                    LinearLayout tabLayout = (LinearLayout) view.findViewById(R.id.tab);
                    tabLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile));
                } catch (Exception e) {
                    // nothing to do here
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The rebuilt pager starts on products, so only a later tab needs an explicit select.
        if (currentPosition > PRODUCTS_POSITION) {
            tabLayout.getTabAt(currentPosition).select();
        }
    }

    public void showVerifiDialog() {
        // An empty kit gets a negative notice instead of the confirmation dialog.
        if (medKitSet.getData().getMedKitProducts().size() <= 0) {
            CroutonMaker.makeNegativeNotyfication(getString(R.string.no_products_in_set), this);
        } else {
            new DefaultAlertBuilder(this)
                    .setTitleText(getString(R.string.verification))
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.send))
                    .setContentText(getString(R.string.verification_content))
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // On confirm the kit is sent for verification; success arrives in
                        // successVerified.
                        MedKitRestVerifiController.verifiMedKit(this, medKitId);
                        sweetAlertDialog.dismissWithAnimation();
                    })
                    .show();
        }
    }

    /**
     * Pages and titles are held in two lists that share the same index.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * Starts at -1 so the first setPrimaryItem call always re-measures the pager.
         */
        private int mCurrentPosition = -1;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Re-measuring happens only when the primary page changes; repeated calls for the same
            // page skip it.
            if (position != mCurrentPosition) {
                ResizableViewPager pager = (ResizableViewPager) container;
                mCurrentPosition = position;
                // The pager height is set to this value before it measures the current page.
                pager.setmHeight(50000);
                pager.measureCurrentView();
            }
        }

        /**
         * Builds one tab's custom view. Highlighting depends on mCurrentPosition at build time,
         * and the counts are only used for their own positions.
         */
        public View getTabView(int position, String productsCount, int interactionsCount, int remindersCount, MedKitSet medKitSet) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.medkit_tabview, null);
            TextView tv = (TextView) v.findViewById(R.id.tab_name);
            TextView countTv = (TextView) v.findViewById(R.id.tab_count);
            ImageView tabImage = (ImageView) v.findViewById(R.id.tab_image);
            ImageView tabIndicator = (ImageView) v.findViewById(R.id.tab_indicator);
            LinearLayout tabLayout = (LinearLayout) v.findViewById(R.id.tab);
            if (position == this.mCurrentPosition) {
                tabIndicator.setVisibility(View.VISIBLE);
                tabLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile_orange_white));
            } else {
                tabIndicator.setVisibility(View.INVISIBLE);
                tabLayout.setBackground(getResources().getDrawable(R.drawable.border_dashboard_tile));
            }
            // for collides zone
            if (position == VERIFICATION_POSITION) {
                tv.setText(getString(R.string.interactions_tab));
                if (medKitSet.getData().getStatus().equalsIgnoreCase(MedKitStatuses.FOUND_PROBLEM.toString())) {
                    countTv.setText(String.valueOf(interactionsCount));
                    tabImage.setImageResource(R.drawable.error_found);
                } else if (medKitSet.getData().getStatus().equalsIgnoreCase(MedKitStatuses.VERIFIED.toString())) {
                    countTv.setText("0");
                    tabImage.setImageResource(R.drawable.verified);
                } else if (medKitSet.getData().getStatus().equalsIgnoreCase(MedKitStatuses.IN_VERIFICATION.toString())) {
                    countTv.setText("W WERYFIKACJI");
                    tabImage.setImageResource(R.drawable.in_verification);
                } else {
                    countTv.setText("ZWERYFIKUJ");
                    tabImage.setImageResource(R.drawable.in_verification);
                }
            } else if (position == PRODUCTS_POSITION) {
                tv.setText(getString(R.string.products_tab));
                countTv.setText(productsCount);
                tabImage.setImageResource(R.drawable.med_kit_product);
            } else if (position == REMINDERS_POSITION) {
                tv.setText(getString(R.string.reminder_tab));
                countTv.setText(String.valueOf(remindersCount));
                tabImage.setImageResource(R.drawable.med_kit_reminder);
            }
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged recreate every page rather than
            // keep old fragments.
            return POSITION_NONE;
        }
    }

    /**
     * After a product is deleted, the kit is reloaded so the lists and counts update.
     */
    public void afterProductDeleteSuccess() {
        CroutonMaker.makePositiveNotyfication(getContext().getString(R.string.deleted_from_set), getContext());
        MedKitRestGetterController.getMedKit(medKitId, this);
    }

    public void updateCart() {
        try {
            // A count of exactly "0" hides the cart item; any other string shows it. Failures,
            // such as before the menu is created, are ignored.
            if (ProductsCountAAWrapper.getCount().equalsIgnoreCase("0")) {
                cartItem.setVisible(false);
            } else {
                cartItem.setVisible(true);
            }
            cartCountText.setText(ProductsCountAAWrapper.getCount());
        } catch (Exception e) {
            // nothing to do here
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity touch events are passed to the gesture detector, whose result becomes the
        // return value.
        return myGestureListener.getDetector().onTouchEvent(event);
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

        GestureDetector gDetector;

        public MyGestureListener(Context context) {
            this(context, null);
        }

        /**
         * When no detector is given, one is created with this listener as its callback target.
         */
        public MyGestureListener(Context context, GestureDetector gestureDetector) {
            if (gestureDetector == null)
                gestureDetector = new GestureDetector(context, this);
            gDetector = gestureDetector;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            return gDetector.onTouchEvent(event);
        }

        public GestureDetector getDetector() {
            return gDetector;
        }
    }

    public void showRefundationAlert(int productId) {
        // Only starts the product fetch; the dialog itself is built in updateProduct.
        ProductByIdRestGetterController.getProduct(productId, this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the product search shows the added-to-set notice.
        if (requestCode == SEARCH_ACTVITY && resultCode == RESULT_OK) {
            CroutonMaker.makePositiveNotyfication(getContext().getString(R.string.added_to_set), getContext());
        }
    }

    @Override
    public void updateProduct(Product product) {
        // Builds the refund dialog for the fetched RXR product.
        RefundationAlertBuilder.buildRefundationAlertDialog(product, this, MedKitSetActivity.this, product.getName());
    }

    private void goToBasket() {
        updateCart();
        // The basket opens only when no RXR product is waiting for its refund dialog.
        if (rxProductsCount <= 0) {
            startActivity(new Intent(getApplicationContext(), BasketActivity.class));
        }
    }

    @Override
    public void updateBasket(Basket.Data data) {
        // Confirms the basket change with a notice and refreshes the badge count.
        CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, this);
        updateCart();
    }
}
