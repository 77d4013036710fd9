/*
 * Shows one question page. newInstance packs the main DataView, the Arabic DataView and a call
 * type into arguments. onCreateView binds the title views and the list. onActivityCreated then
 * uses those arguments and the shared preferences to set the title font, size and text and to
 * choose a list adapter. Under an Arabic locale the separate Arabic title is hidden and the
 * question number is written in Arabic-Indic digits; otherwise a preference decides whether the
 * Arabic title is visible.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapterDetails;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapterNamesDetails;
import com.dalvotra.al_mabadi_ul_mufeedah.common.FontCache;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;
import com.dalvotra.al_mabadi_ul_mufeedah.common.MainApplication;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import timber.log.Timber;

public class DetailsPagerFragment extends Fragment {


    TextView question;
    TextView questionAR;
    RecyclerView recyclerView;
    Context context;
    DataView dataView;
    DataView dataViewAR;
    SharedPreferences preferences;
    Configuration config;
    String callType;
    Spanned spanned;
    Spanned spannedAR;

    public DetailsPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Data travels in the argument Bundle rather than in fields, because arguments survive
     * fragment recreation; this requires DataView to be Parcelable.
     */
    public static DetailsPagerFragment newInstance(DataView dataView, DataView dataViewAR, String mainCall) {

        Bundle args = new Bundle();
        args.putString("call_type", mainCall);
        args.putParcelable("dataViews", dataView);
        args.putParcelable("dataViewsAR", dataViewAR);
        DetailsPagerFragment fragment = new DetailsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        question = view.findViewById(R.id.q_title);
        questionAR = view.findViewById(R.id.q_title_ar);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        config = getActivity().getResources().getConfiguration();
        Bundle args = getArguments();
        // This fragment is meant to be built through newInstance: dataView and callType are
        // dereferenced below without null checks.
        if (args != null) {
            dataView = args.getParcelable("dataViews");
            dataViewAR = args.getParcelable("dataViewsAR");
            callType = args.getString("call_type");
        }
        preferences = getActivity().getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);
        // The default font-name resource works as a marker. A stored value equal to it, or a
        // missing key, means the platform default typeface (null) is used.
        String fontFace = preferences.getString("textFontFace", getResources().getString(R.string.font_face_default));
        if (fontFace.equals(getResources().getString(R.string.font_face_default))) {
            question.setTypeface(null);
            // Under an Arabic locale the Arabic title's typeface is left alone, since that title
            // is hidden further down.
            if (!LocaleHelper.getLanguage(MainApplication.getAppContext()).equals("ar")) {
                questionAR.setTypeface(null);
            }
        } else {
            // Reaching this branch means the key holds a non-default name, so this read returns it
            // and the fallback file name is not used.
            String fontFaceActual = "fonts/" + preferences.getString("textFontFace", "DroidNaskh-Regular.ttf");
            Timber.i("font face details pager: %s", fontFaceActual);
            Typeface typeface = FontCache.getTypeface(fontFaceActual, getContext());
            question.setTypeface(typeface);
            if (!LocaleHelper.getLanguage(MainApplication.getAppContext()).equals("ar")) {
                questionAR.setTypeface(FontCache.getTypeface(fontFaceActual, getContext()));
            }
        }
        // Font size is stored as a string preference, default "20", and is applied in sp to both
        // titles.
        String fontSize = preferences.getString("textFontSize", "20");
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(fontSize));
        questionAR.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(fontSize));
        // In the Arabic branch only the main title shows, numbered in Arabic-Indic digits, and
        // dataViewAR is not read.
        if (LocaleHelper.getLanguage(MainApplication.getAppContext()).equals("ar")) {
            questionAR.setVisibility(View.GONE);
            spanned = getSpannedDataAR(dataView.getQuestion(), dataView.getID());
        } else {
            // The Arabic title is shown by default unless "arabic_qa_shown" has been stored as
            // false.
            if (preferences.getBoolean("arabic_qa_shown", true)) {
                questionAR.setVisibility(View.VISIBLE);
            } else {
                questionAR.setVisibility(View.GONE);
            }
            spanned = getSpannedData(dataView.getQuestion(), dataView.getID());
            questionAR.setText(dataViewAR.getQuestion());
        }
        question.setText(spanned);
        // Names pages use the names adapter with only the main DataView; all other call types use
        // the details adapter with both DataViews.
        if (callType.equals("names") || callType.equals("names_fav")) {
            RecyclerAdapterNamesDetails recyclerAdapter = new RecyclerAdapterNamesDetails(getActivity(), dataView);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            RecyclerAdapterDetails recyclerAdapter = new RecyclerAdapterDetails(getActivity(), dataView, dataViewAR);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    /**
     * With callType "names", the question_title2 template holds only the question. Every other
     * type, "names_fav" included, fills question_title with the ID and the question. API 24 and
     * later use the mode-taking fromHtml; older releases use the one-argument form.
     */
    private Spanned getSpannedData(String mainQuestion, int ID) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (callType.equals("names")) {
                spanned = Html.fromHtml(getString(R.string.question_title2, mainQuestion), Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(getString(R.string.question_title, String.valueOf(ID), mainQuestion), Html.FROM_HTML_MODE_LEGACY);
            }
        } else {
            if (callType.equals("names")) {
                spanned = Html.fromHtml(getString(R.string.question_title2, mainQuestion));
            } else {

                spanned = Html.fromHtml(getString(R.string.question_title, String.valueOf(ID), mainQuestion));
            }
        }
        return spanned;
    }

    /**
     * Same template choice as getSpannedData, but the number is first rewritten in Arabic-Indic
     * digits.
     */
    private Spanned getSpannedDataAR(String mainQuestion, int ID) {
        Spanned spanned;
        StringBuilder stringBuilder = new StringBuilder();
        String s = String.valueOf(ID);

        // Convert ASCII digits to Arabic-Indic digits
        for (int i = 0; i < s.length(); i++) {
            int tempDigit = s.charAt(i);
            // Shifts each ASCII digit to the Arabic-Indic one with the same value. For '4' (52):
            // 52 - 48 + 1632 = 1636, so ID 12 becomes the chars 1633 and 1634.
            tempDigit = tempDigit - 48 + 1632;
            stringBuilder.append((char) tempDigit);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (callType.equals("names")) {
                spanned = Html.fromHtml(getString(R.string.question_title2, mainQuestion), Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(getString(R.string.question_title, stringBuilder.toString(), mainQuestion), Html.FROM_HTML_MODE_LEGACY);
            }
        } else {
            if (callType.equals("names")) {
                spanned = Html.fromHtml(getString(R.string.question_title2, mainQuestion));
            } else {

                spanned = Html.fromHtml(getString(R.string.question_title, stringBuilder.toString(), mainQuestion));
            }
        }
        return spanned;
    }


}
