/*
 * Builds two modal dialogs for medicine-kit products: one adds a product to a chosen kit, and one
 * edits an existing kit product. In both, the user can set an expiry month and year and a comment.
 * Both share the static month and year choice lists and turn the two spinner selections into a
 * date string ending in FIRST_DAY, or an empty string when either selection is blank. The add
 * dialog sends its request through MedKitProductRestSetterController and reports it to
 * AmMonitorWrapper, while the edit dialog goes through MedKitProductRestEditerController. Each
 * dialog is shown before its listeners are wired.
 */
package pl.evtario.doz.controller.builders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.angmarch.views.NiceSpinner;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.MedKitProductRestEditerController;
import pl.evtario.doz.controller.api.manager.MedKitProductRestSetterController;
import pl.evtario.doz.controller.tools.AmMonitorWrapper;
import pl.evtario.doz.model.api.response.MedKit;
import pl.evtario.doz.model.api.response.MedKitList;
import pl.evtario.doz.model.api.response.MedKitProduct;
import pl.evtario.doz.view.interfaces.MedKitListInterface;
import pl.evtario.doz.view.interfaces.MedKitProductEditorInterface;

public class ProductKitSetAlertBuilder {

    /**
     * Only month and year can be picked, so every expiry date is pinned to this day.
     */
    private static final String FIRST_DAY="01";

    /**
     * The leading empty entry gives an empty selection, which the confirm handlers read as no
     * date; because of it, list index equals month number, so "04" sits at index 4.
     */
    private static final ArrayList<String> MONTHS_ = new ArrayList<>(Arrays.asList("","01", "02", "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "10",
            "11",
            "12"));

    /**
     * Same leading empty entry as the months, then every year from 2018 to ten years ahead; a
     * year outside this list cannot be chosen or preselected.
     */
    private static final ArrayList<String> YEARS_ = new ArrayList<>(Arrays.asList(""));

    static {
        // The upper bound is the current year plus ten, and the static block fills the list once
        // per class load.
        for (int year = 2018; year <= Calendar.getInstance().get(Calendar.YEAR) + 10; year++)
            YEARS_.add(String.valueOf(year));
    }

    /**
     * Overload without a preselected kit: the empty kitName makes the preselection loop below be
     * skipped.
     */
    public static void buildKitSetAlertDialog(MedKitListInterface mkli, String drugName, int id, MedKitList kitList, ArrayList<MedKit> kitIds, Context context,String screenName){
        buildKitSetAlertDialog( mkli,  drugName,  id,  kitList,  kitIds,  context,"", screenName);
    }

    /**
     * mkli.getContext() supplies the inflater and the dialog, while context is used for strings,
     * the warning alert and monitoring. kitIds must line up index for index with the kit list in
     * response, because the spinner's selected index picks the kit id sent on confirm.
     */
    public static void buildKitSetAlertDialog(MedKitListInterface mkli, String drugName, int drugId, MedKitList response, ArrayList<MedKit> kitIds, Context context,String kitName,String screenName){
        LayoutInflater inflater = (LayoutInflater) mkli.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate((R.layout.product_kit_alert), null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mkli.getContext());
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.show();

        NiceSpinner monthSpinner = (NiceSpinner) view.findViewById(R.id.month);
        monthSpinner.setBackgroundResource(R.drawable.border);
        NiceSpinner yearSpinner = (NiceSpinner) view.findViewById(R.id.year);
        yearSpinner.setBackgroundResource(R.drawable.border);
        NiceSpinner setSpinner = (NiceSpinner) view.findViewById(R.id.set);
        setSpinner.setBackgroundResource(R.drawable.border);

         // The kit spinner only gets data when the kit list has at least one entry.
         if(response.getData().getMedKitList() != null
                        && response.getData().getMedKitList().size() > 0){
                    setSpinner.attachDataSource(response.getData().getMedKitList());
         }
         // Kit names are matched case-insensitively, and if several kits match, the last match
         // stays selected.
         if(!kitName.equalsIgnoreCase("")){
             for(int i=0;i<response.getData().getMedKitList().size();i++){
                 if(kitName.equalsIgnoreCase(response.getData().getMedKitList().get(i).getName())){
                     setSpinner.setSelectedIndex(i);
                 }
             }
         }
         monthSpinner.attachDataSource(MONTHS_);
         yearSpinner.attachDataSource(YEARS_);
         monthSpinner.setHint(context.getResources().getString(R.string.month));
         yearSpinner.setHint(context.getResources().getString(R.string.year));
        ((TextView)view.findViewById(R.id.product_name)).setText(drugName);

        EditText comment = ((EditText)view.findViewById(R.id.user_comment));

        ((Button)view.findViewById(R.id.add_set_button)).setOnClickListener(v ->
        {
            dialog.dismiss();
            // Closes this dialog and hands over to KitSetAlertBuilder with only mkli, so the drug,
            // date and comment entered here are not passed on.
            KitSetAlertBuilder kitSetAlertBuilder = new KitSetAlertBuilder();
            kitSetAlertBuilder.buildKitSetAlertDialog(mkli);

        });

        ((Button)view.findViewById(R.id.confirm_btn)).setOnClickListener(v ->
            {

                // expiry date as year-month-day, empty when not fully chosen
                String date ="";
                // Both parts are required; a month without a year, or a year without a month,
                // sends an empty date.
                if(!yearSpinner.getText().toString().isEmpty()&&!monthSpinner.getText().toString().isEmpty()) {
                    date = yearSpinner.getText().toString()+"-"+monthSpinner.getText()+"-"+FIRST_DAY;
                }
                // With no kits there is nothing to index into, so the user is asked to add a kit
                // name and this dialog stays open.
                if(kitIds.size()==0){
                    new DefaultAlertBuilder(context).setContentText(context.getString(R.string.should_add_kit_name)).show();
                }else  {
                    // Quantity is always 1; the kit id comes from kitIds at the kit spinner's
                    // selected position.
                    MedKitProductRestSetterController.addProductMedKit(mkli, kitIds.get(setSpinner.getSelectedIndex()).getId(), drugId, date, 1, comment.getText().toString(),screenName);
                    // Reports kitName exactly as passed to this method, so calls through the short
                    // overload report an empty name.
                    AmMonitorWrapper.INSTANCE.sendAddNewProductToMedKit(kitName,drugId,drugName,context);
                    dialog.dismiss();
                }
             }
        );

        TextView cancel = ((TextView)view.findViewById(R.id.cancel));
        cancel.setOnClickListener(v -> dialog.dismiss());

    }

