/*
 * Inflates the list, sets the action bar title and requests the consents. updateConsents joins the
 * two consent groups into one list and hands it to a new adapter on each reply. The adapter
 * reports a saved switch through setStatusSuccess. That shows a positive notice in the container
 * the fragment was inflated into.
 */
package pl.evtario.doz.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.ConsentListRestGetterController;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.model.api.response.Consent;
import pl.evtario.doz.model.api.response.ConsentList;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.adapters.ConsentRecyclerViewAdapter;
import pl.evtario.doz.view.interfaces.ConsentInterface;

/**
 * The client's consents with their switches: the regulations first, then the other consents. Each
 * switch sends its new state at once (ConsentRecyclerViewAdapter).
 */
public class ConsentsFragment extends AbstractFragment implements ConsentInterface {

    private RecyclerView consentsList;
    /**
     * Parent passed to onCreateView, kept as the place where notices appear.
     */
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consents, container, false);
        this.container = container;
        consentsList = view.findViewById(R.id.consents_list);
        consentsList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The host must be MainActivity; the cast throws otherwise.
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString(R.string.titile_fragment_consents));

        // The reply comes back through updateConsents.
        ConsentListRestGetterController.getConsents(this);
        return view;
    }

    /**
     * Ignored once the fragment is no longer attached.
     */
    public void updateConsents(ConsentList consentList) {
        // A reply without data leaves the list as it was.
        if (!isAdded() || consentList.getData() == null) return;
        // Null groups are skipped, so either group alone still shows, and two nulls give an empty
        // list.
        List<Consent> consents = new ArrayList<>();
        if (consentList.getData().getRegulationsList() != null) {
            consents.addAll(consentList.getData().getRegulationsList());
        }
        if (consentList.getData().getConsentsList() != null) {
            consents.addAll(consentList.getData().getConsentsList());
        }
        // A fresh adapter per reply replaces the whole list.
        consentsList.setAdapter(new ConsentRecyclerViewAdapter(consents, this));
    }

    /**
     * A switch's new state was saved.
     */
    @Override
    public void setStatusSuccess() {
        if (!isAdded()) return;
        CroutonMaker.makePositiveNotyficationInFragment(R.string.correct, getContext(), container);
    }
}
