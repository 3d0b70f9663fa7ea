/*
 * Adapts filter facets to an expandable list. Each group is a facet showing its display name, the
 * text from getSelectedString and a marker that appears while expanded. Its children are the
 * facet's properties, each with a name, a count in parentheses and a switch. Children are found by
 * taking the facet at the group position and looking it up in the child map, so every header needs
 * a list in that map. Toggling a property switch passes the facet's filter key and the property
 * value to FacetsActivity, which adds or removes that value from the filter.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.HashMap;
import java.util.List;

import pl.evtario.doz.R;
import pl.evtario.doz.model.api.response.Facets;
import pl.evtario.doz.view.activities.FacetsActivity;

public class FacetsExpandableListAdapter extends BaseExpandableListAdapter {

    private FacetsActivity facetsActivity;
    private List<Facets.Data.Filters.Facet> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<Facets.Data.Filters.Facet, List<Facets.Data.Filters.Facet.Property>> _listDataChild;

    public FacetsExpandableListAdapter(FacetsActivity facetsActivity, List<Facets.Data.Filters.Facet> listDataHeader,
                                       HashMap<Facets.Data.Filters.Facet, List<Facets.Data.Filters.Facet.Property>> listChildData) {
        this.facetsActivity = facetsActivity;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two lookups: the header list gives the facet at groupPosition, then the map gives that
        // facet's property list, indexed by child position.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, matching hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosititon, boolean isLastChild,
                             View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = LayoutInflater.from(facetsActivity).inflate(R.layout.facets_item, parent, false);
            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.propertyName = (TextView) convertView.findViewById(R.id.facets_item_text);
            viewHolder.propertyItemCount = (TextView) convertView.findViewById(R.id.facets_item_count);
            viewHolder.propertyIsSelected = (SwitchCompat) convertView.findViewById(R.id.is_facet_checked);

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final Facets.Data.Filters.Facet.Property property = (Facets.Data.Filters.Facet.Property) getChild(groupPosition, childPosititon);
        final Facets.Data.Filters.Facet facet = (Facets.Data.Filters.Facet) getGroup(groupPosition);

        viewHolder.propertyName.setText(property.getName());
        viewHolder.propertyItemCount.setText("(" + property.getCount() + ")");
        // The switch is set from the model on every bind so a recycled row does not show the
        // previous property's state.
        viewHolder.propertyIsSelected.setChecked(property.getSelected());

        final ViewHolder finalViewHolder = viewHolder;
        // CompoundButton toggles its checked state before calling the click listener, so isChecked
        // here is the new state. The listener is replaced on each bind and captures this row's
        // facet and property.
        viewHolder.propertyIsSelected.setOnClickListener(v -> {
            if (finalViewHolder.propertyIsSelected.isChecked()) {
                FacetsExpandableListAdapter.this.facetsActivity.addToFilterProperty(facet.getInfo().getFilterKey(), property.getValue());
            } else {
                FacetsExpandableListAdapter.this.facetsActivity.removeFromFilterProperty(facet.getInfo().getFilterKey(),property.getValue());
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same two-step lookup as getChild, returning the size of the facet's property list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Facets.Data.Filters.Facet facet = (Facets.Data.Filters.Facet) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.facetsActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating without a parent means layout parameters from the list are not applied to
            // the header's root view.
            convertView = infalInflater.inflate(R.layout.facets_header, null);
        }

        TextView textViewHeader = (TextView) convertView.findViewById(R.id.facets_header_text);
        textViewHeader.setText(facet.getInfo().getDisplayName());

        TextView textViewSelected = (TextView) convertView.findViewById(R.id.facets_header_selected);
        textViewSelected.setText(facet.getSelectedString());

        View isExtendedView = (View) convertView.findViewById(R.id.is_expanded_view);
        // The marker is shown only while the group is expanded; GONE removes its space when
        // collapsed.
        if (isExpanded) {
            isExtendedView.setVisibility(View.VISIBLE);
        } else {
            isExtendedView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every property row can be selected.
        return true;
    }

    final class ViewHolder {
        public TextView propertyName;
        public TextView propertyItemCount;
        public SwitchCompat propertyIsSelected;
    }
}
