/*
 * Feeds an autocomplete dropdown with three kinds of row: a product with name, price and image, a
 * plain text suggestion, and a Title header with an icon. The filter does not narrow anything. For
 * any non-null text it copies every item of the list given to the constructor and puts that copy
 * back into the adapter. convertResultToString decides what text goes into the input when a row is
 * picked.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.model.api.response.ProductInAutocompleter;

@SuppressWarnings("unchecked")
public class AutocompleteItemListAdapter extends ArrayAdapter<Object> {

  private Context context;
  private ArrayList<Object> all;

  public AutocompleteItemListAdapter(Context context, ArrayList<Object> data) {
    super(context, 0, data);
    this.context = context;
    this.all = data;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // A recycled view is reused only when its tag is a ViewHolder; otherwise a new row is inflated
    // and tagged.
    if (view == null || !(view.getTag() instanceof ViewHolder)) {
      view =
          LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_item_holder, parent, false);
      final ViewHolder viewHolder = new ViewHolder();
      viewHolder.text = view.findViewById(R.id.product_name);
      viewHolder.productPrice = view.findViewById(R.id.product_price);
      viewHolder.productIcon = view.findViewById(R.id.product_icon);
      viewHolder.icon = view.findViewById(R.id.icon);
      view.setTag(viewHolder);
    }

    ViewHolder holder = (ViewHolder) view.getTag();

    // Each branch sets the visibility of all three optional views, because a recycled row may last
    // have shown a different kind of item.
    if (getItem(position) instanceof ProductInAutocompleter) {
      ProductInAutocompleter item = (ProductInAutocompleter) getItem(position);
      // A product without a name is returned without being bound.
      if (item == null || item.getName() == null) {
        return view;
      }
      holder.text.setText(item.getName());
      // The price and the currency string are joined before String.valueOf, so the text is the
      // price followed directly by that string.
      holder.productPrice.setText(String.valueOf(item.getPrice() + context.getString(R.string.currency)));
      holder.productIcon.setVisibility(View.VISIBLE);
      holder.productPrice.setVisibility(View.VISIBLE);
      holder.icon.setVisibility(View.GONE);
      PicassoLoader.loadImageView(item.getIcon(), context, holder.productIcon);
    } else if (getItem(position) instanceof String) {
      String item = (String) getItem(position);
      holder.productIcon.setVisibility(View.GONE);
      holder.icon.setVisibility(View.GONE);
      holder.productPrice.setVisibility(View.GONE);
      holder.text.setText(String.valueOf(item));
    } else if (getItem(position) instanceof Title) {
      Title item = (Title) getItem(position);
      holder.icon.setVisibility(View.VISIBLE);
      holder.productIcon.setVisibility(View.GONE);
      holder.productPrice.setVisibility(View.GONE);
      holder.text.setText(item.title);
      holder.icon.setImageResource(item.icon);
    }

    return view;
  }

  @Override
  public Filter getFilter() {
    return nameFilter;
  }

  private Filter nameFilter =
      new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
          // A null constraint gives empty results with count 0, and publishResults then keeps the
          // current items.
          if (constraint != null) {
            // A fresh list is built on each run so results already handed over stay intact.
            ArrayList<Object> suggestions = new ArrayList<>();
            for (Object item : all) {
              suggestions.add(item);
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
            return filterResults;
          } else {
            return new FilterResults();
          }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
          try {
            ArrayList<Object> filterList = (ArrayList<Object>) results.values;
            // Only a non-empty result replaces the items. clear and add rebuild them, then
            // notifyDataSetChanged redraws the dropdown.
            if (results.count > 0) {
              clear();
              Stream.of(filterList).forEach(item1 -> add(item1));
              notifyDataSetChanged();
            }
          } catch (ConcurrentModificationException e) {
          }
        }

        @Override
        public String convertResultToString(Object resultValue) {
          // Text put into the field for a picked row: the product name, nothing for a header, or
          // the string itself.
          if (resultValue instanceof ProductInAutocompleter) {
            return ((ProductInAutocompleter) resultValue).getName();
          } else if (resultValue instanceof Title) {
            return "";
          } else {
            return ((String) resultValue);
          }
        }
      };

  final class ViewHolder {
    public TextView text;
    public ImageView icon;
    public ImageView productIcon;
    public TextView productPrice;
  }

  /**
   * Header row; icon is a drawable resource id passed to setImageResource.
   */
  public static class Title {

    public int icon;
    public String title;

    public Title(int icon, String title) {
      this.icon = icon;
      this.title = title;
    }
  }
}
