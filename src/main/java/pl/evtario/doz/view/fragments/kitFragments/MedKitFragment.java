/*
 * Shows the user's kits and the products whose expiry is near, and lets the user open, create or
 * edit them. onCreateView wires up the kit list, the horizontal stack of near-expiry products, the
 * empty-state card and two buttons that open the same kit-creation dialog. onResume and
 * successEdited request the dashboard from MedKitDashboardRestGetterController, passing this
 * fragment. updateMedKitList(MedKitDashboard) then rebuilds the kit list adapter, refills the
 * near-expiry product list in place and sets which sections are visible. Opening a kit, by a tap
 * or after one is added, starts MedKitSetActivity with the kit id under the MEDKIT_ID extra.
 */
package pl.evtario.doz.view.fragments.kitFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.MedKitDashboardRestGetterController;
import pl.evtario.doz.controller.builders.KitSetAlertBuilder;
import pl.evtario.doz.controller.builders.ProductKitSetAlertBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.ListUtils;
import pl.evtario.doz.model.api.response.MedKit;
import pl.evtario.doz.model.api.response.MedKitDashboard;
import pl.evtario.doz.model.api.response.MedKitList;
import pl.evtario.doz.model.api.response.MedKitProduct;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.MedKitSetActivity;
import pl.evtario.doz.view.adapters.MedKitListAdapter;
import pl.evtario.doz.view.adapters.StackProductsListAdapter;
import pl.evtario.doz.view.fragments.AbstractFragment;
import pl.evtario.doz.view.interfaces.MedKitListInterface;
import pl.evtario.doz.view.interfaces.MedKitProductEditorInterface;

/**
 * The fragment passes itself to the dialog builders, the adapters and the dashboard controller
 * through the two interfaces it implements.
 */
public class MedKitFragment extends AbstractFragment implements MedKitListInterface, MedKitProductEditorInterface {

    private ListView setsListView;
    /**
     * Each dashboard response reassigns this list rather than refilling it, and a new adapter is
     * built around the new list.
     */
    private ArrayList<MedKit> medKitList;
    private FloatingActionButton addMedKitFAB;
    private MedKitListAdapter medKitListAdapter;
    private CardView fulfilCardView;
    /**
     * Created once in onCreateView and afterwards only cleared and refilled, because
     * stackProductsListAdapter keeps this same list instance.
     */
    private ArrayList<MedKitProduct> stackProductsList;
    private StackProductsListAdapter stackProductsListAdapter;
    private TwoWayView productsStackView;
    private LinearLayout expirationDateLayout;
    private Button addFirstMedKit;
    /**
     * The parent view group given to onCreateView, kept so updateCart can show its notification in
     * it; Android passes null here when there is no parent.
     */
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_kit, container, false);
        // Casts the host to MainActivity, so any other host activity fails here with a
        // ClassCastException.
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString(R.string.titile_fragment_kit));
        fulfilCardView = (CardView) view.findViewById(R.id.fulfil_med_kit);
        this.container = container;
        addFirstMedKit = (Button) view.findViewById(R.id.add_first_med_kit);
        // This empty-state button and the floating button below open the same creation dialog.
        addFirstMedKit.setOnClickListener(view1 -> new KitSetAlertBuilder()
                .buildKitSetAlertDialog(this)
        );
        setsListView = (ListView) view.findViewById(R.id.set_list);
        // The position indexes medKitList, which stays null until the first dashboard response
        // arrives; it must match the adapter built from that same list.
        setsListView.setOnItemClickListener((adapterView, view1, position, id) -> {
            Intent intent = new Intent(getActivity(), MedKitSetActivity.class);
            intent.putExtra("MEDKIT_ID", medKitList.get(position).getId());
            startActivity(intent);
        });
        expirationDateLayout = (LinearLayout) view.findViewById(R.id.expiration_date_layout);
        addMedKitFAB = (FloatingActionButton) view.findViewById(R.id.add_med_kit);
        addMedKitFAB.setOnClickListener(view12 -> new KitSetAlertBuilder().buildKitSetAlertDialog(this));
        stackProductsList = new ArrayList<>();
        productsStackView = (TwoWayView) view.findViewById(R.id.products_stack_view);
        stackProductsListAdapter = new StackProductsListAdapter(getContext(), stackProductsList, this);
        productsStackView.setAdapter(stackProductsListAdapter);
        productsStackView.setOnItemClickListener((adapterView, view12, position, id) -> {
            // Passes the tapped product and its kit name to the edit dialog, reading both from the
            // list the stack adapter displays.
            ProductKitSetAlertBuilder.buildKitSetEditAlertDialog(this, stackProductsList.get(position), getContext(), stackProductsList.get(position).getMedkitName());

        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the dashboard on every resume, so the screen refreshes each time the fragment
        // returns to the foreground.
        MedKitDashboardRestGetterController.getMedKitDashboard(this);
        GoogleAnalyticsTracker.sendTrackScreen("ai_medkit_list", (AppCompatActivity) getActivity());
    }

    @Override
    public void updateMedKitList(MedKitList medKitList) {
    }

    public void updateMedKitList(MedKitDashboard medKitDashboard) {
        try {
            // The cast requires getMedKitList to return an ArrayList at runtime.
            medKitList = (ArrayList<MedKit>) medKitDashboard.getData().getMedKitList();
            medKitListAdapter = new MedKitListAdapter(medKitList, this);
            setsListView.setAdapter(medKitListAdapter);
            // Runs after setAdapter, so it receives the list view already holding the new adapter.
            ListUtils.setDynamicHeightKit(setsListView);
            // Clearing and then adding keeps the list instance the stack adapter holds, and the
            // notify call makes the stack redraw from it.
            stackProductsList.clear();
            stackProductsList.addAll(medKitDashboard.getData().getShortExpiryDateProducts());
            stackProductsListAdapter.notifyDataSetChanged();
            // For example, two near-expiry products show the expiry section and zero products hide
            // it.
            if (medKitDashboard.getData().getShortExpiryDateProducts().size() > 0) {
                expirationDateLayout.setVisibility(View.VISIBLE);
            } else {
                expirationDateLayout.setVisibility(View.GONE);
            }
            // The fill-in card is the empty state: it is visible when the response has no kits and
            // hidden once there is at least one.
            if (medKitList.size() > 0) {
                fulfilCardView.setVisibility(View.GONE);
            } else {
                fulfilCardView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void addedMedKitSet(String id) {
        Intent intent = new Intent(getActivity(), MedKitSetActivity.class);
        intent.putExtra("MEDKIT_ID", id);
        startActivity(intent);
    }

    /**
     * Shows a basket notification in the saved container, then asks MainActivity to refresh its
     * cart.
     */
    public void updateCart() {
        CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, getContext(), container);
        ((MainActivity) getActivity()).updateCart();
    }

    @Override
    public Object getSystemService(String name) {
        return getActivity().getSystemService(name);
    }

    @Override
    public void successAddedProductToSet() {
    }

    @Override
    public void successEdited() {
        MedKitDashboardRestGetterController.getMedKitDashboard(this);
    }
}