    /**
     * Edit variant: activity supplies the inflater service and the dialog context, and kit is only
     * shown as a label.
     */
    public static void buildKitSetEditAlertDialog(MedKitProductEditorInterface activity, MedKitProduct medKitProduct, Context context,String kit){
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate((R.layout.product_kit_edit_alert), null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.getContext());
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.show();

        NiceSpinner monthSpinner = (NiceSpinner) view.findViewById(R.id.month);
        monthSpinner.setBackgroundResource(R.drawable.border);
        NiceSpinner yearSpinner = (NiceSpinner) view.findViewById(R.id.year);
        yearSpinner.setBackgroundResource(R.drawable.border);

        monthSpinner.attachDataSource(MONTHS_);
        yearSpinner.attachDataSource(YEARS_);
        monthSpinner.setHint(context.getResources().getString(R.string.month));
        yearSpinner.setHint(context.getResources().getString(R.string.year));
        // indexOf gives -1 for a value missing from the list, such as a year outside YEARS_. Any
        // exception here is swallowed, and if setting the year throws, the month is never set.
        try {
           yearSpinner.setSelectedIndex(YEARS_.indexOf(medKitProduct.getYearExpiry()));
           monthSpinner.setSelectedIndex(MONTHS_.indexOf(medKitProduct.getMonthExpiry()));
        }catch (Exception e){}

        ((TextView)view.findViewById(R.id.med_kit_name)).setText(kit);

        ((TextView)view.findViewById(R.id.product_name)).setText( medKitProduct.getName());

        EditText comment = ((EditText)view.findViewById(R.id.user_comment));
        // The existing comment is prefilled, so confirming without typing sends it back unchanged.
        comment.setText(medKitProduct.getUserComments());

        ((Button)view.findViewById(R.id.confirm_btn)).setOnClickListener(v ->
                {

                    String date ="";
                    if(!yearSpinner.getText().toString().isEmpty()&&!monthSpinner.getText().toString().isEmpty()) {
                        date = yearSpinner.getText().toString()+"-"+monthSpinner.getText()+"-"+FIRST_DAY;
                    }
                    // Sends the rebuilt date (empty if either spinner is blank), quantity 1 and
                    // the current comment text, keyed by the product's medkit product id.
                    MedKitProductRestEditerController.editProductMedKit(activity, medKitProduct.getMedkitProductId(), date, 1, comment.getText().toString());
                    dialog.dismiss();
                }
        );

        TextView cancel = ((TextView)view.findViewById(R.id.cancel));
        cancel.setOnClickListener(v -> dialog.dismiss());

    }
}
