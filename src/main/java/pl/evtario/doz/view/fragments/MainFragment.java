/*
 * Shows the home dashboard: an auto-cycling teaser slider, three product rows taken from server
 * placements and a row of recently viewed products. When no view is cached, onCreateView inflates
 * the layout, stores every row's views and requests the dashboard, whose data is laid out by
 * populateDashboard. onDestroyView drops the cached view, so the next onCreateView repeats both
 * steps. onResume rebuilds the recent row from local storage each time. Taps on teasers, products
 * and row headers open product, category or search screens, and cart additions end in
 * updateBasket.
 */
package pl.evtario.doz.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.annimon.stream.Stream;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.Collections;

import org.lucasr.twowayview.TwoWayView;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.DashboardRestGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.orm.RecentProductsAAWrapper;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.ImageViewController;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.Dashboard;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.model.orm.objects.RecentProductsActiveAndroid;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.ProductActivity;
import pl.evtario.doz.view.activities.ProductsActivity;
import pl.evtario.doz.view.activities.SearchActivity;
import pl.evtario.doz.view.adapters.DashboardProductsGridAdapter;
import pl.evtario.doz.view.adapters.RecentProductsGridAdapter;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;

public class MainFragment extends AbstractFragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, ProductAddToCartInterface {


    private LinearLayout recentLayout;
    private TwoWayView recentProductsListView;
    private View rootView;
    /**
     * Saved only when the view is built; updateBasket uses it as the parent for its cart
     * notification.
     */
    private ViewGroup container;
    private SliderLayout advertisementSlider;
    private TwoWayView firstList, secondList, thirdList;
    private LinearLayout firstLayout, secondLayout, thirdLayout, teaserLayout;
    private TextView firstListText, secondListText, thirdListText;
    private ImageView firstArrow, secondArrow, thirdArrow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are built and the dashboard is requested whenever this instance holds no root view,
        // including after restoration, since onDestroyView clears it.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            this.container = container;
            recentProductsListView = rootView.findViewById(R.id.recent_products);
            recentLayout = rootView.findViewById(R.id.recent_layout);

            firstList = rootView.findViewById(R.id.first_list);
            firstListText = rootView.findViewById(R.id.first_list_text);
            firstLayout = rootView.findViewById(R.id.first_layout);
            firstArrow = rootView.findViewById(R.id.first_arrow);

            secondList = rootView.findViewById(R.id.second_list);
            secondListText = rootView.findViewById(R.id.second_list_text);
            secondLayout = rootView.findViewById(R.id.second_layout);
            secondArrow = rootView.findViewById(R.id.second_arrow);

            thirdList = rootView.findViewById(R.id.third_list);
            thirdListText = rootView.findViewById(R.id.third_list_text);
            thirdLayout = rootView.findViewById(R.id.third_layout);
            thirdArrow = rootView.findViewById(R.id.third_arrow);
            teaserLayout = rootView.findViewById(R.id.teaser_layout);
            ImageViewController.scaleITeaser(teaserLayout, (AppCompatActivity) getActivity());

            advertisementSlider = rootView.findViewById(R.id.slider);
            advertisementSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            advertisementSlider.setCustomAnimation(new DescriptionAnimation());
            advertisementSlider.getPagerIndicator().setDefaultIndicatorColor(R.color.orange, R.color.light_gray);

            // Slides advance automatically every 5000 ms; onStop halts this cycle.
            advertisementSlider.setDuration(5000);
            advertisementSlider.addOnPageChangeListener(this);

