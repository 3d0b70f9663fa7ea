/*
 * Grid adapter for dashboard products that shows each product's name, image and price. Each call
 * inflates a new row and binds it from the product at that position. For an available product,
 * tapping the price adds it to the basket through AddToBasketRestSetterController, with
 * mainFragment and the "ai_dashboard" tag.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.fragments.MainFragment;

public class DashboardProductsGridAdapter extends BaseAdapter {
  private MainFragment mainFragment;

  public class Holder {
    TextView name;
    ImageView img;
    TextView price;
  }

  /**
   * Static, so one inflater is shared by every instance and replaced each time an adapter is
   * constructed.
   */
  private static LayoutInflater inflater = null;
  private Context context;
  private ArrayList<Product> products;

  public DashboardProductsGridAdapter(Context main, ArrayList<Product> products, MainFragment mainFragment) {
    context = main;
    this.products = products;
    this.mainFragment = mainFragment;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return products.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, not the Product.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    Holder holder = new Holder();
    View rowView;

    // convertView is not reused; a new row is inflated every time.
    rowView = inflater.inflate(R.layout.recent_product_grid_holder, parent, false);

    holder.name = rowView.findViewById(R.id.product_name);
    holder.img = rowView.findViewById(R.id.product_image);
    holder.price = rowView.findViewById(R.id.product_price);

    holder.name.setText(products.get(position).getName());

    // For an unavailable product the row shows the not-available text and no click listener is
    // set.
    if (!products.get(position).getAvailable()) {
      holder.price.setText(context.getString(R.string.product_non_available));
      holder.price.setTextColor(context.getResources().getColor(R.color.gray));
    } else {
      // The currency string follows the price directly; for example, a price of 9.99 shows as 9.99
      // followed by that string.
      holder.price.setText(products.get(position).getPrice() + context.getString(R.string.currency));
      holder.price.setTextColor(context.getResources().getColor(R.color.orange));
      // The click sends the product's id, name and price, read from products when the tap happens.
      holder.price.setOnClickListener(v -> AddToBasketRestSetterController.addToBasket(mainFragment, products.get(position).getIntId(), products.get(position).getName(), products.get(position).getPrice(), "ai_dashboard"));
    }


    PicassoLoader.loadImageView(products.get(position).getIcon(), context, holder.img);

    return rowView;
  }
}
