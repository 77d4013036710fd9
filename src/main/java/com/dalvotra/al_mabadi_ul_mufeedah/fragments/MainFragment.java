/*
 * Shows the full list of items in a RecyclerView with sticky headers, using either the list with
 * diacritics or the one without, as a stored flag chooses. onActivityCreated loads both lists from
 * JSON in the shared preferences file, inserts blank placeholder rows at positions 0 and 51, and
 * builds the adapter. onResume rebinds every row. itemClicked opens the intro screen for a
 * placeholder row; for any other row it saves both lists and opens the details screen with the
 * item's index.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.DetailsActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.IntroActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapter;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import timber.log.Timber;

public class MainFragment extends Fragment implements RecyclerAdapter.ClickListener {

    RecyclerAdapter adapter;
    StickyHeaderDecoration decoration;
    /**
     * Both lists keep their two inserted placeholders; only the one chosen by diacriticsChecked
     * backs the adapter.
     */
    ArrayList<DataView> dataViewArrayList, dataViewsNoDiacritics;
    RecyclerView recyclerView;
    TextView textView;
    SharedPreferences sharedPreferences;
    /**
     * Read only in onActivityCreated, so the list shown and the range rebound in onResume stay on
     * that choice even if the setting changes later.
     */
    boolean diacriticsChecked;


    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);


        recyclerView = view.findViewById(R.id.recycler_home);
        textView = view.findViewById(R.id.no_fav);
        textView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Shared Preference initialized
        sharedPreferences = getActivity().getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);

        //getting list from sp
        Type type = new TypeToken<ArrayList<DataView>>() {}.getType();
        Gson gson = new Gson();

        // An empty string is the missing-key default, so only a non-empty value is parsed.
        String json = sharedPreferences.getString("Al_Mabadi", "");
        if (!json.equals("")) {
            dataViewArrayList = gson.fromJson(json, type);
        }
        String jsonND = sharedPreferences.getString("Al_Mabadi_No_Dia", "");
        if (!jsonND.equals("")) {
            dataViewsNoDiacritics = gson.fromJson(jsonND, type);
        }

        Timber.w("dataViewArrayList size: %s", dataViewArrayList.size());
        Timber.w("dataViewsNoDiacritics size: %s", dataViewsNoDiacritics.size());


        diacriticsChecked = sharedPreferences.getBoolean("diacritics_checked", true);

        //populating the list - first and 51st
        dataViewArrayList.add(0, new DataView());
        dataViewArrayList.add(51, new DataView());
        dataViewsNoDiacritics.add(0, new DataView());
        dataViewsNoDiacritics.add(51, new DataView());

        //creating the adapter
        if (diacriticsChecked) {
            adapter = new RecyclerAdapter(getActivity(), dataViewArrayList, "main");
        } else {
            adapter = new RecyclerAdapter(getActivity(), dataViewsNoDiacritics, "main");
        }
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The decoration draws headers supplied by this same adapter instance.
        decoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(decoration);

    }

    public void onResume() {
        super.onResume();
        if (diacriticsChecked) {
            // Rebinds every row, placeholders included, so rows reflect state changed while the
            // fragment was paused.
            adapter.notifyItemRangeChanged(0, dataViewArrayList.size());
        } else {
            adapter.notifyItemRangeChanged(0, dataViewsNoDiacritics.size());
        }

    }

    @Override
    public void itemClicked(View view, int position) {
        // Positions 0 and 51 are the placeholder rows; each opens the intro screen with a tag
        // naming which one was tapped.
        if (position == 0) {
            Intent i = new Intent(getActivity(), IntroActivity.class);
            i.putExtra("called_by", "pos_00");
            startActivity(i);
        } else if (position == 51) {
            Intent i = new Intent(getActivity(), IntroActivity.class);
            i.putExtra("called_by", "pos_51");
            startActivity(i);
        } else {
            Intent intent = new Intent(getActivity(), DetailsActivity.class);
            // Removes the placeholders above the row to get an index into the original list: row 1
            // gives id 0, row 50 gives id 49, and row 52 skips both and gives id 50.
            if (position > 50) {
                intent.putExtra("id", position - 2);
            } else {
                intent.putExtra("id", position - 1);
            }
            intent.putExtra("called_by", "main");


            //save lists in shared prefs
            Type type = new TypeToken<ArrayList<DataView>>() {}.getType();
            Gson gson = new Gson();

            String json = gson.toJson(dataViewArrayList, type);
            sharedPreferences.edit().putString("Al_Mabadi_Main", json).apply();

            String jsonND = gson.toJson(dataViewsNoDiacritics, type);
            sharedPreferences.edit().putString("Al_Mabadi_Main_ND", jsonND).apply();

            startActivity(intent);

        }
    }
}
