/*
 * Builds the swipe-action menus for product list rows and handles taps on them. createMenu returns
 * a creator that picks a row's items from its menu view type, checked against ProductMenuType
 * values, and addMenu styles each item the same way. Each of the three click handlers maps the
 * tapped item index back to an action: a REST call through an api manager controller, or starting
 * an activity. Each handler then resets the row's slider image, apart from one early return. The
 * handlers test raw indices, so their checks depend on the order in which createMenu adds items,
 * and the two must change together.
 */
package pl.evtario.doz.controller.builders;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController;
import pl.evtario.doz.controller.api.manager.MedKitListRestGetterController;
import pl.evtario.doz.controller.api.manager.ProductFromFavoritesRestRemoverController;
import pl.evtario.doz.controller.api.manager.ProductInformAboutAvailabilityRestSetterController;
import pl.evtario.doz.controller.api.manager.ProductToFavoriteRestSetterController;
import pl.evtario.doz.enums.ProductMenuType;
import pl.evtario.doz.enums.ProductTypeCodes;
import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.model.api.response.MedKitProduct;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.activities.NewPillReminderActivity;
import pl.evtario.doz.view.activities.ProductActivity;
import pl.evtario.doz.view.activities.ReplacementsActivity;
import pl.evtario.doz.view.adapters.ProductsListAdapterNew;
import pl.evtario.doz.view.adapters.ProductsMedKitListAdapter;
import pl.evtario.doz.view.extensions.LoadMoreListView;
import pl.evtario.doz.view.fragments.kitFragments.ProductsMedKitFragment;
import pl.evtario.doz.view.interfaces.FavouritesOrReplacementsInterface;
import pl.evtario.doz.view.interfaces.MedKitListInterface;

/**
 * Title: SwipeMenuBuilder
 * Description:createMenu and set SwipeMenuCreator.
 */
public class SwipeMenuBuilder {
    /**
     * These indices follow the order of the non-med-kit branch of createMenu: med kit first,
     * favourites second, and replacements third when that item is added.
     */
    private static final int MED_KIT_INDEX = 0;
    private static final int FAVOURITE_INDEX = 1;
    /**
     * When a row has no replacements item, its availability item also sits at index 2. The
     * handlers send it to the availability branch only because replacementsCount is 0 for such a
     * product.
     */
    private static final int REPLACEMENTS_INDEX = 2;

    /**
     * The creator runs once per row view type. It appends items to the given menu, and their order
     * becomes the index that the click handlers receive.
     */
    public static SwipeMenuCreator createMenu(final Context context) {
        return menu -> {

            // The available med kit row gets four items: reminder 0, cart 1, product 2, delete 3.
            // The unavailable one drops the cart, so product moves to 1 and delete to 2, which
            // setOnMenuItemClickListenerMedKit mirrors.
            if (menu.getViewType() == ProductMenuType.MED_KIT_PRODUCT.getValue()) {

                // add to pill reminder
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.add_to_pill_reminder), R.drawable.reminder_swipe));

