/*
 * Lists the user's orders in two sections, orders in realization and finished orders, each a list
 * view with a header showing a label and a count. onResume requests the orders on every resume.
 * updateOrderedList then replaces the in-realization entries, replaces or appends the finished
 * ones depending on offset, and sets fresh adapters on both lists. Tapping an entry opens an
 * OrderFragment for that order's id through MainActivity. The scroll view receives a reference to
 * this fragment.
 */
package pl.evtario.doz.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.OrdersHistoryRestGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.ListUtils;
import pl.evtario.doz.model.api.response.OrderInHistory;
import pl.evtario.doz.model.api.response.OrdersHistory;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.adapters.OrdersHistoryListAdapter;
import pl.evtario.doz.view.extensions.FixedListView;
import pl.evtario.doz.view.extensions.FixedLoadMoreListView;
import pl.evtario.doz.view.extensions.FixedScrollView;

public class OrdersHistoryFragment extends AbstractFragment {

    private View rootView;
    private View ordersHeader;
    private View newOrdersHeader;
    private LinearLayout emptyView;
    private FixedLoadMoreListView ordersListView;
    private FixedListView newOrdersListView;
    /**
     * Orders in realization, shown by newOrdersListView.
     */
    private ArrayList<OrderInHistory> ordersList;
    /**
     * Finished orders, shown by ordersListView.
     */
    private ArrayList<OrderInHistory> ordersInHistoryList;
    private OrdersHistoryListAdapter ordersListAdapter;
    private OrdersHistoryListAdapter newOrdersListAdapter;
    private TextView ordersHeaderText;
    private TextView ordersInHistoryHeaderText;
    private TextView ordersCountHeaderText;
    private TextView ordersInHistoryCountHeaderText;
    private FixedScrollView scrollView;
    /**
     * Zero means the next refresh replaces the finished list instead of appending to it.
     */
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState == null || rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_orders_history, container, false);
            ordersListView = (FixedLoadMoreListView) rootView.findViewById(R.id.orders_history_list);
            ordersInHistoryList = new ArrayList<>();
            newOrdersListView = (FixedListView) rootView.findViewById(R.id.new_orders_history_list);
            ordersList = new ArrayList<>();
            scrollView = rootView.findViewById(R.id.scrollojt);
            scrollView.setOrdersHistoryFragment(this);
            emptyView = (LinearLayout) rootView.findViewById(R.id.emptyOrdersView);
            // position 0 is the list header
            ordersListView.setOnItemClickListener((parent, view, position, id) -> {
                if (position == 0)
                    return;
                // Position 1 maps to index 0; the size check skips positions with no matching
                // entry.
                if (ordersInHistoryList.size() > position - 1)
                    if (ordersInHistoryList.get(position - 1) != null) {
                        OrderFragment offerFragment = new OrderFragment();
                        Bundle args = new Bundle();
                        args.putInt("ORDER_ID", ordersInHistoryList.get(position - 1).getOrder());
                        offerFragment.setArguments(args);
                        ((MainActivity) getActivity()).updateFragment(offerFragment);
                    }
            });
            newOrdersListView.setOnItemClickListener((parent, view, position, id) -> {
                if (position == 0)
                    return;
                if (ordersList.size() > position - 1)
                    if (ordersList.get(position - 1) != null) {
                        OrderFragment offerFragment = new OrderFragment();
                        Bundle args = new Bundle();
                        args.putInt("ORDER_ID", ordersList.get(position - 1).getOrder());
                        offerFragment.setArguments(args);
                        ((MainActivity) getActivity()).updateFragment(offerFragment);
                    }
            });
            // Headers are inflated without a parent and kept in fields; they are attached to the
            // lists only on the first non-empty refresh.
            ordersHeader = getActivity().getLayoutInflater().inflate(R.layout.listview_header, null);
            // The finished list's header holds the ordersInHistory texts, and the in-realization
            // header holds the ordersHeader texts.
            ordersInHistoryHeaderText = (TextView) ordersHeader.findViewById(R.id.headerText);
            ordersInHistoryCountHeaderText = (TextView) ordersHeader.findViewById(R.id.headerCount);
            newOrdersHeader = getActivity().getLayoutInflater().inflate(R.layout.listview_header, null);
            ordersHeaderText = (TextView) newOrdersHeader.findViewById(R.id.headerText);
            ordersCountHeaderText = (TextView) newOrdersHeader.findViewById(R.id.headerCount);
        }
        // Runs on every view creation, even when the earlier view is reused, so the title is
        // always set; the cast requires MainActivity as the host.
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString(R.string
            .titile_fragment_orders));
        return rootView;
    }

    /**
     * Results are ignored; the lists reload in onResume instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so coming back from an order's details shows its current
        // state.
        OrdersHistoryRestGetterController.getOrders(this);
        GoogleAnalyticsTracker.sendTrackScreen("ai_order_list", (AppCompatActivity) getActivity());
    }

    public void updateOrderedList(OrdersHistory orders) {
        // Responses that arrive after detaching are dropped, because getString and getActivity
        // below need the fragment attached.
        if (!isAdded())
            return;
        ordersList.clear();
        // With a non-zero offset, the finished orders are appended to those already held.
        if (offset == 0)
            ordersInHistoryList.clear();
        ordersInHistoryList.addAll(orders.getData().getOrdersHistory());

        ordersList.addAll(orders.getData().getOrders());
        // When both are empty only the empty view is shown; the lists, headers and load-more state
        // are left as they were.
        if (ordersList.isEmpty() && ordersInHistoryList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        // Example: three finished orders show the finished label followed by 3.
        ordersInHistoryHeaderText.setText(getString(R.string.finished) + ordersInHistoryList.size());
        ordersHeaderText.setText(getString(R.string.in_realization) + ordersList.size());
        // Each header view is added only once, on the first refresh.
        if (ordersListView.getHeaderViewsCount() == 0)
            ordersListView.addHeaderView(ordersHeader);
        if (newOrdersListView.getHeaderViewsCount() == 0)
            newOrdersListView.addHeaderView(newOrdersHeader);

        // A fresh adapter is created on each refresh, wrapping the same list objects.
        ordersListAdapter = new OrdersHistoryListAdapter(getActivity(), ordersInHistoryList, this);
        ordersListView.setAdapter(ordersListAdapter);

        newOrdersListAdapter = new OrdersHistoryListAdapter(getActivity(), ordersList, this);
        newOrdersListView.setAdapter(newOrdersListAdapter);

        // A section with no entries is hidden together with its header text.
        if (ordersInHistoryList.size() > 0) {
            ListUtils.setDynamicHeightOrders(ordersListView);
            ordersListView.setVisibility(View.VISIBLE);
            ordersInHistoryHeaderText.setVisibility(View.VISIBLE);
        } else {
            ordersListView.setVisibility(View.GONE);
            ordersInHistoryHeaderText.setVisibility(View.GONE);
        }
        if (ordersList.size() > 0) {
            ListUtils.setDynamicHeightOrders(newOrdersListView);
            newOrdersListView.setVisibility(View.VISIBLE);
            ordersHeaderText.setVisibility(View.VISIBLE);
        } else {
            newOrdersListView.setVisibility(View.GONE);
            ordersHeaderText.setVisibility(View.GONE);
        }
        // Tells the load-more list that loading has finished; the empty-result path returns before
        // reaching this.
        ordersListView.onLoadMoreComplete();
    }
}
