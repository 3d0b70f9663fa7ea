/*
 * Supplies a grid with one image view per product image, and loads each image's URL through
 * PicassoLoader. getCount is the size of the image list given to the constructor. Each position
 * also serves as that row's item and id.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.api.response.Product;

public class ProductImagesGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Product.Image> images;
    /**
     * Static, so every instance shares it, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;

    public ProductImagesGridAdapter(Context context, ArrayList<Product.Image> images) {
        this.context = context;
        this.images = images;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Image at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        ImageView img;
    }

    /**
     * Inflates a new row on every call without using convertView, so each bind starts a fresh
     * image load for the URL at that position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.product_image_grid_holder, parent, false);
        holder.img = rowView.findViewById(R.id.product_image);
        PicassoLoader.loadImageView(images.get(position).getUrl(), context, holder.img);

        return rowView;
    }
}
