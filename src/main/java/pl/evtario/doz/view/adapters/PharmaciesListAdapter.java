/*
 * Lists pharmacies as rows with a name and a joined address, and marks the row whose index equals
 * choosen. The border flag picks one of two display modes. With border set, the chosen row's radio
 * button is checked. Without it, the radio button is hidden and the chosen row's text is orange
 * while the other rows are gray. The setters only store their value, so the rows change the next
 * time getView binds them.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.model.orm.objects.PharmacyActiveAndroid;

public class PharmaciesListAdapter extends ArrayAdapter<PharmacyActiveAndroid> {

    /**
     * Index of the marked row; it defaults to the first row, and an index outside the list marks
     * no row.
     */
    private int choosen = 0;
    /**
     * true shows radio buttons; false hides them and marks the chosen row with orange text
     * instead.
     */
    private boolean border = true;

    public PharmaciesListAdapter(Context context, ArrayList<PharmacyActiveAndroid> items) {
        super(context, 0, items);
    }

    public void setChoosen(int choosen) {
        this.choosen = choosen;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A row is inflated only when none is passed in for reuse; its name, address and radio
        // views are then kept in the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.pharmacies_holder, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.adress1 = view.findViewById(R.id.adress1);
            viewHolder.checked = view.findViewById(R.id.checked);
            view.setTag(viewHolder);


        }

        final PharmacyActiveAndroid item = getItem(position);
        final ViewHolder holder = (ViewHolder) view.getTag();

        // A null item returns the row unbound, so it keeps whatever an earlier bind put in it.
        if (item == null) {
            return view;
        }

        holder.name.setText(item.getName());
        // The two address lines are joined with a comma and a space; for example, "Main 1" and
        // "City" give "Main 1, City".
        holder.adress1.setText(item.getAddress1() + ", " + item.getAddress2());

        // In border mode, the chosen row is marked only by its checked radio button. In either
        // mode, every other row is reset to gray text and an unchecked radio.
        if (position == choosen) {
            if (!border) {
                holder.name.setTextColor(getContext().getResources().getColor(R.color.orange));
                holder.adress1.setTextColor(getContext().getResources().getColor(R.color.orange));
            } else {
                holder.checked.setChecked(true);
            }

        } else {
            holder.name.setTextColor(getContext().getResources().getColor(R.color.gray));
            holder.adress1.setTextColor(getContext().getResources().getColor(R.color.gray));
            holder.checked.setChecked(false);
        }
        // Runs after the choice colouring; with no border the chosen row stays orange, the others
        // gray, and the radio button is hidden.
        if (!border) {
            holder.checked.setVisibility(View.GONE);
            holder.name.setTextColor(getContext().getResources().getColor(position == choosen ? R.color.orange : R.color.gray));
            holder.adress1.setTextColor(getContext().getResources().getColor(position == choosen ? R.color.orange : R.color.gray));
        }

        return view;
    }

    final class ViewHolder {
        public TextView name;
        public TextView adress1;
        public RadioButton checked;
    }
}
