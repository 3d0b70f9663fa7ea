/*
 * Binds MedKitProduct items to rows of the product_med_kit_holder layout, showing the name, the
 * expiration date, the icon and a pills-reminder button. A reminder id of "many" makes the button
 * open MainActivity with the kit name, and any other non-null id opens EditPillReminderActivity
 * for that single reminder. The kit name comes from setMedKitName and is read at click time, so
 * clicks use the latest value set.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.viewController.PicassoLoader;
import pl.evtario.doz.enums.ProductMenuType;
import pl.evtario.doz.enums.ProductStatusesEnum;
import pl.evtario.doz.model.api.response.MedKitProduct;
import pl.evtario.doz.view.activities.EditPillReminderActivity;
import pl.evtario.doz.view.activities.MainActivity;

public class ProductsMedKitListAdapter extends ArrayAdapter<MedKitProduct> {

    private Context context;
    private ArrayList<MedKitProduct> products;
    /**
     * Read when a "many" reminder button is clicked. It is null until setMedKitName is called.
     */
    private String medKitName;

    public void setMedKitName(String medKitName) {
        this.medKitName = medKitName;
    }

    /**
     * Caches one row's view lookups and is stored as the row's tag.
     */
    final class ViewHolder {
        public TextView name;
        public ImageView image;
        public TextView expirationDate;
        public ImageButton pillsReminder;
        public LinearLayout iconLayout;
        public ImageView slider;
    }

    public ProductsMedKitListAdapter(Context context, ArrayList<MedKitProduct> products) {
        super(context, 0, products);
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the string "available", in any case, counts as available; null and any other value
        // give the non-available type.
        if (products.get(position).getAvailable() != null && products.get(position).getAvailable().equalsIgnoreCase(ProductStatusesEnum.AVAILABLE.toString())) {
            return ProductMenuType.MED_KIT_PRODUCT.getValue();
        } else {
            return ProductMenuType.MED_KIT_PRODUCT_NON_AVAILABLE.getValue();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Every value returned by getItemViewType must be below 10 for ListView's recycling.
        return 10;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;// reusable view
        View v = convertView;
        // Inflates and looks up views only for a new row. A recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.product_med_kit_holder, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.product_name);
            holder.image = (ImageView) v.findViewById(R.id.product_icon);
            holder.expirationDate = (TextView) v.findViewById(R.id.product_expiration_date);
            holder.pillsReminder = (ImageButton) v.findViewById(R.id.pills_reminder);
            holder.iconLayout = (LinearLayout) v.findViewById(R.id.icon_layout);
            holder.slider = (ImageView) v.findViewById(R.id.slider);
            v.setTag(holder);
        }

        final MedKitProduct product = getItem(position);// get current item

        holder = (ViewHolder) v.getTag();

        if (product != null) {
            // Products with a null name go to the else branch, which clears every field so a
            // recycled row shows nothing from its previous product.
            if (product.getName() != null) {
                holder.name.setText(product.getName());
                if (product.getExpirationDate() != null) {
                    // The label string is followed directly by the date value, with no separator
                    // added here.
                    holder.expirationDate.setText(context.getString(R.string.expiration_date) + product.getExpirationDate());
                } else {
                    holder.expirationDate.setText("");
                }
                // Without a reminder id the button is hidden, and its old listener stays attached
                // but cannot be reached.
                if (product.getPillsReminderId() == null) {
                    holder.pillsReminder.setVisibility(View.GONE);
                } else {
                    holder.pillsReminder.setVisibility(View.VISIBLE);
                    // The comparison ignores case, so "MANY" also opens the reminders list in
                    // MainActivity.
                    if (product.getPillsReminderId().equalsIgnoreCase("many")) {
                        holder.pillsReminder.setOnClickListener(v1 -> {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("PILLS_REMINDER", "PILLS_REMINDER");
                            intent.putExtra("MEDKIT_NAME", medKitName);
                            context.startActivity(intent);
                        });
                    } else {
                        holder.pillsReminder.setOnClickListener(v1 -> {
                            // Any other non-null id is passed on unchanged as PILLS_REMINDER_ID.
                            Intent intent = new Intent(context, EditPillReminderActivity.class);
                            intent.putExtra("PILLS_REMINDER_ID", product.getPillsReminderId());
                            context.startActivity(intent);
                        });
                    }
                }
                PicassoLoader.loadImageView(product.getProductIcon(), context, holder.image);
            } else {
                holder.name.setText("");
                holder.expirationDate.setText("");
                holder.pillsReminder.setVisibility(View.GONE);
                holder.image.setImageDrawable(null);
            }
        }

        return v;
    }

    /**
     * Returns the on-screen child for visible positions, and otherwise a fresh row built without
     * recycling. With the first visible position at 2 and 3 children, position 4 maps to child
     * index 2.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
