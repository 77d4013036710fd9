/*
 * Asks for a question number in a dialog and passes a valid one to the host activity through the
 * Communicator interface. onAttach casts the activity, so the host has to implement Communicator.
 * onClick checks the text against 1 and the total_questions integer; it either shows an error
 * toast or calls jumpPageNo and then dismisses. Once the dialog has resumed, the back key also
 * dismisses it.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalvotra.al_mabadi_ul_mufeedah.R;

public class JumpDialogFragment extends DialogFragment implements View.OnClickListener {

    Communicator communicator;
    EditText pageNoText;
    int pageNo;

    public JumpDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException here if the host activity does not implement Communicator.
        communicator = (Communicator) getActivity();
    }

    /**
     * The host implements this to receive a number already checked to lie between 1 and
     * total_questions.
     */
    public interface Communicator {
        void jumpPageNo(int pageNo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestFeature has to run before the dialog's content is set, which is why it is called
        // during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View layout = inflater.inflate(R.layout.fragment_jump_dialog, container, false);
        Button yesButton = layout.findViewById(R.id.buttonYes);
        Button noButton = layout.findViewById(R.id.buttonNo);
        pageNoText = layout.findViewById(R.id.page_no);
        // Keeps the soft keyboard open while the dialog is shown, so the number can be typed
        // straight away.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hint shows the same bounds, 1 and total_questions, that onClick enforces.
        pageNoText.setHint(getString(R.string.enter_number, 1, getResources().getInteger(R.integer.total_questions)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonYes) {
            String pTemp = pageNoText.getText().toString();
            if (pTemp.trim().length() == 0) {
                Toast.makeText(getActivity(), R.string.enter_qno, Toast.LENGTH_SHORT).show();
            } else {
                // Only blank input is rejected above. Text that is not a plain int, such as a
                // number too long for one, counts as out of range.
                try {
                    pageNo = Integer.parseInt(pTemp);
                } catch (NumberFormatException e) {
                    pageNo = 0;
                }

                // For example, if total_questions were 100, input of "0", "101" or "abc" (mapped
                // to 0) would show the range toast, while "42" would jump.
                if (pageNo > getResources().getInteger(R.integer.total_questions) || pageNo < 1) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_bw, 1, getResources().getInteger(R.integer.total_questions)), Toast.LENGTH_SHORT).show();
                } else {
                    // The callback runs before dismiss, so the host gets the number while the
                    // dialog is still attached.
                    communicator.jumpPageNo(pageNo);
                    dismiss();
                }
            }
        } else if (view.getId() == R.id.buttonNo) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, once the dialog exists. Returning true for BACK consumes the key after
        // dismissing; other keys return false and get their default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
