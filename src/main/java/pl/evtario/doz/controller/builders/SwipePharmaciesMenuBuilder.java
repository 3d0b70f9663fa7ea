/*
 * Builds the swipe menus for the saved pharmacies list and handles taps on them. Rows whose menu
 * view type is DEFAULT get a single delete item, and every other row gets set-as-default followed
 * by delete. The click handler sends either a favourite removal, preceded by a monitoring event,
 * or a set-default request to the REST controllers, then restores the row's slider image.
 */
package pl.evtario.doz.controller.builders;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.ReceiptPointAsDefaultRestSetterController;
import pl.evtario.doz.controller.api.manager.ReceiptPointFromFavoritesRestRemoverController;
import pl.evtario.doz.controller.tools.AmMonitorWrapper;
import pl.evtario.doz.model.orm.objects.PharmacyActiveAndroid;
import pl.evtario.doz.view.adapters.MyPharmaciesListAdapter;
import pl.evtario.doz.view.extensions.LoadMoreListView;
import pl.evtario.doz.view.fragments.MyPharmaciesFragment;

/**
 * Title: SwipePharmaciesMenuBuilder
 * Description: createMenu and set SwipeMenuCreator.
 */
public class SwipePharmaciesMenuBuilder {
    /**
     * View type that gets a menu with only the delete item.
     */
    private static final int DEFAULT = 0;

    /**
     * The creator adds one item for the DEFAULT view type and two for any other.
     */
    public static SwipeMenuCreator createMenu(final Context context) {
        return menu -> {

            if (menu.getViewType() == DEFAULT) {


                // delete from favourites
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.delete_from_favorites), R.drawable.delete_basket_swipe));

            } else {

                // set as default
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.set_as_defaut), R.drawable.favorite_active));

                // delete from favourites
                menu.addMenuItem(addMenu(context, context.getResources().getString(R.string.delete_from_favorites), R.drawable.delete_basket_swipe));

            }

        };
    }

    /**
     * Builds the same orange item as the product menus, with width densityDpi / 2. For example,
     * 320 dpi gives 160 px.
     */
    private static SwipeMenuItem addMenu(final Context context, String menuName, int icon) {
        SwipeMenuItem item = new SwipeMenuItem(context.getApplicationContext());

        // set item background
        item.setBackground(new ColorDrawable(context.getResources().getColor(R.color.orange)));
        // set item width
        item.setWidth(context.getResources().getDisplayMetrics().densityDpi / 2);
        // add text belongs to menu
        item.setTitle(menuName);
        item.setTitleSize(12);
        item.setTitleColor(context.getResources().getColor(R.color.white));
        // set image belongs to menu
        item.setIcon(icon);

        return item;
    }

    /**
     * Has no view type to go on, so it uses position to tell the one-item menu from the two-item
     * menu.
     */
    public static void setOnMenuItemClickListener(final Context context, final int index, final int position, final MyPharmaciesListAdapter adapter,
                                                  final ArrayList<PharmacyActiveAndroid> list, final LoadMoreListView listView, MyPharmaciesFragment fragment) {


        // The row at position 0 is taken to carry the delete-only menu. For example, index 0 at
        // position 0 removes, index 0 at position 3 sets default, and index 1 always removes.
        if ((index == 0 && position == 0) || index == 1) {
            // The monitoring event is sent before the removal request, with the pharmacy id and
            // name.
            AmMonitorWrapper.INSTANCE.sendRemovePharmacyFromFavourites(context, list.get(position).getPharmacyId(), list.get(position).getName());
            ReceiptPointFromFavoritesRestRemoverController.removeFromFavorites(fragment, list.get(position).getPharmacyId());
        } else {
            // Only index 0 on a row other than the first reaches this branch.
            ReceiptPointAsDefaultRestSetterController.setDefaultReceiptPoint(fragment, list.get(position).getPharmacyId());
        }


        // Restores the row's slider image on a white background after either action.
        ImageView slider = (ImageView) adapter.getViewByPosition(position, listView).findViewById(R.id.slider);
        slider.setImageResource(R.drawable.slider);
        slider.setBackgroundColor(context.getResources().getColor(R.color.white));
    }
}
