/*
 * Lists interactions between pairs of products from a medicine kit, each row showing the two
 * product names and a general pharmacist comment. The adapter keeps the list passed in, so
 * getCount, getItem and getView all read the caller's list.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.model.api.response.MedKitSet;

public class InteractionsListAdapter extends BaseAdapter {

    /**
     * Created once from the context in the constructor and reused for every row inflation.
     */
    private LayoutInflater inflater;
    private ArrayList<MedKitSet.Data.MedKitIteraction> productsList;

    public InteractionsListAdapter(Context context, ArrayList<MedKitSet.Data.MedKitIteraction> productsList) {
        this.productsList = productsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return productsList.size();
    }

    @Override
    public MedKitSet.Data.MedKitIteraction getItem(int position) {
        return productsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions.
        return position;
    }

    public class ViewHolder {
        TextView nameFirst;
        TextView nameSecond;
        TextView pharmacistComment;
        ImageView warningImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are inflated only when there is none to recycle; the ViewHolder in the tag
            // avoids repeating the findViewById lookups.
            convertView = inflater.inflate(R.layout.interaction_holder, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameFirst = (TextView) convertView.findViewById(R.id.name_first);
            viewHolder.nameSecond = (TextView) convertView.findViewById(R.id.name_second);
            viewHolder.warningImage = (ImageView) convertView.findViewById(R.id.warning_image);
            viewHolder.pharmacistComment = (TextView) convertView.findViewById(R.id.pharmacist_comment);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // All three texts are set on every bind, so recycled rows never keep an earlier
        // interaction's text.
        viewHolder.nameFirst.setText(productsList.get(position).getProductNameFirst());
        viewHolder.nameSecond.setText(productsList.get(position).getProductNameSecond());
        viewHolder.pharmacistComment.setText(productsList.get(position).getGeneralComment());



        return convertView;
    }
}
