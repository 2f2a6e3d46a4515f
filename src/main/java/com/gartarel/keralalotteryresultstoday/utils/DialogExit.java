package com.gartarel.keralalotteryresultstoday.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.gartarel.keralalotteryresultstoday.R;

/**
 * Showing an exit confirmation dialog
 */
public class DialogExit extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getActivity() is attached while onCreateDialog runs, but the click handlers below call
        // it later.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View container = getActivity().getLayoutInflater().inflate(R.layout.exit_layout, null);
        builder.setView(container);
        // These buttons come from the custom layout, not from the builder's positive and negative
        // buttons. Each one therefore handles its own action.
        Button btnYes = container.findViewById(R.id.btn_alert_yes);
        Button btnNo = container.findViewById(R.id.btn_alert_no);
        // Dismiss action
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User cancelled the dialog
                dismiss();
            }
        });

        // Exit action
        btnYes.setOnClickListener(new View.OnClickListener() {
            // finishAffinity closes this activity and every activity below it in the task that
            // shares its affinity.
            @Override
            public void onClick(View v) {
                // User confirmed the dialog
                // Closing all the activity stack and closing the app
                getActivity().finishAffinity();
            }
        });

        return builder.create();

    }

}
