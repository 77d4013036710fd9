/*
 * Lists bookmarked entries. onActivityCreated parses two JSON lists from shared preferences, one
 * with diacritics and one without. It filters each list by per-ID bookmark flags into data and
 * dataND, then builds the adapter for whichever list the diacritics preference selects. onResume
 * refilters and rebuilds the adapter only when the count has changed. A tap writes both filtered
 * lists back as JSON and then starts the details activity with the tapped position.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.DetailsActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapter;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import timber.log.Timber;

public class FavouritesFragment extends Fragment implements RecyclerAdapter.ClickListener {

    /**
     * Full lists parsed from JSON. fetchFavData loops over both, so both preference keys must hold
     * data before it runs.
     */
    ArrayList<DataView> dataViewArrayList;
    ArrayList<DataView> dataViewArrayListND;
    RecyclerView recyclerView;
    /**
     * Filtered favourites. They are cleared and refilled in place, so an adapter built over them
     * keeps seeing the same list object.
     */
    ArrayList<DataView> data = new ArrayList<>();
    ArrayList<DataView> dataND = new ArrayList<>();
    RecyclerAdapter adapter;
    SharedPreferences sharedPreferences;
    TextView textView;
    View layout;
    String TAG ="app.tag";
    boolean isDiacritics;
    boolean firstExec = true;

    public FavouritesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout = inflater.inflate(R.layout.fragment_recycler, container, false);
        recyclerView = layout.findViewById(R.id.recycler_home);
        textView = layout.findViewById(R.id.no_fav);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);
        isDiacritics = sharedPreferences.getBoolean("diacritics_checked", true);

        // The TypeToken carries the generic type ArrayList<DataView>, so Gson builds DataView
        // elements.
        Type listType = new TypeToken<ArrayList<DataView>>() {
        }.getType();
        Gson gson = new Gson();
        String json = sharedPreferences.getString("Al_Mabadi", "");
        // An empty string, the default when the key is missing, leaves the list unparsed.
        if (!json.equals("")) {
            dataViewArrayList = gson.fromJson(json, listType);
        }


        String jsonND = sharedPreferences.getString("Al_Mabadi_No_Dia", "");
        if (!jsonND.equals("")) {
            dataViewArrayListND = gson.fromJson(jsonND, listType);
        }

        textView.setText(R.string.no_fav_found);
        fetchFavData();
        setupRecycler();
    }

    private void setupRecycler() {

        // The diacritics preference picks which filtered list backs the adapter; the empty-state
        // text shows only when that list has no items.
        if (isDiacritics) {
            adapter = new RecyclerAdapter(getActivity(), data, "fav");
            if (data.size() > 0){
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            adapter = new RecyclerAdapter(getActivity(), dataND, "fav");
            if (dataND.size() > 0){
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listener is attached to each newly built adapter, so taps keep working after every
        // rebuild.
        adapter.setClickListener(this);
    }
    /**
     * Both versions use the same "bookmark_main" + ID key, so bookmarking an ID marks that entry
     * in both lists wherever it appears.
     */
    private void fetchFavData() {
        data.clear();
        dataND.clear();
      
                // only bookmarked entries are selected
                //Diacritics
                for (int i = 0; i < dataViewArrayList.size(); i++) {
                    if (sharedPreferences.getBoolean("bookmark_main" + dataViewArrayList.get(i).getID(), false)) {
                        data.add(dataViewArrayList.get(i));
                    }
                }

                //No Diacritics
                for (int i = 0; i < dataViewArrayListND.size(); i++) {
                    if (sharedPreferences.getBoolean("bookmark_main" + dataViewArrayListND.get(i).getID(), false)) {
                        dataND.add(dataViewArrayListND.get(i));
                    }
                }
            }

    @Override
    public void onResume() {
        super.onResume();
        Timber.i("on resume fav frag");
        // Read again here because the preference can change while another screen is in front.
        isDiacritics = sharedPreferences.getBoolean("diacritics_checked", true);
        // Rebuild the list only when the number of favourites has changed
        if (isDiacritics) {
            int previousDataSize = data.size();
            // pre-emptive clear()
            data.clear();
            fetchFavData();
            // A changed count, from a bookmark added or removed, rebuilds the adapter. An equal
            // count only redraws rows; for example, 3 items before and after notifies positions 0
            // to 2 over the list already refilled in place.
            if (data.size() != previousDataSize) {
                setupRecycler();
                firstExec = false;
            } else {
                adapter.notifyItemRangeChanged(0, data.size());
            }
        } else {
            int previousDataSize = dataND.size();
            // pre-emptive clear()
            dataND.clear();
            fetchFavData();
            if (dataND.size() != previousDataSize) {
                setupRecycler();
                firstExec = false;
            } else {
                adapter.notifyItemRangeChanged(0, dataND.size());
            }
        }

    }

    /**
     * position indexes the filtered list, so both filtered lists are saved under their own keys
     * before DetailsActivity starts with "called_by" set to "main_fav".
     */
    @Override
    public void itemClicked(View view, int position) {
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("id", position);
        intent.putExtra("called_by", "main_fav");
        //Storing favourite questions
        SharedPreferences.Editor editor;
        Type listType = new TypeToken<ArrayList<DataView>>() {
        }.getType();
        Gson gson = new Gson();
        Timber.w("size of data: %s", data.size());
        String json = gson.toJson(data, listType);
        editor = sharedPreferences.edit();
        editor.putString("Al_Mabadi_Fav", json);
        // apply updates the in-memory preferences at once and writes to disk later, so the started
        // activity can read the key straight away.
        editor.apply();
        //Storing favourite questions of ND version
        Timber.w("size of dataND: %s", dataND.size());
        String jsonND = gson.toJson(dataND, listType);
        editor = sharedPreferences.edit();
        editor.putString("Al_Mabadi_Fav_ND", jsonND);
        editor.apply();
        startActivity(intent);
    }
}