                // add to basket
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.add_to_cart_), R.drawable.cart_doz_swipe));

                // open product
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.product_cart), R.drawable.product_swipe));

                // delete form med kit
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.delete_form_set), R.drawable.delete_basket_swipe));


            } else if (menu.getViewType() == ProductMenuType.MED_KIT_PRODUCT_NON_AVAILABLE.getValue()) {

                // add to pill reminder
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.add_to_pill_reminder), R.drawable.reminder_swipe));

                // open product
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.product_cart), R.drawable.product_swipe));

                // delete form med kit
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.delete_form_set), R.drawable.delete_basket_swipe));

            } else {

                // add to med kit
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.add_to_med_kit), R.drawable.med_kit_swipe));

                // add to or delete from favourites
                if (menu.getViewType() != ProductMenuType.FAVORITE.getValue() && menu.getViewType() != ProductMenuType.FAVOURITE_AND_REPLACEMENTS.getValue() &&
                        menu.getViewType() != ProductMenuType.FAVOURITE_AND_AVAILABILITY.getValue() && menu.getViewType() != ProductMenuType.FAVOURITE_AND_REPLACEMENTS_AND_AVAILABILITY.getValue())
                    menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.add_to_favorites), R.drawable.favorite_swipe));
                else
                    menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.delete_from_favorites), R.drawable.favorite_active));

                // show replacements
                if (menu.getViewType() == ProductMenuType.REPLACEMENTS.getValue() || menu.getViewType() == ProductMenuType.FAVOURITE_AND_REPLACEMENTS.getValue() ||
                        menu.getViewType() == ProductMenuType.REPLACEMENTS_AND_AVAILABILITY.getValue() || menu.getViewType() == ProductMenuType.FAVOURITE_AND_REPLACEMENTS_AND_AVAILABILITY.getValue())
                    menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.show_replacements), R.drawable.replacements));

                // inform about availability
                if (menu.getViewType() == ProductMenuType.AVAILABILITY.getValue() || menu.getViewType() == ProductMenuType.FAVOURITE_AND_AVAILABILITY.getValue() ||
                        menu.getViewType() == ProductMenuType.REPLACEMENTS_AND_AVAILABILITY.getValue() || menu.getViewType() == ProductMenuType.FAVOURITE_AND_REPLACEMENTS_AND_AVAILABILITY.getValue())
                    menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.availability), R.drawable.speech));
            }

        };
    }

    /**
     * Builds one orange item with a white title. The item is created with the application context
     * and its width comes from screen density, for example a 480 dpi screen gives 480 / 2 = 240
     * px.
     */
    private static SwipeMenuItem addMenu(final Context context, String menuName, int icon) {
        SwipeMenuItem item = new SwipeMenuItem(context.getApplicationContext());

        // set item background
        item.setBackground(new ColorDrawable(context.getResources().getColor(R.color.orange)));
        // set item width
        item.setWidth(context.getResources().getDisplayMetrics().densityDpi / 2);
        // add text belongs to menu
        item.setTitle(menuName);
        // Title size is a fixed 12, whatever the screen density.
        item.setTitleSize(12);
        item.setTitleColor(context.getResources().getColor(R.color.white));
        // set image belongs to menu
        item.setIcon(icon);

        return item;
    }

    /**
     * Does the same as setOnMenuItemClickListener, except that the favourite and availability
     * calls get the fixed label "ai_cart_availability" instead of a caller-given source. The
     * PRODUCT_ID extra also comes from getId rather than getIntId.
     */
    public static void setOnMenuItemClickListenerInReplacements(final MedKitListInterface interfaceMedKitList, final FavouritesOrReplacementsInterface interfaceFavorite, final Context context, final int index, final int position, final ProductsListAdapterNew adapter,
                                                                final ArrayList<Product> list, final LoadMoreListView listView) {

        // Only starts loading the med kit list. Picking a kit and adding the product is left to
        // interfaceMedKitList's handling of the result.
        if (index == MED_KIT_INDEX) {
            // add to med kit
            MedKitListRestGetterController.getMedKitList(interfaceMedKitList);

        } else if (index == FAVOURITE_INDEX) {
            // add to or delete from favourites
            if (list.get(position).getFavorite()) {
                // The removal request goes out first. The local flag is then cleared only for a
                // logged-in client, so a guest's row keeps its favourite state.
                ProductFromFavoritesRestRemoverController.removeProductFromFavorites(list.get(position).getIntId(), interfaceFavorite);

                if (ProfileSingleton.getInstance().isClientLogged())
                    list.get(position).setFavorite(false);
            } else {
                ProductToFavoriteRestSetterController.addProductToFavorites(list.get(position).getIntId(), interfaceFavorite, "ai_cart_availability");

                // The flag is set right after the request is sent, without waiting for its result.
                if (ProfileSingleton.getInstance().isClientLogged())
                    list.get(position).setFavorite(true);
            }

            // Redraws the list so that the changed favourite flag is shown.
            adapter.notifyDataSetChanged();

        } else if (index == REPLACEMENTS_INDEX && (list.get(position).getReplacementsCount() > 0)) {
            // open replacements activity
            Intent intent = new Intent(context, ReplacementsActivity.class);
            // ReplacementsActivity receives the product id and name as extras.
            intent.putExtra("PRODUCT_ID", list.get(position).getId());
            intent.putExtra("PRODUCT_NAME", list.get(position).getName());
            context.startActivity(intent);
        } else {
            // inform about availability
            ProductInformAboutAvailabilityRestSetterController.informAboutProductAvailability(list.get(position).getIntId(), interfaceFavorite, "ai_cart_availability");
        }

        // Closes the visual swipe state by restoring the slider image on a white background. This
        // needs the row at position to be reachable through adapter.getViewByPosition.
        ImageView slider = (ImageView) adapter.getViewByPosition(position, listView).findViewById(R.id.slider);
        slider.setImageResource(R.drawable.slider);
        slider.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    /**
     * General product-list handler. source is passed as the last argument to the favourite-add and
     * availability calls.
     */
    public static void setOnMenuItemClickListener(final MedKitListInterface interfaceMedKitList, final FavouritesOrReplacementsInterface interfaceFavorite, final Context context, final int index, final int position, final ProductsListAdapterNew adapter,
                                                  final ArrayList<Product> list, final LoadMoreListView listView, final String source) {

        // Tapping the first item only loads med kit lists through the interface.
        if (index == MED_KIT_INDEX) {
            // add to med kit
            MedKitListRestGetterController.getMedKitList(interfaceMedKitList);
        } else if (index == FAVOURITE_INDEX) {
            // add to or delete from favourites
            if (list.get(position).getFavorite()) {
                // Removing a favourite clears the local flag only for a logged-in client.
                ProductFromFavoritesRestRemoverController.removeProductFromFavorites(list.get(position).getIntId(), interfaceFavorite);

                if (ProfileSingleton.getInstance().isClientLogged())
                    list.get(position).setFavorite(false);
            } else {
                ProductToFavoriteRestSetterController.addProductToFavorites(list.get(position).getIntId(), interfaceFavorite, source);

                // Adding a favourite sets the local flag only for a logged-in client.
                if (ProfileSingleton.getInstance().isClientLogged())
                    list.get(position).setFavorite(true);
            }

            // Refreshes every visible row so the new favourite flag is drawn.
            adapter.notifyDataSetChanged();

        } else if (index == REPLACEMENTS_INDEX && (list.get(position).getReplacementsCount() > 0)) {
            // open replacements activity
            Intent intent = new Intent(context, ReplacementsActivity.class);
            // Unlike the replacements-screen variant, the id extra here is the integer id from
            // getIntId.
            intent.putExtra("PRODUCT_ID", list.get(position).getIntId());
            intent.putExtra("PRODUCT_NAME", list.get(position).getName());
            context.startActivity(intent);
        } else {
            // inform about availability
            ProductInformAboutAvailabilityRestSetterController.informAboutProductAvailability(list.get(position).getIntId(), interfaceFavorite, source);
        }

        // Restores the slider on the row after any action.
        ImageView slider = (ImageView) adapter.getViewByPosition(position, listView).findViewById(R.id.slider);
        slider.setImageResource(R.drawable.slider);
        slider.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Index 0 is the reminder item in both med kit menus, so it is handled before the view type is
     * checked. Later indices mean different actions depending on swipeMenu's view type.
     */
    public static void setOnMenuItemClickListenerMedKit(final ProductsMedKitFragment fragment, SwipeMenu swipeMenu, final int index, final int position, final ProductsMedKitListAdapter adapter,
                                                        final ArrayList<MedKitProduct> list, final LoadMoreListView listView, final String medKitId) {


        if (index == 0) {
            // add to pill reminder
            Intent intent = new Intent(fragment.getContext(), NewPillReminderActivity.class);
            // The med kit product id is a string and is parsed here. A non-numeric id throws
            // NumberFormatException before the activity starts.
            intent.putExtra("PRODUCT_ID", Integer.parseInt(list.get(position).getProductId()));
            intent.putExtra("PRODUCT_NAME", list.get(position).getName());
            intent.putExtra("PRODUCT_IMAGE", list.get(position).getProductIcon());
            intent.putExtra("MEDKIT_ID", medKitId);
            fragment.getContext().startActivity(intent);
        }

        // Available product: index 1 adds to the basket, 2 opens the product, 3 deletes from the
        // kit.
        if (swipeMenu.getViewType() == ProductMenuType.MED_KIT_PRODUCT.getValue()) {
            if (index == 1) {
                // add to basket
                if (list.get(position).getProductType().equalsIgnoreCase(ProductTypeCodes.RXR.toString())) {
                    fragment.getMedKitSetActivity().showRefundationAlert(Integer.parseInt(list.get(position).getProductId()));
                    return;
                }
                // The price string is parsed to a float. "ai_medkit" is passed as the last
                // argument.
                AddToBasketRestSetterController.addToBasket(fragment, Integer.parseInt(list.get(position).getProductId()), list.get(position).getName(), Float.parseFloat(list.get(position).getPrice()), "ai_medkit");
                // The cart update runs straight after the basket request is sent, without waiting
                // for it to finish.
                fragment.getMedKitSetActivity().updateCart();
            } else if (index == 2) {
                // open product
                Intent intent = new Intent(fragment.getContext(), ProductActivity.class);
                intent.putExtra("PRODUCT_ID", Integer.parseInt(list.get(position).getProductId()));
                fragment.getContext().startActivity(intent);
            } else if (index == 3) {
                // Removal from the kit is delegated to the fragment by list position.
                fragment.removeProductFormMedKit(position);
            }
        }

        // Unavailable product has no cart item, so every action after the reminder shifts down by
        // one: 1 opens the product and 2 deletes.
        if (swipeMenu.getViewType() == ProductMenuType.MED_KIT_PRODUCT_NON_AVAILABLE.getValue()) {
            if (index == 1) {
                // open product
                Intent intent = new Intent(fragment.getContext(), ProductActivity.class);
                intent.putExtra("PRODUCT_ID", Integer.parseInt(list.get(position).getProductId()));
                fragment.getContext().startActivity(intent);
            } else if (index == 2) {
                fragment.removeProductFormMedKit(position);
            }
        }


        // Resets the slider image and background using the fragment's context.
        ImageView slider = (ImageView) adapter.getViewByPosition(position, listView).findViewById(R.id.slider);
        slider.setImageResource(R.drawable.slider);
        slider.setBackgroundColor(fragment.getContext().getResources().getColor(R.color.white));
    }
}
