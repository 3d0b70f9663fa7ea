/*
 * Shows the user's favourite products in a swipeable list and fetches that list again from the
 * server every time the fragment resumes. The fetched products are copied into productList, which
 * the adapter, the row-click handler and the swipe-menu handlers all index by list position.
 * Swiping a row shows a "remove from favourites" action, plus a "show replacements" action for
 * rows whose view type includes replacements. Any add-or-remove notification triggers a full
 * reload, so the list on screen follows the server rather than being edited locally.
 */
package pl.evtario.doz.view.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.FavoriteProductsRestGetterController;
import pl.evtario.doz.controller.api.manager.ProductFromFavoritesRestRemoverController;
import pl.evtario.doz.controller.builders.DefaultAlertBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.enums.ProductMenuType;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.ProductActivity;
import pl.evtario.doz.view.activities.ReplacementsActivity;
import pl.evtario.doz.view.adapters.ProductsListAdapterNew;
import pl.evtario.doz.view.extensions.LoadMoreListView;
import pl.evtario.doz.view.interfaces.FavouritesOrReplacementsInterface;
import pl.evtario.doz.view.interfaces.ProductsList;

public class ProductsFavouritesFragment extends AbstractFragment implements ProductsList, FavouritesOrReplacementsInterface {

    /**
     * Visible only when the most recent list passed to updateFavoriteProductsList was empty.
     */
    private LinearLayout emptyView;
    private LoadMoreListView productsListView;
    private ProductsListAdapterNew productsListAdapter;
    /**
     * The adapter is given this same instance, so updates must change its contents in place rather
     * than assign a new list.
     */
    private ArrayList<Product> productList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_products_ordered, container, false);
        this.emptyView = rootView.findViewById(R.id.emptyFavouritesView);
        productsListView = rootView.findViewById(R.id.productsListView);
        // Created before the adapter because the adapter keeps a reference to this list.
        productList = new ArrayList<Product>();
        productsListAdapter = new ProductsListAdapterNew(getActivity(), productList, this, false, true, "ai_shop_fav");

        productsListView.setAdapter(productsListAdapter);
        productsListView.setOnItemClickListener((parent, view, position, id) -> {
            final Intent intent = new Intent(getActivity(), ProductActivity.class);
            intent.putExtra("PRODUCT_ID", Integer.valueOf(productList.get(position).getId()));
            startActivity(intent);
        });
        // Installs the swipe menu and its listeners. It runs again after each data refresh.
        updateMenu();

        // Casts the host to MainActivity, so this fragment only works inside that activity; any
        // other host throws ClassCastException.
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString(R.string.titile_fragment_favourite_products));

        return rootView;

    }

    /**
     * Builds swipe-menu items per row view type and wires the menu-click and open/close listeners
     * that update each row's slider indicator.
     */
    private void updateMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = menu -> {
            // create "delete from favourites" item
            SwipeMenuItem openItem = new SwipeMenuItem(
                    getActivity());
            // set item background
            openItem.setBackground(new ColorDrawable(getResources().getColor(
                    R.color.orange)));
            // set item width
            openItem.setWidth(getResources().getDisplayMetrics().densityDpi / 2);
            // set item title
            openItem.setTitle(getResources().getString(R.string.delete_from_favorites));
            // set item title fontsize
            openItem.setTitleSize(12);
            // set item title font color
            openItem.setTitleColor(getResources().getColor(R.color.white));
            // set item icon
            openItem.setIcon(R.drawable.delete_basket_swipe);
            // add to menu
            menu.addMenuItem(openItem);

            // Only these four replacement-related view types get a second item. All other rows
            // have just one item, so menu index 1 can only come from these rows.
            if (menu.getViewType() == ProductMenuType.FAVOURITE_AND_REPLACEMENTS_AND_AVAILABILITY.getValue()
                    || menu.getViewType() == ProductMenuType.REPLACEMENTS.getValue()
                    || menu.getViewType() == ProductMenuType.FAVOURITE_AND_REPLACEMENTS.getValue()
                    || menu.getViewType() == ProductMenuType.REPLACEMENTS_AND_AVAILABILITY.getValue()) {
                // create "show replacements" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.orange)));
                // set item width
                deleteItem.setWidth(getResources().getDisplayMetrics().densityDpi / 2);
                // set item title
                deleteItem.setTitle(getResources().getString(R.string.show_replacements));
                deleteItem.setTitleSize(12);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setIcon(R.drawable.replacements);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        productsListView.setMenuCreator(creator);
        // step 2. listener item click event
        productsListView.setOnMenuItemClickListener((position, menu, index) -> {
            // The index follows the order in which items were added: 0 is remove, 1 is
            // replacements.
            switch (index) {
                case 0:
                    // delete
                    try {
                        // productList is not edited here; the row only disappears when the list is
                        // fetched again after the removal callback.
                        ProductFromFavoritesRestRemoverController.removeProductFromFavorites(Integer.valueOf(productList.get(position).getId()), ProductsFavouritesFragment.this);
                    } catch (Exception e) {

                    }
                    break;
                case 1:
                    final Intent intent = new Intent(getActivity(), ReplacementsActivity.class);
                    intent.putExtra("PRODUCT_ID", productList.get(position).getId());
                    intent.putExtra("PRODUCT_NAME", productList.get(position).getName());
                    startActivity(intent);
                    break;
            }

            // After any menu action, the row's slider is reset to its closed look, matching
            // onMenuClose.
            ImageView img = productsListAdapter.getViewByPosition(position, productsListView).findViewById(R.id.slider);
            img.setImageResource(R.drawable.slider);
            img.setBackgroundColor(getResources().getColor(R.color.white));

            // In SwipeMenuListView, returning false lets the menu close after the click.
            return false;
        });
        // Keeps each row's slider image in step with its menu: an orange open icon while the menu
        // is open, and a white closed icon after it closes. The "/ 2" width above is in pixels, so
        // on a 480 dpi screen each item is 240 px wide, about half an inch on any density.
        productsListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                // If the row view cannot be found, the failure is ignored and the indicator stays
                // as it is.
                try {
                    ImageView img = productsListAdapter.getViewByPosition(position, productsListView).findViewById(R.id.slider);
                    img.setImageResource(R.drawable.slider_open);
                    img.setBackgroundColor(getResources().getColor(R.color.orange));
                } catch (Exception e) {

                }
            }

            @Override
            public void onMenuClose(int position) {
                try {
                    ImageView img = productsListAdapter.getViewByPosition(position, productsListView).findViewById(R.id.slider);
                    img.setImageResource(R.drawable.slider);
                    img.setBackgroundColor(getResources().getColor(R.color.white));
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Called with a freshly fetched list. An empty list shows the empty view, but the list and
     * adapter are still cleared so stale rows go away.
     */
    public void updateFavoriteProductsList(ArrayList<Product> list) {
        try {
            if (list.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Clear-then-add keeps the instance the adapter holds, and notifyDataSetChanged then
            // redraws the rows.
            productList.clear();
            productList.addAll(list);
            productsListAdapter.notifyDataSetChanged();
            // Reinstalls the menu creator so menus are rebuilt for the new rows and their view
            // types.
            updateMenu();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume means that coming back from the product or replacements
        // screens shows the current favourites.
        FavoriteProductsRestGetterController.getFavoriteProducts(this);
        // This screen tag is the same one passed to the adapter.
        GoogleAnalyticsTracker.sendTrackScreen("ai_shop_fav", (AppCompatActivity) getActivity());
    }

    @Override
    public void updateCart() {
        try {
            // Forwards cart refreshes to the hosting MainActivity. The cast or call failing is
            // ignored.
            final MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.updateCart();
        } catch (Exception e) {
        }
    }

    @Override
    public void updateWaiting() {
        // updateWaiting does nothing more than refetch the whole favourites list.
        FavoriteProductsRestGetterController.getFavoriteProducts(this);
    }

    @Override
    public void afterAddOrRemoveToFavorites(String productId, boolean removed) {
        // productId and removed are ignored. Every change reloads the full list.
        updateWaiting();
    }

    @Override
    public void afterNotyfiIfAvailable(String productId) {
        // Only shows a confirmation alert; the list is not reloaded.
        new DefaultAlertBuilder(getContext()).setTitleText(getString(R.string.notyfi_if_availability)).show();
    }

    /**
     * Activity results are deliberately ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
