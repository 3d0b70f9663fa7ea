/*
 * Shows one level of the category tree, chosen by the ROOT argument. At the top level it also
 * shows recently opened and favourite categories, and it always has four shortcut tiles that open
 * product lists. onCreateView wires the views and click handlers, then requests the level's
 * categories from CategoriesRestGetterController. updateCategories takes the response, fills the
 * main list and rebuilds the local lists. updateRecentAndFavouritesCategories reloads the recent
 * and favourite lists on every resume and after each response, and updateView then passes all
 * three lists to ListUtils. updateCategory swaps in a new instance rooted at another category.
 */
package pl.evtario.doz.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.CategoriesRestGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.orm.CategoryAAWrapper;
import pl.evtario.doz.controller.orm.RecentCategoriesAAWrapper;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.ListUtils;
import pl.evtario.doz.model.api.response.Categories;
import pl.evtario.doz.model.api.response.Category;
import pl.evtario.doz.model.orm.objects.CategoryActiveAndroid;
import pl.evtario.doz.model.orm.objects.RecentCategoriesActiveAndroid;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.ProductsActivity;
import pl.evtario.doz.view.adapters.CategoriesListAdapter;
import pl.evtario.doz.view.adapters.FavouriteCategoriesListAdapter;
import pl.evtario.doz.view.adapters.RecentCategoriesListAdapter;
import pl.evtario.doz.view.extensions.FixedListView;

public class CategoriesFragment extends AbstractFragment {

    private ArrayList<Category> categoriesList;
    private CategoriesListAdapter categoriesListAdapter;
    private FixedListView categoriesListView;
    private LinearLayout categoriesLayout;
    private LinearLayout promotionLayout;
    private LinearLayout newsLayout;
    private LinearLayout shortagesLayout;
    private LinearLayout bestsellersLayout;
    private View categoriesHeader;
    private View recentCategoriesHeader;
    private View favouriteCategoriesHeader;
    private ArrayList<CategoryActiveAndroid> favouriteCategoriesList;
    private FavouriteCategoriesListAdapter favouriteCategoriesListAdapter;
    private ArrayList<RecentCategoriesActiveAndroid> recentCategoriesList;
    private RecentCategoriesListAdapter recentCategoriesListAdapter;
    private FixedListView favouriteCategoriesListView;
    private FixedListView recentCategoriesListView;
    /**
     * This is the category whose children are listed. DEFAULT_ROOT marks the top level, the only
     * level that shows recent and favourite categories.
     */
    private int root;

    private static final int DEFAULT_ROOT = 1;

    private Button moreButton;
    /**
     * Caps the favourites shown until more is pressed. With 5 stored, 3 are shown and the button
     * appears. With 3 or fewer, all are shown and the button stays hidden.
     */
    private static final int FAVOURITE_CATEGORY_LIMIT = 3;

