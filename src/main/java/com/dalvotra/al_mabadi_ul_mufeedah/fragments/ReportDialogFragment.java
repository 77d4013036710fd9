/*
 * Shows a form in a dialog. Tapping send reads the three fields as plain strings, passes them in
 * one call to the host activity through Communicator, then dismisses the dialog.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.dalvotra.al_mabadi_ul_mufeedah.R;

/**
 * Collects the comments, name and e-mail of a problem report and hands them to the host activity.
 */
public class ReportDialogFragment extends DialogFragment implements View.OnClickListener {

    Communicator communicator;
    EditText comments;
    EditText name;
    EditText email;

    public interface Communicator {
        void dialogMessage(String comments, String name, String email);
    }

    /**
     * If the host activity does not implement Communicator, the cast throws ClassCastException as
     * soon as the dialog attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Communicator.
        communicator = (Communicator) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the dialog
        // itself.
        View layout = inflater.inflate(R.layout.fragment_report_dialog, container, false);
        comments = layout.findViewById(R.id.report_comments);
        name = layout.findViewById(R.id.report_name);
        email = layout.findViewById(R.id.report_email);
        layout.findViewById(R.id.report_send).setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View view) {
        // Empty fields arrive as empty strings, not null.
        communicator.dialogMessage(comments.getText().toString(), name.getText().toString(),
                email.getText().toString());
        dismiss();
    }
}
