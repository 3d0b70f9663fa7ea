/*
 * Shows a one-button modal dialog that explains why a delivery type cannot be used. It shows
 * either the delivery type's own blocking message or, when that message is null or empty, a list
 * of the names of its unavailable products. The dialog is shown first and its views are filled in
 * afterwards, and the confirm button only closes it.
 */
package pl.evtario.doz.controller.builders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.annimon.stream.Stream;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.model.api.response.Basket;

public class NonAvailableAlertBuilder {

    public static void buildNonAvailableAlertDialog(Basket.DeliveryType deliveryType, Context context){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.non_available_dialog, null);


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.show();


        TextView textView = ((TextView)view.findViewById(R.id.text));

        // A non-empty blocking message takes priority, and then the product list view gets no
        // adapter at all.
        if(deliveryType.getBlockingMessage()!=null
                &&!deliveryType.getBlockingMessage().isEmpty()) {
            textView.setText(deliveryType.getBlockingMessage());
        }else {
            // Product names are collected into a plain list so the adapter can take them in one
            // addAll call, each drawn with the custom_text_view row layout.
            ArrayList<String> productsStringList = new ArrayList<>();
            Stream.of(deliveryType.getNotAvailable()).forEach(product -> productsStringList.add(product.getName()));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    R.layout.custom_text_view);
            adapter.addAll(productsStringList);
            ((ListView) view.findViewById(R.id.products_lv)).setAdapter(adapter);
        }

        ((Button)view.findViewById(R.id.confirm_btn)).setOnClickListener(v -> dialog.dismiss());

    }
}