    // IDs of the fixed shortcut categories
    private static final int NEWS_CATEGORY_ID = 4935;
    private static final int SHORTAGES_CATEGORY_ID = 4978;
    private static final int BESTSELLR_CATEGORY_ID = 4942;
    private static final int PROMOTION_CATEGORY_ID = 4889;
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);

        final Bundle args = getArguments();
        // A missing bundle and a missing ROOT key both fall back to the top level.
        if(args!=null){
            root = args.getInt("ROOT", DEFAULT_ROOT);
        } else {
            root = DEFAULT_ROOT;
        }

        scrollView = view.findViewById(R.id.scrollojt);

        categoriesLayout = (LinearLayout) view.findViewById(R.id.categories_layout);

        moreButton = (Button) view.findViewById(R.id.more_favourite);
        // Reloads the lists with no favourite cap. The next call with false, such as on resume,
        // trims the favourites back to the limit.
        moreButton.setOnClickListener(v -> updateRecentAndFavouritesCategories(true));

        newsLayout = view.findViewById(R.id.news_layout);
        // Each shortcut tile opens ProductsActivity with a fixed id and, unlike the list clicks
        // below, no CATEGORY_NAME extra.
        newsLayout.setOnClickListener(v -> {
            Intent myIntent = new Intent(getContext(), ProductsActivity.class);
            myIntent.putExtra("CATEGORY_ID", NEWS_CATEGORY_ID);
            getContext().startActivity(myIntent);
        });
        shortagesLayout = view.findViewById(R.id.shortages_layout);
        shortagesLayout.setOnClickListener(v -> {
            Intent myIntent = new Intent(getContext(), ProductsActivity.class);
            myIntent.putExtra("CATEGORY_ID", SHORTAGES_CATEGORY_ID);
            getContext().startActivity(myIntent);
        });
        bestsellersLayout = view.findViewById(R.id.bestsellers_layout);
        bestsellersLayout.setOnClickListener(v -> {
            Intent myIntent = new Intent(getContext(), ProductsActivity.class);
            myIntent.putExtra("CATEGORY_ID", BESTSELLR_CATEGORY_ID);
            getContext().startActivity(myIntent);
        });
        promotionLayout = view.findViewById(R.id.promotion_layout);
        promotionLayout.setOnClickListener(v -> {
            Intent myIntent = new Intent(getContext(), ProductsActivity.class);
            myIntent.putExtra("CATEGORY_ID", PROMOTION_CATEGORY_ID);
            getContext().startActivity(myIntent);
        });

        categoriesListView = (FixedListView) view.findViewById(R.id.categories_list);
        // Position 0 is the header added in updateCategories. Adapter rows therefore start at 1
        // and are shifted down by one to index categoriesList.
        categoriesListView.setOnItemClickListener((parent, view1, position, id) -> {
            if (position == 0) return;
            Category category = categoriesList.get(position - 1);
            // Deleting any existing entry before saving keeps a category from being stored twice
            // in the recent list.
            RecentCategoriesAAWrapper.deleteRecentCategoryById(category.getCategoryId());
            RecentCategoriesAAWrapper.saveNewRecentCategory(new RecentCategoriesActiveAndroid(category.getCategoryId(), category.hasChildren(), category.getName(), category.getLongName()));
            Intent i = new Intent(getActivity(), ProductsActivity.class);
            i.putExtra("CATEGORY_ID", category.getCategoryId());
            i.putExtra("CATEGORY_NAME", category.getName());
            startActivity(i);
        });
        recentCategoriesListView = (FixedListView) view.findViewById(R.id.recent_categories_list);
        recentCategoriesListView.setOnItemClickListener((parent, view1, position, id) -> {
            // The recent header is added only when the list is shown, so here too rows start at
            // position 1.
            if (position == 0) return;
            RecentCategoriesActiveAndroid recentCategory = recentCategoriesList.get(position - 1);
            Intent i = new Intent(getActivity(), ProductsActivity.class);
            i.putExtra("CATEGORY_ID", recentCategory.getCategoryId());
            i.putExtra("CATEGORY_NAME", recentCategory.getName());
            startActivity(i);
        });
        favouriteCategoriesListView = (FixedListView) view.findViewById(R.id.favourite_categories_list);
        // The favourites list has the same header offset.
        favouriteCategoriesListView.setOnItemClickListener((parent, view1, position, id) -> {
            if (position == 0) return;
            CategoryActiveAndroid favouriteCategory = favouriteCategoriesList.get(position - 1);
            Intent i = new Intent(getActivity(), ProductsActivity.class);
            i.putExtra("CATEGORY_ID", favouriteCategory.getCategoryId());
            i.putExtra("CATEGORY_NAME", favouriteCategory.getCategoryName());
            startActivity(i);
        });

        // These headers are inflated without a parent, so layout parameters declared on their root
        // views are not applied. categoryName is a view inside the main list's header.
        categoriesHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.categories_header, null);
        categoryName = (TextView) categoriesHeader.findViewById(R.id.categoryHeader);
        recentCategoriesHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.recent_categories_header, null);
        favouriteCategoriesHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.favourites_categories_header, null);

        // The request is sent on every view creation. The main list stays empty until
        // updateCategories runs with the response.
        searchCategory(root);

        // The host must be a MainActivity, or this cast throws; onResume and updateCategory depend
        // on the same cast.
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), getString(R.string.titile_fragment_categories));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.sendTrackScreen("ai_shop_category_list", (AppCompatActivity) getActivity());
        // Reloads both local lists on every return to this screen, so a category just opened shows
        // in the recent list. This also resets the favourites to the capped view.
        updateRecentAndFavouritesCategories(false);
        ((MainActivity) getActivity()).updateCart();
    }

    private TextView categoryName;

    public void updateCategories(Categories categories) {
        // A catch-all wraps the whole update, so any exception, including a failed cast of the
        // list type, stops it silently at that step.
        try {
            categoriesList = (ArrayList<Category>) categories.getData().getList();
            categoriesListAdapter = new CategoriesListAdapter(getActivity(), categoriesList, this);
            try {
                // The header is removed before being re-added, so repeated responses do not stack
                // copies. Any failure here is swallowed, and the adapter is still set.
                categoriesListView.removeHeaderView(categoriesHeader);
                categoriesListView.addHeaderView(categoriesHeader);
            } catch (Exception e) {
            }
            categoriesListView.setAdapter(categoriesListAdapter);
            updateRecentAndFavouritesCategories(false);
            updateView();
            // Below the top level, the header shows the current category's name from the response;
            // at the top level it keeps the layout's text.
            if (root != DEFAULT_ROOT) {
                categoryName.setText(categories.getData().getCategory().getName());
            }
        } catch (Exception e){}
    }

    private void updateView() {
        // Called at the end of both refresh paths, so all three lists go through ListUtils after
        // their adapters change.
        ListUtils.setDynamicHeight(favouriteCategoriesListView);
        ListUtils.setDynamicHeight(recentCategoriesListView);
        ListUtils.setDynamicHeight(categoriesListView);
    }

    private void updateRecentAndFavouritesCategories(boolean showAll) {
        // Headers are removed first and re-added below only when their list is shown, so a list
        // never carries two copies.
        recentCategoriesListView.removeHeaderView(recentCategoriesHeader);
        recentCategoriesList = (ArrayList<RecentCategoriesActiveAndroid>) RecentCategoriesAAWrapper.getRecentCategories();
        // Reversing puts the last element the wrapper returned first; for example, A, B, C shows
        // as C, B, A.
        Collections.reverse(recentCategoriesList);
        favouriteCategoriesListView.removeHeaderView(favouriteCategoriesHeader);
        favouriteCategoriesList = (ArrayList<CategoryActiveAndroid>) CategoryAAWrapper.getCategories();
        Collections.reverse(favouriteCategoriesList);
        // showAll skips the cap. Otherwise a list longer than the cap is cut in place after
        // reversal; for example, 5 entries keep indices 0 to 2.
        if (showAll) {
            moreButton.setVisibility(View.GONE);
        } else if (favouriteCategoriesList.size() <= FAVOURITE_CATEGORY_LIMIT) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            favouriteCategoriesList.subList(FAVOURITE_CATEGORY_LIMIT, favouriteCategoriesList.size()).clear();
        }

        // Both local lists show only at the top level and only when non-empty. Otherwise they are
        // cleared, so the adapters below get empty lists. categoriesLayout follows the recent
        // list.
        if (root == DEFAULT_ROOT && recentCategoriesList.size() > 0) {
            recentCategoriesListView.setVisibility(View.VISIBLE);
            try {
                recentCategoriesListView.addHeaderView(recentCategoriesHeader);
            } catch (Exception e) {}
            categoriesLayout.setVisibility(View.VISIBLE);
        } else {
            recentCategoriesList.clear();
            categoriesLayout.setVisibility(View.GONE);
            recentCategoriesListView.setVisibility(View.GONE);
        }

        if (root == DEFAULT_ROOT && favouriteCategoriesList.size() > 0) {
            favouriteCategoriesListView.setVisibility(View.VISIBLE);
            try {
                favouriteCategoriesListView.addHeaderView(favouriteCategoriesHeader);
            } catch (Exception e) {}
        } else {
            favouriteCategoriesList.clear();
            favouriteCategoriesListView.setVisibility(View.GONE);
            // This overrides the button choice above whenever no favourites are shown.
            moreButton.setVisibility(View.GONE);
        }

        // Adapters are rebuilt on every call over the same list objects the click handlers index.
        recentCategoriesListAdapter = new RecentCategoriesListAdapter(getActivity(), recentCategoriesList, this);
        recentCategoriesListView.setAdapter(recentCategoriesListAdapter);
        favouriteCategoriesListAdapter = new FavouriteCategoriesListAdapter(getActivity(), favouriteCategoriesList);
        favouriteCategoriesListView.setAdapter(favouriteCategoriesListAdapter);
        updateView();
    }

    private void searchCategory(int root) {
        CategoriesRestGetterController.getCategories(root, this);
    }

    /**
     * MainActivity swaps in a fresh fragment whose ROOT argument is the given id. The new instance
     * fetches that level in its own onCreateView.
     */
    public void updateCategory(int categoryId) {
        Fragment fragment = new CategoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ROOT", categoryId);
        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).updateFragment(fragment);
    }

}
