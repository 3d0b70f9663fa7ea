/*
 * Supplies a swipe-menu creator whose menu holds a single orange "delete from saved" item with an
 * icon. The item width is half the screen density in dpi, so a 480 dpi screen gives 240.
 */
package pl.evtario.doz.controller.builders;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import pl.evtario.doz.R;

public class SwipeArticlesMenuBuilder {

    public static SwipeMenuCreator createMenu(Context context){
        // The creator runs for each menu the list builds, making a fresh item every time.
        return menu -> {
            SwipeMenuItem openItem = addMenu(context,context.getResources().getString(R.string.delete_from_saved),R.drawable.delete_basket_swipe);
            menu.addMenuItem(openItem);
        };
    }

    /**
     * The item is built on the application context, while the colors, title text and display
     * metrics are read through the passed context.
     */
    private static SwipeMenuItem addMenu(Context context, String title, int icon){
        SwipeMenuItem item = new SwipeMenuItem(context.getApplicationContext());
        item.setBackground(new ColorDrawable(context.getResources().getColor(R.color.orange)));
        item.setWidth(context.getResources().getDisplayMetrics().densityDpi / 2);
        item.setTitle(title);
        item.setTitleSize(12);
        item.setTitleColor(context.getResources().getColor(R.color.white));
        item.setIcon(icon);
        return item;
    }
}
