/*
 * Base activity for product list screens, built around one FacetsRequest that holds the filters,
 * the sort order and the paging offset. The sort dialog and the filter screen change that request.
 * A new sort empties productList, resets the offset to 0 and calls buildFiltersAndSearchProducts,
 * while LoadDataTask advances the offset for the next page and uses isLoading as a guard.
 * updateProducts and errorUpdateProducts are empty hooks for subclasses. Subclasses must also
 * assign sort, filter and productsListAdapter before the listeners and the dialog use them. The
 * toolbar cart counter is refreshed when the menu is built and on every resume.
 */
package pl.evtario.doz.view.activities.abstracts;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.ProductsByFacetsRestGetterController;
import pl.evtario.doz.controller.builders.ProductKitSetAlertBuilder;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper;
import pl.evtario.doz.enums.ProductSortEnum;
import pl.evtario.doz.model.api.request.FacetsRequest;
import pl.evtario.doz.model.api.response.MedKit;
import pl.evtario.doz.model.api.response.MedKitList;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.activities.BasketActivity;
import pl.evtario.doz.view.activities.FacetsActivity;
import pl.evtario.doz.view.adapters.ProductsListAdapterNew;
import pl.evtario.doz.view.interfaces.MedKitListInterface;

public abstract class ProductsListAbstracts extends AbstractAppCompatActivity {
  protected TextView cartCountText;
  protected FacetsRequest facets;
  protected ArrayList<Product> productList;
  protected ProductsListAdapterNew productsListAdapter;
  protected Button sort;
  protected Button filter;
  protected AlertDialog sortDialog;
  /**
   * Extra keys for the filter and product screens. CATEGORY_ID and CATEGORY_NAME are the same
   * strings CategoriesListAdapter puts when it starts ProductsActivity.
   */
  protected final String FACETS_EXTRAS = "FACETS_EXTRAS";
  protected final String CATEGORY_NAME = "CATEGORY_NAME";
  protected final String CATEGORY_ID = "CATEGORY_ID";
  protected final String IS_PROMOTIONAL_LINK = "IS_PROMOTIONAL_LINK";
  /**
   * Request code passed to startActivityForResult when the filter button opens FacetsActivity.
   */
  protected final int FACETS_ACTIVITY = 0;
  protected int categoryId = -1;
  protected boolean isLoading = false;
  protected String categoryNameS = "";
  /**
   * The product whose swipe menu was opened last; the med kit dialog is built for it.
   */
  protected Product currentProduct;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // facets and productList are created here, so subclasses must call super.onCreate before they
    // use them.
    super.onCreate(savedInstanceState);
    facets = new FacetsRequest();
    productList = new ArrayList<>();
  }

  /**
   * The sort button opens the sort dialog. The filter button opens FacetsActivity with the current
   * facets and category name, asking for a result under FACETS_ACTIVITY.
   */
  protected void initSortAndFiltrClickListeners() {
    sort.setOnClickListener(
        view -> createSortDialog());
    filter.setOnClickListener(
        view -> {
          Intent intent = new Intent(this, FacetsActivity.class);
          intent.putExtra(
              FACETS_EXTRAS, facets);
          intent.putExtra(CATEGORY_NAME, categoryNameS);
          startActivityForResult(intent, FACETS_ACTIVITY);
        });
  }

  @Override
  protected void onDestroy() {
    // Pending Crouton messages are cancelled before the activity is torn down, so none are shown
    // for a destroyed screen.
    Crouton.cancelAllCroutons();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The menu must already contain action_cart with a RelativeLayout action view, so a subclass
    // inflates its menu before calling this.
    final MenuItem item = menu.findItem(R.id.action_cart);
    RelativeLayout cartLayout = (RelativeLayout) MenuItemCompat.getActionView(item);
    cartCountText = cartLayout.findViewById(R.id.count_menu_text);

    ImageView cart = cartLayout.findViewById(R.id.cart_menu_image);
    // The cart image and the layout around it both open BasketActivity, so a tap anywhere on the
    // action view reaches the basket.
    cart.setOnClickListener(
        view -> startActivity(new Intent(getApplicationContext(), BasketActivity.class)));

    cartLayout.findViewById(R.id.cart_menu_layout).setOnClickListener(
        view -> startActivity(new Intent(getApplicationContext(), BasketActivity.class)));

    updateCart();
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The basket may have changed on a product screen opened from this list.
    updateCart();
  }

  /**
   * If onResume runs before the menu exists, cartCountText is null and setText throws. The catch
   * then skips the null view, and onCreateOptionsMenu fills the counter later. Any other failure
   * sets the shown count to "0".
   */
  protected void updateCart() {
    try {
      cartCountText.setText(ProductsCountAAWrapper.getCount());
    } catch (Exception e) {
      if (cartCountText != null) {
        cartCountText.setText("0");
      }
    }
  }

  protected void cleanFilter() {
    facets.cleanFilters();
  }

  public void errorUpdateProducts(String message) {

  }

  public void updateProducts(List<Product> products, String stats, String uuid) {

  }

  /**
   * Any exception, such as sortDialog still being null, is ignored, so closing the dialog never
   * fails.
   */
  protected void dismissSortDialog() {
    try {
      sortDialog.dismiss();
    } catch (Exception e) {
    }
  }

  /**
   * The dialog is shown and stored in sortDialog before its buttons are wired. The radio button
   * matching the current sort in facets starts checked; with no sort set, none is checked.
   */
  protected void createSortDialog() {

    LayoutInflater li = getLayoutInflater();
    View promptsView = li.inflate(R.layout.sort_dialog, null);
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

    alertDialogBuilder.setView(promptsView);
    // show() returns the dialog so dismissSortDialog can close it from either button.
    sortDialog = alertDialogBuilder.show();

    RadioButton sortNameAsc = promptsView.findViewById(R.id.sort_name_asc);
    RadioButton sortNameDesc = promptsView.findViewById(R.id.sort_name_desc);
    RadioButton sortPriceAsc = promptsView.findViewById(R.id.sort_price_asc);
    RadioButton sortPriceDesc = promptsView.findViewById(R.id.sort_price_desc);

    TextView close = promptsView.findViewById(R.id.close);
    // Closing removes the sort, empties the list, restarts at offset 0, reloads and resets the
    // button label.
    close.setOnClickListener(
        v -> {
          facets.clearSortFilter();
          productList.clear();
          facets.getOptions().setOffset(0);
          productsListAdapter.notifyDataSetChanged();
          buildFiltersAndSearchProducts("ai_shop_search");
          sort.setText(getString(R.string.sort));
          dismissSortDialog();
        });

    if (facets.isSortedBy(ProductSortEnum.name_asc)) {
      sortNameAsc.setChecked(true);
    } else if (facets.isSortedBy(ProductSortEnum.name_desc)) {
      sortNameDesc.setChecked(true);
    } else if (facets.isSortedBy(ProductSortEnum.price_asc)) {
      sortPriceAsc.setChecked(true);
    } else if (facets.isSortedBy(ProductSortEnum.price_desc)) {
      sortPriceDesc.setChecked(true);
    }

    Button sortButton = promptsView.findViewById(R.id.button2);
    sortButton.setOnClickListener(
        v -> {
          // Ascending sorts put an up arrow on the sort button and descending sorts a down arrow.
          if (sortNameAsc.isChecked()) {
            facets.addSortValue(ProductSortEnum.name_asc);
            sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowup, 0);
          } else if (sortNameDesc.isChecked()) {
            facets.addSortValue(ProductSortEnum.name_desc);
            sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
          } else if (sortPriceAsc.isChecked()) {
            facets.addSortValue(ProductSortEnum.price_asc);
            sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowup, 0);
          } else if (sortPriceDesc.isChecked()) {
            facets.addSortValue(ProductSortEnum.price_desc);
            sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
          } else {
            sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            sort.setText(getString(R.string.sort));
            dismissSortDialog();
            return;
          }

          // A new sort starts from the first page. The list is emptied and the adapter notified at
          // once, then the first page is requested with the search tag.
          productList.clear();
          facets.getOptions().setOffset(0);
          productsListAdapter.notifyDataSetChanged();
          buildFiltersAndSearchProducts("ai_shop_search");
          dismissSortDialog();
        });
  }

  /**
   * LoadDataTask does nothing while this is true; in this class only this setter can set it back
   * to false.
   */
  public void setIsLoading(boolean isLoading) {
    this.isLoading = isLoading;
  }

  /**
   * Loads the next page; isLoading stops overlapping requests and is expected to be cleared
   * through setIsLoading when results arrive. The request is built on the main thread, in
   * onPostExecute, because it shows a loading dialog.
   */
  public class LoadDataTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
      // No background work is done; the task only moves the request into onPostExecute on the main
      // thread.
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if (isLoading) {
        return;
      }
      // The offset is advanced before the call so that the request fetches the next page. The flag
      // is raised before the request, so any task finishing in the meantime returns at the check
      // above.
      facets.getOptions().incrementOffset();
      isLoading = true;
      buildFiltersAndSearchProducts("ai_shop_category");
    }
  }

  /**
   * For the product lists: a row's slider shows whether its swipe menu is open, and the product
   * whose menu was opened last is kept for the med kit dialog.
   */
  protected void initSwipeMenuSlider(SwipeMenuListView listView) {
    // Exceptions, such as no row view being found for the position, are ignored, so a swipe never
    // breaks the list.
    listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
      @Override
      public void onMenuOpen(int position) {
        try{
          View view = productsListAdapter.getViewByPosition(position, listView);
          ImageView slider = (ImageView) view.findViewById(R.id.slider);
          slider.setImageResource(R.drawable.slider_open);
          slider.setBackgroundColor(getResources().getColor(R.color.orange));
          // currentProduct is set only on open and is not cleared on close, so it keeps the
          // product opened last.
          currentProduct = (Product) productsListAdapter.getItem(position);
        }catch (Exception e){

        }
      }

      @Override
      public void onMenuClose(int position) {
        try{
          View view = productsListAdapter.getViewByPosition(position, listView);
          ImageView slider = (ImageView) view.findViewById(R.id.slider);
          slider.setImageResource(R.drawable.slider);
          slider.setBackgroundColor(getResources().getColor(R.color.white));
        }catch (Exception e){

        }

      }
    });
  }

  /** The med kit dialog for the product whose swipe menu was opened last. */
  protected void showKitSetDialog(MedKitListInterface view, MedKitList medKitList, String screenName) {
    ArrayList<MedKit> productKitSets = new ArrayList<MedKit>();
    // Kits are copied only when the list exists and has items; otherwise the dialog gets an empty
    // list. getData must not return null.
    if (medKitList.getData().getMedKitList() != null && medKitList.getData().getMedKitList().size() > 0)
      productKitSets.addAll(medKitList.getData().getMedKitList());
    // If no swipe menu has been opened yet, no dialog is shown.
    if (currentProduct != null) {
      ProductKitSetAlertBuilder.buildKitSetAlertDialog(view, currentProduct.getName(),
              currentProduct.getIntId(), medKitList, productKitSets, getContext(), screenName);
    }
  }

  public void afterAddOrRemoveToFavorites(String message, boolean isFavourite) {
    CroutonMaker.makePositiveNotyfication(message, this);
  }

  /**
   * productId is not used; the same availability notice is shown for every product.
   */
  public void afterNotyfiIfAvailable(String productId) {
    CroutonMaker.makePositiveNotyfication(R.string.notyfi_if_availability, getContext());
  }

  public void successAddedProductToSet() {
    CroutonMaker.makePositiveNotyfication(getContext().getString(R.string.added_to_set),
            getContext());
  }

  /**
   * The live facets object is sent, so every change made before this call is part of the request.
   * uuid tags where the request came from: "ai_shop_search" for sort changes and
   * "ai_shop_category" for paging.
   */
  protected void buildFiltersAndSearchProducts(String uuid) {
    ProductsByFacetsRestGetterController.getProducts(this, facets, uuid);
  }
}
