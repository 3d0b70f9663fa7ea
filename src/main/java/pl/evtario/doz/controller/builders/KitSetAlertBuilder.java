/*
 * Builds the create and edit dialogs for a medicine kit, each with a name field, a sex spinner and
 * an age spinner. The age list is cached per instance in agesDictionary. When it is empty, a
 * dialog asks MedKitAgesRestGetterController for it and passes this builder along;
 * setAgesDictionary stores the result and reapplies the edit dialog's pending age selection.
 * Confirming turns the spinner positions into a sex code and an age id, then hands them with the
 * name to the add or edit controller.
 */
package pl.evtario.doz.controller.builders;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.annimon.stream.Stream;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.angmarch.views.NiceSpinner;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.MedKitAgesRestGetterController;
import pl.evtario.doz.controller.api.manager.MedKitRestEditerController;
import pl.evtario.doz.controller.api.manager.MedKitRestSetterController;
import pl.evtario.doz.controller.tools.AmMonitorWrapper;
import pl.evtario.doz.model.api.response.MedKitAges;
import pl.evtario.doz.view.activities.MedKitSetActivity;
import pl.evtario.doz.view.interfaces.MedKitListInterface;

public class KitSetAlertBuilder {

    /**
     * These are the codes sent to the server. Sex list index 0 maps to FAMALE and index 1 maps to
     * MALE, matching the order of the labels below.
     */
    private static final String MALE = "M";
    private static final String FAMALE = "F";

    /**
     * Spinner labels shared by all instances. Both accept handlers and the edit dialog's
     * preselection rely on their order.
     */
    private static final ArrayList<String> sex = new ArrayList<>(Arrays.asList("Kobieta", "Mężczyzna"));
    private ArrayList<MedKitAges.Data.MedKitAge> agesDictionary = new ArrayList<>();
    // The edit dialog's selection of the kit's own age, run again when the ages arrive later.
    private Runnable selectKitAge;

