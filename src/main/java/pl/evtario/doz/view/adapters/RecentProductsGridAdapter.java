/*
 * Grid adapter for recently viewed products. Each call to getView inflates a new cell showing the
 * product's name, its price with the currency string and its image loaded from the product URL.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.orm.objects.RecentProductsActiveAndroid;

public class RecentProductsGridAdapter extends BaseAdapter {

    /**
     * Static, so it is shared by all instances. Each constructor replaces it, and every grid then
     * inflates with the inflater from the most recently constructed adapter's context.
     */
    private static LayoutInflater inflater = null;
    private Context context;
    private ArrayList<RecentProductsActiveAndroid> recentProducts;

    public RecentProductsGridAdapter(Context context, ArrayList<RecentProductsActiveAndroid> recentProducts) {
        this.context = context;
        this.recentProducts = recentProducts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return (recentProducts.size());
    }

    /**
     * Returns the position boxed as an Integer, not the product record.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates and looks up a new cell rather than
        // reusing a scrolled-off one.
        Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.recent_product_grid_holder, parent, false);
        holder.name = (TextView) rowView.findViewById(R.id.product_name);
        holder.img = (ImageView) rowView.findViewById(R.id.product_image);
        holder.price = (Button) rowView.findViewById(R.id.product_price);

        holder.name.setText(recentProducts.get(position).getProductName());
        // The price value is concatenated with the currency string, with nothing between them.
        holder.price.setText(recentProducts.get(position).getProductPrice() + context.getString(R.string.currency));
        PicassoLoader.loadImageView(recentProducts.get(position).getProductURL(), context, holder.img);

        holder.price.setTextColor(context.getResources().getColor(R.color.orange));

        return rowView;
    }

    /**
     * Holds the three views of one cell. It is built anew for each cell and never stored as a tag.
     */
    public class Holder {
        TextView name;
        ImageView img;
        Button price;
    }

}
