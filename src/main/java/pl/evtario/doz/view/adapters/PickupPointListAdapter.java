/*
 * Lists pickup points, showing each point's title, address and description, with a radio button
 * that is checked only on the row whose index equals checked. Rows are inflated once, and their
 * views are kept in a ViewHolder tag for reuse. setChecked only stores the index; the radio
 * buttons change when the rows are bound again.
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
import pl.evtario.doz.model.api.response.PickupPoint;

public class PickupPointListAdapter extends ArrayAdapter<PickupPoint> {

    /**
     * Index of the selected pickup point; it starts at the first row.
     */
    private int checked = 0;

    public PickupPointListAdapter(Context context, ArrayList<PickupPoint> items) {
        super(context, 0, items);
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.inpost_holder, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = v.findViewById(R.id.name);
            viewHolder.adress = v.findViewById(R.id.adress);
            viewHolder.localization = v.findViewById(R.id.localization);
            viewHolder.checked = v.findViewById(R.id.checked);
            v.setTag(viewHolder);

        }

        final PickupPoint pickupPoint = getItem(position);
        final ViewHolder holder = (ViewHolder) v.getTag();

        // Points without a title are not bound at all, so their row keeps the text and radio state
        // of whatever was shown there before.
        if (pickupPoint != null && pickupPoint.getTitle() != null) {
            holder.name.setText(pickupPoint.getTitle());
            holder.adress.setText(pickupPoint.getAddress());
            holder.localization.setText(pickupPoint.getDescription());
            // Both branches set the radio button so that a reused row drops an old check; for
            // example, with checked set to 2, only position 2 is checked.
            if (checked == position) {
                holder.checked.setChecked(true);
            } else {
                holder.checked.setChecked(false);
            }
        }

        return v;
    }

    final class ViewHolder {
        public TextView name;
        public TextView adress;
        public TextView localization;
        public RadioButton checked;

    }
}
