/*
 * Lists filter facets as rows with a display name, a count in parentheses and a switch. The switch
 * is disabled when the facet's selected count is zero, and its checked state comes from
 * isOneChecked. Checking a switch sends FacetsActivity a new filter for the facet's key, and
 * unchecking removes that key.
 */
package pl.evtario.doz.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.model.api.request.FacetsRequest;
import pl.evtario.doz.model.api.response.Facets;
import pl.evtario.doz.view.activities.FacetsActivity;

public class FacetsFilterListAdapter extends ArrayAdapter<Facets.Data.Filters.Facet> {

    private FacetsActivity facetsActivity;

    public FacetsFilterListAdapter(FacetsActivity facetsActivityContext, ArrayList<Facets.Data.Filters.Facet> facets) {
        super(facetsActivityContext, 0, facets);
        this.facetsActivity = facetsActivityContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.facets_filter_item, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.facets_item_text);

            viewHolder.itemCount = (TextView) convertView.findViewById(R.id.facets_item_count);
            viewHolder.selected = (SwitchCompat) convertView.findViewById(R.id.is_facet_checked);

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // Both branches are set because a recycled view may carry the enabled state of an earlier
        // row.
        if (Integer.valueOf(getItem(position).getSelectedCount()) == 0) {
            viewHolder.selected.setEnabled(false);
        } else {
            viewHolder.selected.setEnabled(true);
        }
        // The count shown is the selected count, so a count of 3 displays as "(3)".
        viewHolder.itemCount.setText("(" + getItem(position).getSelectedCount() + ")");

        viewHolder.name.setText(getItem(position).getInfo().getDisplayName());

        viewHolder.selected.setChecked(getItem(position).isOneChecked());
        final ViewHolder finalViewHolder = viewHolder;
        // The checked state has already toggled when the click listener runs. The item is looked
        // up at click time, using the position captured at this bind.
        viewHolder.selected.setOnClickListener(v -> {
            if (finalViewHolder.selected.isChecked()) {
                facetsActivity.addToFilters(new FacetsRequest.Filter(getItem(position).getInfo().getFilterKey()));
            } else {
                facetsActivity.removeFromFilters(getItem(position).getInfo().getFilterKey());
            }
        });
        return convertView;
    }

    final class ViewHolder {
        public TextView name;
        public TextView itemCount;
        public SwitchCompat selected;
    }
}
