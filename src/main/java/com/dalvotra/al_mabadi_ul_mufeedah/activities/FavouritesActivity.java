/*
 * Shows the bookmarked entries of one of two kinds, principles or names, chosen by the "called_by"
 * extra. It reads the full entry lists, with and without diacritics, as JSON from shared
 * preferences. It keeps the entries whose boolean bookmark flag is set and hands them to the
 * matching adapter. A tap opens DetailsActivity with the tapped position and the same "called_by"
 * value.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapter;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapterNames;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavouritesActivity extends AppCompatActivity implements RecyclerAdapter.ClickListener, RecyclerAdapterNames.ClickListener {

  TextView notFoundTV;
  SharedPreferences prefs;
  String calledBy;
  /**
   * favArrayList and favArrayListND are filled in the same loop step, so one index names the same
   * entry in both lists.
   */
  ArrayList<DataView> favArrayList = new ArrayList<>();
  ArrayList<DataView> favArrayListND = new ArrayList<>();
  ArrayList<DataView> dataViewArrayList;
  ArrayList<DataView> dataViewArrayListND;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recycler);
    prefs = getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);

    Bundle extra = getIntent().getExtras();
    if (extra != null)
      calledBy = extra.getString("called_by");

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null)
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The source lists are the ones MainActivity stores, with and without diacritics.
    Type listType = new TypeToken<ArrayList<DataView>>() {
    }.getType();
    Gson gson = new Gson();
    dataViewArrayList = gson.fromJson(prefs.getString("Al_Mabadi", ""), listType);
    dataViewArrayListND = gson.fromJson(prefs.getString("Al_Mabadi_No_Dia", ""), listType);

    notFoundTV = findViewById(R.id.no_fav);
    notFoundTV.setText(R.string.no_fav_found);

    // Bookmark flags are keyed as tag plus entry ID; for example, a principle with ID 7 is looked
    // up under "bookmark_main7" and a name under "bookmark_names7".
    String tag = "bookmark_main";

    // Any called_by value other than "main_fav" is treated as the names view, with the names tag
    // and title.
    if (calledBy.equals("main_fav")) {
      if (getSupportActionBar() != null)
        getSupportActionBar().setTitle("Bookmarks - Principles");
    } else {
      tag = "bookmark_names";
      if (getSupportActionBar() != null)
        getSupportActionBar().setTitle("Bookmarks - Names");
    }

    // The diacritic-free list is read at the same index i, so both stored lists are expected to
    // share order and length.
    for (int i = 0; i < dataViewArrayList.size() - 1; i++) {
      boolean isFav = prefs.getBoolean(tag + dataViewArrayList.get(i).getID(), false);
      if (isFav) {
        favArrayList.add(dataViewArrayList.get(i));
        favArrayListND.add(dataViewArrayListND.get(i));
      }
    }

    // With no bookmarks the recycler never gets an adapter, and the "not found" text stays
    // visible.
    if (favArrayList.size() > 0) {
      notFoundTV.setVisibility(View.GONE);

      RecyclerView recyclerView = findViewById(R.id.recycler_fav);
      if (calledBy.equals("main_fav")) {
        RecyclerAdapter adapter = new RecyclerAdapter(this, favArrayList, "fav");
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setClickListener(this);
      } else {
        RecyclerAdapterNames adapterNames = new RecyclerAdapterNames(this, favArrayList);
        recyclerView.setAdapter(adapterNames);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapterNames.setClickListener(this);
      }
    }

  }

  @Override
  public void itemClicked(View view, int position) {
    Intent detailsIntent = new Intent(FavouritesActivity.this, DetailsActivity.class);
    // As from the Favourites tab, the details screen pages through the stored bookmark lists and
    // opens the tapped position in them.
    Gson gson = new Gson();
    // apply() writes to disk in the background, but the shared in-memory preferences hold the new
    // lists at once, so DetailsActivity can read them straight away.
    prefs.edit().putString("Al_Mabadi_Fav", gson.toJson(favArrayList))
        .putString("Al_Mabadi_Fav_ND", gson.toJson(favArrayListND)).apply();
    // The position is an index into the bookmark list shown here, not into the full entry list.
    detailsIntent.putExtra("id", position);
    detailsIntent.putExtra("called_by", calledBy);
    startActivity(detailsIntent);
  }

  @Override
  public void nameClicked(View view, int position) {
    // Unlike itemClicked, this handler passes only the position and caller tag and writes no
    // bookmark lists to preferences.
    Intent detailsIntent = new Intent(FavouritesActivity.this, DetailsActivity.class);
    detailsIntent.putExtra("id", position);
    detailsIntent.putExtra("called_by", calledBy);
    startActivity(detailsIntent);
  }

}
