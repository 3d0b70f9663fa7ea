/*
 * Shows stored categories as a list of names, reusing row views through a ViewHolder kept in the
 * view's tag; each row's arrow button is hidden.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.model.orm.objects.CategoryActiveAndroid;

public class FavouriteCategoriesListAdapter extends ArrayAdapter<CategoryActiveAndroid> {

    public FavouriteCategoriesListAdapter(Context context, ArrayList<CategoryActiveAndroid> categoryActives) {
        super(context, 0, categoryActives);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_holder, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            viewHolder.arrow = (ImageButton) convertView.findViewById(R.id.arrow);

            convertView.setTag(viewHolder);
        }

        CategoryActiveAndroid category = getItem(position);

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // A null category or name skips binding, so a recycled view keeps the earlier row's text
        // and arrow state.
        if(category!= null && category.getCategoryName() != null){
            viewHolder.name.setText(category.getCategoryName());
            // INVISIBLE hides the arrow but keeps its space in the layout, so names line up as
            // they would with the arrow shown.
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    final class ViewHolder {

        public TextView name;
        public ImageButton arrow;
    }
}