    public void buildKitSetAlertDialog(final MedKitListInterface mkli) {

        LayoutInflater inflater = (LayoutInflater) mkli.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = inflater.inflate(R.layout.new_set_dialog, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mkli.getContext());
        builder1.setView(promptView);
        final AlertDialog mySetDialog = builder1.show();
        TextInputLayout til = promptView.findViewById(R.id.new_set_name_input);
        EditText newSetName = promptView.findViewById(R.id.new_set_name);
        newSetName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Walks from the end, so removing a newline only shifts characters that were
                // already checked. For example, with a, b, newline, c, the newline is removed at i
                // = 3, giving abc. This keeps the name on one line even for pasted text.
                for (int i = s.length(); i > 0; i--) {
                    if (s.subSequence(i - 1, i).toString().equals("\n"))
                        s.replace(i - 1, i, "");
                }
            }
        });
        NiceSpinner sexSpinner = promptView.findViewById(R.id.spinner1);
        sexSpinner.setBackgroundResource(R.drawable.border);
        NiceSpinner ageSpinner = promptView.findViewById(R.id.spinner2);
        ageSpinner.setBackgroundResource(R.drawable.border);
        // Only the first dialog on this instance starts the fetch; later dialogs reuse the cached
        // list.
        if (agesDictionary.isEmpty()) MedKitAgesRestGetterController.getMedKitAges(ageSpinner, mkli.getContext(), this);
        else ageSpinner.attachDataSource(agesDictionary);
        sexSpinner.attachDataSource(sex);
        Button accept = promptView.findViewById(R.id.accept);
        accept.setOnClickListener(v -> {
            if (newSetName.getText().length() > 0) {
                // Nothing is sent until the ages have loaded, while the list is still empty.
                if (agesDictionary.isEmpty()) return;
                // The spinner's selected index is used directly as a position in agesDictionary,
                // so the spinner must list the ages in the same order as the list.
                MedKitRestSetterController.addMedKit(newSetName.getText().toString(), sexSpinner.getSelectedIndex() == 0 ? FAMALE : MALE, agesDictionary.get(ageSpinner.getSelectedIndex()).getMedkitAgeId(), mkli);
                // Reports the same name, sex code and age id to the monitoring wrapper after
                // addMedKit returns.
                AmMonitorWrapper.INSTANCE.sendAddNewMedKit(newSetName.getText().toString(), sexSpinner.getSelectedIndex() == 0 ? FAMALE : MALE, agesDictionary.get(ageSpinner.getSelectedIndex()).getMedkitAgeId(), mkli.getContext().getApplicationContext());
                // The dialog closes only after a valid submit. With an empty name it stays open
                // and shows the error.
                mySetDialog.dismiss();
            } else
                til.setError(mkli.getContext().getResources().getString(R.string.not_empty));
        });
        TextView cancel = promptView.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> mySetDialog.dismiss());
    }

    public void buildKitSetEditAlertDialog(MedKitSetActivity activity, String medkitId, String medkitName, String medkitGender, String medkitAge) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = inflater.inflate(R.layout.edit_set_dialog, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setView(promptView);
        final AlertDialog mySetDialog = builder1.show();
        EditText newSetName = promptView.findViewById(R.id.new_set_name);
        TextInputLayout til = promptView.findViewById(R.id.new_set_name_input);
        newSetName.setText(medkitName);
        newSetName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same newline stripping as in the create dialog. The watcher is added after
                // setText, so newlines in the passed-in name are kept until the user edits the
                // field.
                for (int i = s.length(); i > 0; i--) {
                    if (s.subSequence(i - 1, i).toString().equals("\n"))
                        s.replace(i - 1, i, "");
                }
            }
        });
        NiceSpinner sexSpinner = promptView.findViewById(R.id.spinner1);
        sexSpinner.setBackgroundResource(R.drawable.border);
        NiceSpinner ageSpinner = promptView.findViewById(R.id.spinner2);
        ageSpinner.setBackgroundResource(R.drawable.border);
        sexSpinner.attachDataSource(sex);
        // Finds the position of the kit's age id, compared ignoring case, and selects it. A
        // one-element array serves as the counter because the lambda can only capture effectively
        // final locals. If several ids match, the last one wins; if none match, the spinner keeps
        // its current selection.
        selectKitAge = () -> {
            final int[] counter = {0};
            Stream.of(agesDictionary).forEach(medKitAge -> {
                if (medKitAge.getMedkitAgeId().equalsIgnoreCase(medkitAge)) {
                    ageSpinner.setSelectedIndex(counter[0]);
                }
                counter[0]++;
            });
        };
        // With no cached ages, the selection waits for setAgesDictionary. Otherwise the list is
        // attached and the age is selected at once.
        if (agesDictionary.isEmpty())
            MedKitAgesRestGetterController.getMedKitAges(ageSpinner, activity, this);
        else {
            ageSpinner.attachDataSource(agesDictionary);
            selectKitAge.run();
        }
        // A stored gender of F or f selects index 0; any other value, including M, selects index
        // 1.
        sexSpinner.setSelectedIndex(medkitGender.equalsIgnoreCase(FAMALE) ? 0 : 1);
        Button accept = promptView.findViewById(R.id.accept);
        accept.setOnClickListener(v -> {
            if (newSetName.getText().length() > 0) {
                // As in the create dialog, nothing is sent while the ages list is still empty.
                if (agesDictionary.isEmpty()) return;
                MedKitRestEditerController.editMedKit(activity, medkitId, newSetName.getText().toString(),
                        sexSpinner.getSelectedIndex() == 0 ? FAMALE : MALE, agesDictionary.get(ageSpinner.getSelectedIndex()).getMedkitAgeId());
                mySetDialog.dismiss();
            } else
                til.setError(activity.getResources().getString(R.string.not_empty));
        });
        TextView cancel = promptView.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> mySetDialog.dismiss());
    }

    /**
     * Keeps the passed list itself as the cache, not a copy. It then reruns the age selection of
     * the last edit dialog built on this instance, if there is one.
     */
    public void setAgesDictionary(ArrayList<MedKitAges.Data.MedKitAge> pagesDictionary) {
        agesDictionary = pagesDictionary;
        if (selectKitAge != null) selectKitAge.run();
    }
}
