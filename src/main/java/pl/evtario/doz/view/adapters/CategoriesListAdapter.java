/*
 * Lists categories with their name and product count and handles taps on each row's arrow area. A
 * category with children is opened in place through CategoriesFragment.updateCategory. A category
 * without children starts ProductsActivity with its id and name as CATEGORY_ID and CATEGORY_NAME.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.model.api.response.Category;
import pl.evtario.doz.view.activities.ProductsActivity;
import pl.evtario.doz.view.fragments.CategoriesFragment;

public class CategoriesListAdapter extends ArrayAdapter<Category> {
  private CategoriesFragment categoriesActivity;
  private ArrayList<Category> data;

  public CategoriesListAdapter(
      Context context, ArrayList<Category> values, CategoriesFragment activity) {
    super(context, 0, values);
    data = values;
    categoriesActivity = activity;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    if (view == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      view = inflater.inflate(R.layout.category_holder, parent, false);
      final ViewHolder viewHolder = new ViewHolder();
      viewHolder.name = view.findViewById(R.id.name);
      viewHolder.count = view.findViewById(R.id.count);
      viewHolder.count.setVisibility(View.VISIBLE);
      viewHolder.arrow = view.findViewById(R.id.category_arrow);
      viewHolder.arrowLayout = view.findViewById(R.id.arrow_layout);

      view.setTag(viewHolder);
    }

    final Category item = getItem(position);
    ViewHolder holder = (ViewHolder) view.getTag();

    // A row is bound only for an item that has a name.
    if (item != null && item.getName() != null) {
      holder.name.setText(item.getName());
      // For example, a count of 42 gives the productss string, a space, then 42.
      holder.count.setText(getContext().getString(R.string.productss) + " " + item.getProductCount());

      // The arrow is shown only for categories with children, which matches the tap action below.
      if (item.hasChildren()) {
        holder.arrow.setVisibility(View.VISIBLE);
        holder.arrow.setImageDrawable(
            getContext().getResources().getDrawable(R.drawable.arrow_down_gray));
      } else {
        holder.arrow.setVisibility(View.GONE);
      }

      // The listener is set on every bind, so a recycled row acts on its current item; hasChildren
      // is checked again when the row is tapped.
      holder.arrowLayout.setOnClickListener(
          v -> {
            if (item.hasChildren()) {
              categoriesActivity.updateCategory(item.getCategoryId());
            } else {
              Intent intent = new Intent(getContext(), ProductsActivity.class);
              intent.putExtra("CATEGORY_ID", item.getCategoryId());
              intent.putExtra("CATEGORY_NAME", item.getName());
              getContext().startActivity(intent);
            }
          });
    }
    return view;
  }

  final class ViewHolder {
    public TextView name;
    public TextView count;
    public ImageButton arrow;
    public LinearLayout arrowLayout;
  }
}
