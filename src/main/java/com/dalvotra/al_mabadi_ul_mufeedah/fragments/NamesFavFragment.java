/*
 * Lists the bookmarked items, picked from a full list passed in the fragment arguments by checking
 * a per-item boolean flag in the shared preferences file. onActivityCreated builds the first
 * filtered list and adapter. onResume filters again, so bookmarks changed elsewhere are reflected,
 * and shows the empty-list message when none remain. A tap opens the details screen with the
 * filtered list.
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

import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.DetailsActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapter;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import java.util.ArrayList;

public class NamesFavFragment extends Fragment implements RecyclerAdapter.ClickListener {
    String TAG = "Dev.tag";

    ArrayList<DataView> dataViewArrayList;
    /**
     * Filtered favourites, passed to each adapter built here and refilled on every resume.
     */
    ArrayList<DataView> data = new ArrayList<>();
    RecyclerAdapter adapter;
    RecyclerView recyclerView;
    TextView textView;
    SharedPreferences sharedPreferences;

    View layout;
    boolean firstExec = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_recycler, container, false);

        recyclerView = layout.findViewById(R.id.recycler_home);
        textView = layout.findViewById(R.id.no_fav);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments holding the full list under this key.
        dataViewArrayList = getArguments().getParcelableArrayList("Al_Mabadi");

        sharedPreferences = getActivity().getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);
        textView.setText(R.string.no_fav_found);
        // Keeps entries whose flag, the key bookmark_main followed by the item's ID, is true; a
        // missing flag counts as false. The loop checks every entry except the last.
        for (int i = 0; i<dataViewArrayList.size()-1; i++) {
            if (sharedPreferences.getBoolean("bookmark_main" + dataViewArrayList.get(i).getID(), false)) {
                data.add(dataViewArrayList.get(i));
            }
            }

        adapter = new RecyclerAdapter(getActivity(), data, "fav");
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setClickListener(this);

        // The message stays hidden until onResume finds the filtered list empty.
        textView.setVisibility(View.GONE);


    }

    @Override
    public void onResume() {
        super.onResume();


        // Refills data in place from the current flags. The adapter is rebuilt only when the count
        // differs from before the refill, and otherwise told to rebind. On the first resume the
        // count matches what onActivityCreated found.
        int dataSize = data.size();
        data.clear();

        for (int i = 0; i<dataViewArrayList.size()-1; i++) {
            if (sharedPreferences.getBoolean("bookmark_main" + dataViewArrayList.get(i).getID(), false)) {
                data.add(dataViewArrayList.get(i));
            }
        }

              if (data.size()!= dataSize){
                  adapter = new RecyclerAdapter(getActivity(), data, "fav");
                  recyclerView.setAdapter(adapter);
                  recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                  adapter.setClickListener(this);
                  textView.setVisibility(View.GONE);
                  firstExec = false;
              } else {
                  adapter.notifyItemRangeChanged(0, data.size());
              }



            // Runs after either branch: when the count drops to 0, the rebuild hides the message
            // and this line shows it again.
            if (data.size() == 0) {
                textView.setVisibility(View.VISIBLE);
            }


    }

    @Override
    public void itemClicked(View view, int position) {
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        // The row index is shifted up by one, so the first favourite at position 0 is sent as id
        // 1. It travels with the filtered list rather than the full one.
        intent.putExtra("id", position + 1);
        intent.putExtra("called_by", "fav");
        intent.putParcelableArrayListExtra("Al_Mabadi", data);

        startActivity(intent);
    }


}
