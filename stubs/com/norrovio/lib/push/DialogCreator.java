// Stand-in for the AmMonitor library (com.norrovio, not served by any registry): the activity of its dialog push action, which asks the user (title, message, OK and cancel buttons from the extras dialogTitle, dialogMsg, dialogOk, dialogCancel) and on OK opens the push's payload (an address or deep link).
package com.norrovio.lib.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class DialogCreator extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String payload = intent.getStringExtra("payload");
        new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("dialogTitle"))
                .setMessage(intent.getStringExtra("dialogMsg"))
                .setPositiveButton(intent.getStringExtra("dialogOk"), (dialog, which) -> open(payload))
                .setNegativeButton(intent.getStringExtra("dialogCancel"), null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    private void open(String payload) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payload)));
        } catch (ActivityNotFoundException e) {
            // nothing on the device opens it: the dialog just closes
        }
    }
}
