/*
 * Binds recently viewed category records to rows of the category_fav_holder layout, each with a
 * name and an arrow button. Clicking the arrow decides at that moment: a category with children is
 * passed to the CategoriesFragment through updateCategory, and a category without children opens
 * ProductsActivity with its id and name.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.model.orm.objects.RecentCategoriesActiveAndroid;
import pl.evtario.doz.view.activities.ProductsActivity;
import pl.evtario.doz.view.fragments.CategoriesFragment;

public class RecentCategoriesListAdapter extends ArrayAdapter<RecentCategoriesActiveAndroid> {

    private ArrayList<RecentCategoriesActiveAndroid> data;
    /**
     * Fragment that receives the category id when an arrow is clicked on a category that has
     * children.
     */
    private CategoriesFragment categoriesActivity;

    final class ViewHolder {
        public TextView name;
        public ImageButton arrow;
    }

    public RecentCategoriesListAdapter(Context context, ArrayList<RecentCategoriesActiveAndroid> data, CategoriesFragment activity) {
        super(context, 0, data);
        this.data = data;
        categoriesActivity = activity;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        ViewHolder holder;// reusable view
        View v = convertView;
        // Views are looked up only when a row is first inflated. Recycled rows take the holder
        // from their tag.
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.category_fav_holder, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.category_name);
            holder.arrow = (ImageButton) v.findViewById(R.id.category_arrow);
            v.setTag(holder);
        }

        final RecentCategoriesActiveAndroid product = getItem(position);// get current item

        holder = (ViewHolder) v.getTag();

        if (product != null) {
            if (product.getName() != null) {
                holder.name.setText(product.getName());
                if (product.getChildCount() > 0) {
                    holder.arrow.setVisibility(View.VISIBLE);
                } else {
                    holder.arrow.setVisibility(View.VISIBLE);
                }

                // The child count is read at click time. A count of 3 calls updateCategory, a
                // count of 0 starts ProductsActivity, and any nonzero count, negative included,
                // takes the first branch.
                holder.arrow.setOnClickListener(v1 -> {
                    if (product.getChildCount()!=0){
                        categoriesActivity.updateCategory(product.getCategoryId());
                    } else {
                        Intent intent = new Intent(getContext(), ProductsActivity.class);
                        intent.putExtra("CATEGORY_ID", product.getCategoryId());
                        intent.putExtra("CATEGORY_NAME", product.getName());
                        getContext().startActivity(intent);
                    }
                });
            }
        }

        return v;
    }

}
