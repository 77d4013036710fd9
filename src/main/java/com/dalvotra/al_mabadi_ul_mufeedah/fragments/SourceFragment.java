package com.dalvotra.al_mabadi_ul_mufeedah.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dalvotra.al_mabadi_ul_mufeedah.R;

/**
 * Shows the source of the book. AboutFragment shows it through the activity's framework
 * FragmentManager, so this is an android.app.DialogFragment.
 */
public class SourceFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.about_source_title)
                .setMessage(R.string.about_source)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