            // Issued only when the view is built, so returning to a cached view does not fetch the
            // dashboard again.
            DashboardRestGetterController.getDashboard(this);
        }

        // Runs on every call, even when the cached view is reused, and needs the host activity to
        // be MainActivity for the cast.
        ActionBarController.INSTANCE.initActionBarWithTitlesInFragments(getContext(), ((MainActivity) getActivity()).getSupportActionBar(), "");

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the recent row on each resume picks up products recorded while another screen
        // was open.
        getRecentProduct();
        KeyboardHider.hideKeyboard(getContext());
        GoogleAnalyticsTracker.sendTrackScreen("ai_recommended", (AppCompatActivity) getActivity());
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Hides the recent row when storage holds no products; otherwise shows them in reverse of the
     * stored order, so stored [A, B, C] appears as C, B, A. The click handler indexes the same
     * reversed list, so tapping position 2 there opens A. Any exception leaves the row as it was.
     */
    private void getRecentProduct() {
        try {
            if (RecentProductsAAWrapper.getRecentProducts().size() == 0) {
                recentLayout.setVisibility(View.GONE);
                return;
            }
            recentLayout.setVisibility(View.VISIBLE);

            ArrayList<RecentProductsActiveAndroid> data = (ArrayList<RecentProductsActiveAndroid>) RecentProductsAAWrapper.getRecentProducts();

            Collections.reverse(data);

            RecentProductsGridAdapter recentProductAdapter = new RecentProductsGridAdapter(getActivity(), data);

            recentProductsListView.setAdapter(recentProductAdapter);

            recentProductsListView.setOnItemClickListener((parent, view1, position, id) -> {

                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("PRODUCT_ID", data.get(position).getProductId());
                startActivity(intent);

            });

        } catch (Exception e) {
        }
    }

    /**
     * Returns at once when the fragment is no longer attached, since the slide and row handlers
     * need its activity and resources. Needs at least three placements, read by index as the
     * first, second and third rows.
     */
    public void populateDashboard(Dashboard.Data data) {

        if (!isAdded()) return;


        ArrayList<Dashboard.Data.Teaser> teasers = (ArrayList<Dashboard.Data.Teaser>) data.getTeasers();
        teaserLayout.setVisibility(View.VISIBLE);

        Stream.of(teasers).forEach(teaser -> {
            final DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());

            defaultSliderView.image(teaser.getImage()).setScaleType(BaseSliderView.ScaleType.CenterInside);
            defaultSliderView.bundle(new Bundle());
            // Checks the teaser's link fields in a fixed order and uses the first non-empty one:
            // category, product, search keyword, then promotion link. For example, a teaser with
            // category "12" and keyword "tea" opens category 12 and ignores the keyword; a teaser
            // with none set does nothing when tapped. Category, product and promotion ids must be
            // numeric strings, or parsing throws.
            defaultSliderView.setOnSliderClickListener(slider -> {
                if (teaser.getCategoryId() != null && !teaser.getCategoryId().isEmpty()) {
                    Intent intent = new Intent(getActivity(), ProductsActivity.class);
                    intent.putExtra("CATEGORY_ID", Integer.parseInt(teaser.getCategoryId()));
                    startActivity(intent);
                } else if (teaser.getProductId() != null && !teaser.getProductId().isEmpty()) {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("PRODUCT_ID", Integer.valueOf(teaser.getProductId()));
                    getActivity().startActivity(intent);
                } else if (teaser.getKeyword() != null && !teaser.getKeyword().isEmpty()) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("SEARCH", teaser.getKeyword());
                    getActivity().startActivity(intent);
                } else if (teaser.getPromotionLinkId() != null && !teaser.getPromotionLinkId().isEmpty()) {
                    Intent intent = new Intent(getActivity(), ProductsActivity.class);
                    intent.putExtra("CATEGORY_ID", Integer.parseInt(teaser.getPromotionLinkId()));
                    intent.putExtra("CATEGORY_NAME", teaser.getTitle());
                    intent.putExtra("IS_PROMOTIONAL_LINK", true);
                    startActivity(intent);

                }
            });
            advertisementSlider.addSlider(defaultSliderView);
        });

        // first

        populateProducts((data.getPlacements()).get(0), firstList, firstListText, firstLayout, firstArrow);

        // second

        populateProducts((data.getPlacements()).get(1), secondList, secondListText, secondLayout, secondArrow);

        // third

        populateProducts((data.getPlacements()).get(2), thirdList, thirdListText, thirdLayout, thirdArrow);
    }

    /**
     * Fills one dashboard row from a placement, and an empty product list hides the row. Tapping a
     * product opens it by its id. The header arrow is shown, and a tap on the header opens a
     * category, only when the placement has a title category id. Any exception, such as one from a
     * null product list, leaves the row untouched.
     */
    private void populateProducts(Dashboard.Data.Placement placement, TwoWayView list, TextView textView, LinearLayout layout, ImageView arrow) {
        try {

            if (placement.getProducts().size() > 0) {
                layout.setVisibility(View.VISIBLE);
                // This fragment is passed to the adapter as its ProductAddToCartInterface.
                DashboardProductsGridAdapter productsGridAdapter = new DashboardProductsGridAdapter(getActivity(), (ArrayList<Product>) placement.getProducts(), MainFragment.this);
                list.setAdapter(productsGridAdapter);

                list.setOnItemClickListener((parent, view1, position, id) -> {

                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("PRODUCT_ID", Integer.valueOf((placement.getProducts().get(position)).getId()));

                    startActivity(intent);

                });

                textView.setText(placement.getTitle());

                if (placement.getTitleCategoryId() == null) {
                    arrow.setVisibility(View.GONE);
                } else {
                    arrow.setVisibility(View.VISIBLE);
                }

                layout.setOnClickListener(v -> {

                    try {
                        if (placement.getTitleCategoryId() != null) {
                            Intent intent = new Intent(getActivity(), ProductsActivity.class);
                            intent.putExtra("CATEGORY_ID", Integer.valueOf(placement.getTitleCategoryId()));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }

                });
            } else {
                layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }


    /**
     * Each slide gets its own click listener in populateDashboard, so teaser navigation does not
     * pass through here.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    /**
     * The slider calls these page callbacks because onCreateView registers this fragment with it,
     * but none of them does anything.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Halts the slider's automatic cycling while the fragment is stopped; any exception from the
     * slider is ignored.
     */
    @Override
    public void onStop() {
        try {
            advertisementSlider.stopAutoCycle();
        } catch (Exception ex) {

        }
        super.onStop();
    }

    /**
     * Shows an added-to-cart confirmation in the container saved by onCreateView, then asks
     * MainActivity to refresh its cart.
     */
    @Override
    public void updateBasket(Basket.Data data) {
        CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, getContext(), container);
        ((MainActivity) getActivity()).updateCart();
    }
}
