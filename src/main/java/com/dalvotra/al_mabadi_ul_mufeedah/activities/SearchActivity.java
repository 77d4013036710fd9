/*
 * Shows search results for a query passed in the launching intent's extras, matching it against
 * two question lists that are stored as JSON in shared preferences: one with diacritics and one
 * without. onCreate loads both lists and strips non-spacing marks from the query. onResume rereads
 * the night-mode, language and diacritics settings, then runs handleQuery, which filters both
 * lists through getQData and shows one of them through setAdapter. Both result lists are kept in
 * fields so that itemClicked can save them as JSON before opening DetailsActivity. isRtl, set by
 * checkLanguageMode, decides both the toolbar arrow and which matching rule getQData uses.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapter;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

@SuppressWarnings({"ResultOfMethodCallIgnored"})
public class SearchActivity extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    RecyclerAdapter adapter;
    RecyclerView recyclerView;
    //Get instance of shared preference
    SharedPreferences preferences;
    // Static, so its value is shared by every instance of this activity; checkLanguageMode sets it
    // in onCreate and again on each onResume.
    static boolean isRtl;
    // Night-mode setting as read when this instance was created; onResume compares it with the
    // current setting to decide whether to recreate.
    boolean isNightMode;
    // Read in onResume from "diacritics_checked", defaulting to true; it picks which result list
    // handleQuery shows.
    boolean isDiacritic;
    String query;
    TextView itemsNotFound;
    Matcher matcher;
    Toolbar toolbar;
    // Matches found in the data with diacritics; searchListND holds matches found in the data
    // without them, and itemClicked saves both.
    private ArrayList<DataView> searchList = new ArrayList<>();
    private ArrayList<DataView> searchListND = new ArrayList<>();
    private ArrayList<DataView> dataViews = new ArrayList<>();
    private ArrayList<DataView> dataViewsND = new ArrayList<>();
    private String TAG = "Developer.tag";
    // Unicode category Mn covers non-spacing combining marks, so replacing its matches with ""
    // removes the marks and keeps the base letters.
    Pattern pattern = Pattern.compile("\\p{Mn}");

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before anything else so that resources resolve in the
        // language LocaleHelper stores.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);
        // Runs before setContentView so that isRtl and the locale are already set when the layout
        // and toolbar are built.
        checkLanguageMode();
        isNightMode = preferences.getBoolean("night_mode_enabled", false);    //Get state of night mode
        setContentView(R.layout.activity_search);
        //Check setting for disabling auto screen off
        if (preferences.getBoolean("screenOn", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // In right-to-left layout the up button must point right, so the forward arrow is used
            // as the up indicator.
            if (isRtl)
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_forward_white_24dp);
        }

        recyclerView = findViewById(R.id.recyclerViewSearch);
        itemsNotFound = findViewById(R.id.no_items_found);

        //To get the query which is already passed from previous activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            query = extras.getString("query");

            //JSON data
            Type listType = new TypeToken<ArrayList<DataView>>() {
            }.getType();
            Gson gson = new Gson();
            // An empty string means nothing was saved under this key; the field then stays an
            // empty list, and a search over it finds nothing.
            String json = preferences.getString("Al_Mabadi", "");
            if (!json.equals("")) {
                dataViews = gson.fromJson(json, listType);
            }
            String jsonND = preferences.getString("Al_Mabadi_No_Dia", "");
            if (!jsonND.equals("")) {
                dataViewsND = gson.fromJson(jsonND, listType);
            }
        }
        //Strip diacritics (non-spacing marks) from the query
        matcher = pattern.matcher(query);
        matcher.reset();
        // The stripped query is what getQData searches for and what the results title shows.
        query = matcher.replaceAll("");
    }

    // Both lists are rebuilt on every call, so toggling the diacritics setting between resumes
    // only changes which list is shown. An empty query leaves both lists empty, which makes
    // setAdapter show the not-found view.
    private void handleQuery(String query) {
        searchList.clear();
        searchListND.clear();
        if (!query.equals("")) {
            // getQData reads the query field, not this parameter; onResume passes the field, so
            // the two agree.
            searchList = getQData(dataViews);
            searchListND = getQData(dataViewsND);
        }
        if (isDiacritic)
            setAdapter(searchList);
        else
            setAdapter(searchListND);
    }

    // Each entry is added at most once and keeps its source order. The Arabic branch strips marks
    // and compares case-sensitively. The other branch lowercases both sides. Both skip null
    // description lines and reuse the matcher field.
    private ArrayList<DataView> getQData(ArrayList<DataView> dataViews) {
        ArrayList<DataView> searchList = new ArrayList<>();
        int size = 0;
        if (isRtl) {
            for (int i = 0; i < dataViews.size() - 1; i++) {
                // Marks are stripped from each question before the contains check, so a
                // plain-letter query still matches a question written with vowel marks.
                matcher = pattern.matcher(dataViews.get(i).getQuestion());
                matcher.reset();
                if (matcher.replaceAll("").contains(query)) {
                    searchList.add(dataViews.get(i));
                } else {
                    // Description lines are scanned only when the question misses, and the first
                    // matching line ends the scan.
                    size = dataViews.get(i).getDescription().size();
                    for (int j = 0; j < size; j++) {
                        if (dataViews.get(i).getDescription().get(j) == null)
                            continue;
                        matcher = pattern.matcher(dataViews.get(i).getDescription().get(j));
                        matcher.reset();
                        if (matcher.replaceAll("").contains(query)) {
                            searchList.add(dataViews.get(i));
                            break;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < dataViews.size() - 1; i++) {
                // Both sides are lowercased, so the match ignores case: for example, the query
                // "prayer" matches "Prayer".
                if (dataViews.get(i).getQuestion().toLowerCase().contains(query.toLowerCase())) {
                    searchList.add(dataViews.get(i));
                } else {
                    size = dataViews.get(i).getDescription().size();
                    for (int j = 0; j < size; j++) {
                        if (dataViews.get(i).getDescription().get(j) != null) {
                            if (dataViews.get(i).getDescription().get(j).toLowerCase().contains(query.toLowerCase())) {
                                searchList.add(dataViews.get(i));
                                break;
                            }
                        }
                    }
                }
            }
        }
        return searchList;
    }

    //Set adapter for recycler view
    public void setAdapter(ArrayList<DataView> searchList) {
        // With no results, the list is hidden and the not-found text is shown; the toolbar title
        // is left as it was.
        if (searchList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            itemsNotFound.setVisibility(View.VISIBLE);
        } else {
            //Specify the layout
            adapter = new RecyclerAdapter(this, searchList, "search");
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter.setClickListener(this);
            recyclerView.setVisibility(View.VISIBLE);
            itemsNotFound.setVisibility(View.GONE);
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getString(R.string.search_results, query, searchList.size()));
        }
    }

    @Override
    public void itemClicked(View view, int position) {
        Intent i = new Intent(SearchActivity.this, DetailsActivity.class);
        // position is the row tapped in whichever list is on screen; it is sent as "id", together
        // with "called_by" set to "srch".
        i.putExtra("id", position);
        i.putExtra("called_by", "srch");

        Type listType = new TypeToken<ArrayList<DataView>>() {
        }.getType();
        Gson gson = new Gson();
        String jsonSearch = gson.toJson(searchList, listType);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so both saved lists are readable before startActivity runs.
        preferences.edit().putString("Al_Mabadi_Srch", jsonSearch).apply();

        String jsonSearchND = gson.toJson(searchListND, listType);
        preferences.edit().putString("Al_Mabadi_Srch_ND", jsonSearchND).apply();

        startActivity(i);
    }

    //Get current language from shared preferences. If doesn't exist set default.
    void checkLanguageMode() {
        String localLanguage = LocaleHelper.getLanguage(this);
        // Only "ar" counts as right-to-left; any other stored language gives left-to-right.
        if (localLanguage.equals("ar")) isRtl = true;
        else isRtl = false;
        LocaleHelper.setLocale(this, localLanguage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.w("onResume SearchActivity");
        // When the stored setting differs from the one this instance started with, the default
        // night mode is switched and the activity is recreated so the theme takes effect.
        if (preferences.getBoolean("night_mode_enabled", false)) {
            if (!isNightMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Timber.i("night mode enabled");
                recreate();
            }
        } else {
            if (isNightMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Timber.i("day mode enabled");
                recreate();
            }
        }
        // Runs again on every resume, so a language change made on another screen updates isRtl
        // before the search runs.
        checkLanguageMode();
        isDiacritic = preferences.getBoolean("diacritics_checked", true);
        // The search runs here rather than in onCreate, so the results reflect settings changed
        // while another screen was open.
        handleQuery(query);
    }
}
