/*
 * Shows a dialog where the user picks one of a product's refund options from a spinner, sees that
 * option's price, and adds the product to the basket with the chosen refund type. The current
 * choice is kept in one-element arrays that the spinner listener overwrites. Confirm passes the
 * last selected type to AddToBasketRestSetterController, together with the fixed "ai_medkit"
 * argument, and then closes the dialog.
 */
package pl.evtario.doz.controller.builders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController;
import pl.evtario.doz.controller.tools.FloatToStringParser;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface;

public class RefundationAlertBuilder {

    public static void buildRefundationAlertDialog(Product product, Context context, ProductAddToCartInterface patci){

        // A null title leaves the layout's own title text in place.
        buildRefundationAlertDialog(product,context,patci,null);
    }
        public static void buildRefundationAlertDialog(Product product, Context context, ProductAddToCartInterface patci,String title){

        final ArrayList<String> namesList = new ArrayList<>();
        // The cast needs getRefundsList to return an ArrayList, and the list must be non-empty
        // because entry 0 is read as the default choice.
        final ArrayList<Product.Refundation> paymentsList = (ArrayList<Product.Refundation>) product.getRefundsList();

        // One-element arrays serve as mutable holders, because the listener can only capture
        // effectively final locals. Their defaults match the spinner's first entry, so confirming
        // without touching the spinner uses option 0.
        final float[] price = {paymentsList.get(0).getPrice()};
        final String[] refundationType = {paymentsList.get(0).getType()};

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.refundation_dialog, null);


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.show();
        // Names are added in list order so that spinner position i matches paymentsList index i.
        for(Product.Refundation refundation: paymentsList){
            namesList.add(refundation.getName());
        }
        NiceSpinner niceSpinner = view.findViewById(R.id.refundation_spinner);
        niceSpinner.attachDataSource(namesList);

        final TextView textView = ((TextView)view.findViewById(R.id.price));
        // The label is the price string, then the formatted price, then the currency string.
        textView.setText(context.getString(R.string.price)+FloatToStringParser.parseFloatToString(paymentsList.get(0).getPrice())+context.getString(R.string.currency));


        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes paymentsList directly, and the price label is rebuilt in the
                // same format as the initial one.
                price[0] = paymentsList.get(i).getPrice();
                refundationType[0] = paymentsList.get(i).getType();
                textView.setText(context.getString(R.string.price)+FloatToStringParser.parseFloatToString(paymentsList.get(i).getPrice())+context.getString(R.string.currency));
                }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        TextView titleTv = (TextView)view.findViewById(R.id.title);
        if(title!=null)
            titleTv.setText(title);
        ((Button)view.findViewById(R.id.confirm_btn)).setOnClickListener(v -> {
            // Only the refund type comes from the spinner; id, name and price come from the
            // product itself.
            AddToBasketRestSetterController.addToBasket(patci,product.getIntId(),product.getName(),product.getPrice(),refundationType[0],"ai_medkit");
            dialog.dismiss();
        });
        TextView cancel = ((TextView)view.findViewById(R.id.cancel));
        cancel.setOnClickListener(v -> dialog.dismiss());

    }
}
