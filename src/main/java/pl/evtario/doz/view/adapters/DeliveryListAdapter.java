/*
 * Renders delivery addresses as rows showing a name and two address lines. Each row also shows
 * either a radio button or an underlined change link, depending on the border flag. The selected
 * row is tracked by list index, and both setters only change what later getView calls draw.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.model.api.response.DeliveryAddress;

public class DeliveryListAdapter extends ArrayAdapter<DeliveryAddress> {




    /**
     * Index of the row whose radio button is checked; the default 0 checks the first row, and an
     * index outside the list checks none.
     */
    private int choosen = 0;

    /**
     * True shows the radio button and hides the change link on every row; false does the reverse.
     */
    private boolean border = false;

    public DeliveryListAdapter(Context context, ArrayList<DeliveryAddress> vacancy) {
        super(context, 0, vacancy);
    }


    public void setChoosen(int pos){
        choosen = pos;
    }


    public void setBorder(boolean b){
        border = b;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_delivery_holder, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            viewHolder.adress1 = (TextView) convertView.findViewById(R.id.adress1);
            viewHolder.adress2 = (TextView) convertView.findViewById(R.id.adress2);

            viewHolder.checked = (RadioButton) convertView.findViewById(R.id.checked);

            viewHolder.change = (TextView) convertView.findViewById(R.id.change);

            convertView.setTag(viewHolder);
        }



        final DeliveryAddress delivery = getItem(position);

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();



        // A null address or one without a name skips binding, so a recycled view keeps the
        // previous row's content.
        if(delivery != null && delivery.getName()!= null){


            viewHolder.name.setText(delivery.getName());
            viewHolder.adress1.setText(delivery.getAppelative() );
            viewHolder.adress2.setText(delivery.getAddress() );

            // OR-ing keeps the existing paint flags, and repeating it on a recycled view changes
            // nothing.
            viewHolder.change.setPaintFlags(viewHolder.change.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);



            // Both branches are needed because a recycled view may still be checked from an
            // earlier position.
            if(position == choosen){
                viewHolder.checked.setChecked(true);
            }else{
                viewHolder.checked.setChecked(false);
            }


            if(border){
                viewHolder.checked.setVisibility(View.VISIBLE);
                viewHolder.change.setVisibility(View.GONE);
            }else{
                viewHolder.checked.setVisibility(View.GONE);
                viewHolder.change.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    final class ViewHolder {

        public TextView name;
        public TextView adress1;
        public TextView adress2;
        public RadioButton checked;


        public TextView change;

    }
}
