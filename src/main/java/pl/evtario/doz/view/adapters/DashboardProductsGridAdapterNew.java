/*
 * Display-only grid adapter for products. Each call inflates a new row and fills it with the name,
 * the image and either the price or a not-available text. No row gets a click action here.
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
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.api.response.Product;

public class DashboardProductsGridAdapterNew extends BaseAdapter {
  public class Holder {
    TextView name;
    ImageView img;
    TextView price;
  }

  /**
   * Static, so the inflater of the most recently constructed adapter is shared by every instance.
   */
  private static LayoutInflater inflater = null;
  private Context context;
  private ArrayList<Product> products;

  public DashboardProductsGridAdapterNew(Context main, ArrayList<Product> products) {
    context = main;
    this.products = products;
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

    // convertView is ignored and each row is inflated fresh, so no view state carries over between
    // positions.
    rowView = inflater.inflate(R.layout.recent_product_grid_holder, parent, false);

    holder.name = rowView.findViewById(R.id.product_name);
    holder.img = rowView.findViewById(R.id.product_image);
    holder.price = rowView.findViewById(R.id.product_price);

    holder.name.setText(products.get(position).getName());

    // For an unavailable product the row shows the not-available text in gray, otherwise the
    // price in orange.
    if (!products.get(position).getAvailable()) {
      holder.price.setText(context.getString(R.string.product_non_available));
      holder.price.setTextColor(context.getResources().getColor(R.color.gray));
    } else {
      // The currency string is appended directly after the price.
      holder.price.setText(products.get(position).getPrice() + context.getString(R.string.currency));
      holder.price.setTextColor(context.getResources().getColor(R.color.orange));
    }


    PicassoLoader.loadImageView(products.get(position).getIcon(), context, holder.img);

    return rowView;
  }
}
