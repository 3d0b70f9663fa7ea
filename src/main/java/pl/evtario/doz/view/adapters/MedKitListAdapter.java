/*
 * Lists medicine kits with a name, a product count line and a status icon. The icon is chosen by
 * comparing the kit's status text, ignoring case, with the names of three MedKitStatuses values,
 * and any other status hides it. The icon pulses while the kit's verification has not been seen.
 * The MedKitListInterface only supplies the context.
 */
package pl.evtario.doz.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.enums.MedKitStatuses;
import pl.evtario.doz.model.api.response.MedKit;
import pl.evtario.doz.view.interfaces.MedKitListInterface;

public class MedKitListAdapter extends ArrayAdapter<MedKit> {

    public MedKitListAdapter(ArrayList<MedKit> medKits, MedKitListInterface medKitListInterface) {
        super(medKitListInterface.getContext(), 0, medKits);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.med_kit_holder, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            viewHolder.count = (TextView) convertView.findViewById(R.id.count);

            viewHolder.verifiImage = (ImageView) convertView.findViewById(R.id.verifi_image);

            convertView.setTag(viewHolder);
        }

        MedKit medKit = getItem(position);

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // A kit without a name is returned unbound, leaving a recycled view as the previous row
        // drew it.
        if (medKit.getName() == null) {
            return convertView;
        } else {
            viewHolder.name.setText(medKit.getName());
            // The count line is the productss string, a space and the number, so a kit with 4
            // products ends in " 4".
            viewHolder.count.setText(getContext().getString(R.string.productss) + " " + medKit.getProductsCount());
            // recycled rows may have the image hidden by an earlier item
            viewHolder.verifiImage.setVisibility(View.VISIBLE);
            // Checked in order FOUND_PROBLEM, VERIFIED, IN_VERIFICATION; the first match picks the
            // drawable.
            if (medKit.getStatus().equalsIgnoreCase(MedKitStatuses.FOUND_PROBLEM.toString())) {
                viewHolder.verifiImage.setImageResource(R.drawable.error_found);
            } else if (medKit.getStatus().equalsIgnoreCase(MedKitStatuses.VERIFIED.toString())) {
                viewHolder.verifiImage.setImageResource(R.drawable.verified);
            } else if (medKit.getStatus().equalsIgnoreCase(MedKitStatuses.IN_VERIFICATION.toString())) {
                viewHolder.verifiImage.setImageResource(R.drawable.in_verification);
            } else {
                viewHolder.verifiImage.setVisibility(View.GONE);
            }

            // The animation is loaded on every bind and started only for kits whose verification
            // is unseen.
            Animation animAlpha = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);

            if (!medKit.isVerificationSeen()) {
                viewHolder.verifiImage.startAnimation(animAlpha);
            }
        }

        return convertView;
    }

    final class ViewHolder {
        public TextView name;
        public TextView count;
        public ImageView verifiImage;
    }
}
