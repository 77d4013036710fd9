/*
 * Shows a three-tab pager (principles, favourites, about) built from a JSON asset chosen by the
 * saved UI language. Startup reads the preferences (language, diacritics and night mode) and
 * inflates the views, then an AsyncTask parses the asset off the main thread. That task builds
 * copies with the nonspacing marks removed, stores every list as JSON in SharedPreferences and
 * only then builds the pager. onResume compares the live preferences with the values captured at
 * load time, and any change triggers a full in-place rebuild or a recreate. Submitted searches are
 * added to a stored history set and passed to SearchActivity.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapter;
import com.dalvotra.al_mabadi_ul_mufeedah.common.CustomTabLayout;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.AboutFragment;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.FavouritesFragment;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.MainFragment;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.ReportDialogFragment;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;
import com.dalvotra.al_mabadi_ul_mufeedah.models.Reference;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity implements ReportDialogFragment.Communicator {

    /**
     * Entries parsed from the current language's asset; doInBackground replaces the whole list on
     * each load.
     */
    private ArrayList<DataView> dataViews = new ArrayList<>();
    /**
     * Same entries as dataViews with every \p{Mn} mark stripped, built on the main thread in
     * onPostExecute.
     */
    private ArrayList<DataView> dataViewNoDiacritics = new ArrayList<>();
    /**
     * Arabic entries loaded as well when the UI language is not Arabic; stays empty in Arabic
     * mode, where dataViews already holds the Arabic asset.
     */
    private ArrayList<DataView> dataViewsAR = new ArrayList<>();
    private ArrayList<DataView> dataViewARND = new ArrayList<>();
    InputStream inputStream;
    /**
     * Static so PagerAdapter can read it; set by checkLanguageMode and true only for "ar".
     */
    static boolean isRtl;
    ViewPager viewPager;
    PagerAdapter adapter;
    /**
     * \p{Mn} matches Unicode nonspacing marks, the category that holds Arabic vowel signs.
     */
    Pattern diacriticPattern = Pattern.compile("\\p{Mn}");
    Matcher matcher;
    /**
     * Preference values captured at the last initializePreferences; onResume compares them with
     * the live preferences to detect changes made elsewhere.
     */
    private boolean diacriticsChecked = true;
    private boolean nightModeEnabled;
    Activity context;
    MaterialSearchView searchView;
    /**
     * Language code captured at load; onResume recreates the activity when LocaleHelper later
     * reports a different one.
     */
    String language;
    CustomTabLayout tabLayout;
    SharedPreferences prefs;
    public static String TAG = "Dev.tag";
    /**
     * Kept so dialogMessage can forward a report; null until setupViewPager has run.
     */
    private AboutFragment aboutFragment;
    private ProgressDialog progressDialog;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the saved locale before any layout is
        // inflated.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Timber.w("onCreate...");

        // Preferences must come first: they set language, locale and night mode, which inflation
        // and the asset switch in loadJSONFromAsset both depend on.
        initializePreferences();

        initializeViews();

        Timber.w("executeJsonParse...1");
        executeJsonParse();



    }

    /**
     * Inflates the layout and wires the toolbar; calling it again from onConfigurationChanged
     * replaces the whole view tree, including viewPager and searchView.
     */
    private void initializeViews() {

        setContentView(R.layout.activity_main_home);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // Blank title so the collapsing toolbar shows no text; the listener below reapplies it
        // when the bar expands again.
        collapsingToolbar.setTitle("  ");

        AppBarLayout appBarLayout = findViewById(R.id.appbar);

        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                boolean isShow = false;
                int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The range is read on the first callback, once layout has measured it, and
                    // then cached for the listener's lifetime.
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // verticalOffset runs from 0 (expanded) to minus the scroll range (collapsed).
                    // With a range of 300 and an offset of -300 the sum is 0, so the icon appears;
                    // isShow makes the reset branch run only once per return from collapsed.
                    if (scrollRange + verticalOffset == 0) {
                        getSupportActionBar().setIcon(R.drawable.name_icon);
                        isShow = true;
                    } else if (isShow) {
                        collapsingToolbar.setTitle("  ");
                        getSupportActionBar().setIcon(null);
                        isShow = false;
                    }
                }
            });
        }


        context = this;
        viewPager = findViewById(R.id.viewpager_home);
        viewPager.setBackgroundColor(getResources().getColor(R.color.background));
        searchView = findViewById(R.id.search_view);


    }


    /**
     * Reads the private preference file and applies the night mode default before any views are
     * inflated.
     */
    private void initializePreferences() {
        prefs = getSharedPreferences("sMufeedhaFile",Context.MODE_PRIVATE);

        checkLanguageMode();

        diacriticsChecked = prefs.getBoolean("diacritics_checked", true);

        nightModeEnabled = prefs.getBoolean("night_mode_enabled", false);


        if (nightModeEnabled) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

    }

    private void executeJsonParse() {
        // Each call starts a new task with its own progress dialog; onCreate and
        // onConfigurationChanged each start one.
        new JSONParse().execute();
    }

    /**
     * Passes an empty Configuration so that onConfigurationChanged runs its full reload without
     * recreating the activity.
     */
    private void resetConfig() {
        Configuration config = new Configuration();
        onConfigurationChanged(config);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.e("onConfigurationChanged...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            createConfigurationContext(getBaseContext().getResources().getConfiguration());
        } else {
            getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        }

        initializePreferences();
        initializeViews();
        Timber.w("executeJsonParse...2");
        executeJsonParse();
        setSearchViewSuggestions();

    }

    @Override
    protected void onResume() {
        super.onResume();

        Timber.w("onResume main Activity..");
        String lang = LocaleHelper.getLanguage(this);

        // A language change takes the heavier path of recreate(), while the night mode and
        // diacritics toggles below rebuild in place through restartApp.
        if (!(lang.equals(language))) {
            Timber.w("Activity recreated...");
            recreate();
        }
        setSearchViewSuggestions();
        // Example: settings turned night mode on, so the preference is true while nightModeEnabled
        // is false. The default mode is switched and restartApp rereads the preferences, updating
        // nightModeEnabled so the next resume does not rebuild again.
        if (prefs.getBoolean("night_mode_enabled", false)) {
            if (!nightModeEnabled) {

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Timber.w("Activity recreated - mode night");
                restartApp();

            }
        } else if (nightModeEnabled) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            restartApp();

        }

        // The diacritics flag is passed to the fragments through the pager bundle, so a change
        // needs a rebuild to reach them.
        if (prefs.getBoolean("diacritics_checked", true)) {
            if (!diacriticsChecked) {
                restartApp();

            }
        } else if (diacriticsChecked) {
            restartApp();

        }

        // Keep-screen-on follows the "screenOn" preference and is reapplied on every resume.
        if (prefs.getBoolean("screenOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        checkLanguageMode();
    }

    private void setSearchViewSuggestions() {
        // A null set means nothing has been searched yet, and the suggestions are left untouched;
        // the array order follows set iteration, not submission order.
        Set<String> searchStringSet = prefs.getStringSet("search_strings", null);

        if (searchStringSet != null) {
            Timber.w("searchStringSet size: %s", searchStringSet.size());
            String[] strings = searchStringSet.toArray(new String[searchStringSet.size()]);
            searchView.setSuggestions(strings);
        }

    }

    /**
     * Does not restart the process; it rebuilds this activity in place through resetConfig.
     */
    private void restartApp() {
        resetConfig();
    }

    /**
     * onPreExecute shows a non-cancelable dialog, doInBackground parses the JSON, and
     * onPostExecute derives the stripped lists and builds the pager on the main thread.
     */
    private class JSONParse extends AsyncTask<Void, Void, Void> implements RecyclerAdapter.ClickListener {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // The anonymous TypeToken subclass captures ArrayList<DataView>, so Gson builds
            // DataView elements rather than generic maps.
            Type type = new TypeToken<ArrayList<DataView>>(){}.getType();
            Timber.e("size of dataViews before add: %s",dataViews.size());
            dataViews = new GsonBuilder().create().fromJson(loadJSONFromAsset(), type);
            Timber.e("size of dataViews after add: %s",dataViews.size());

            // The Arabic asset is loaded only when another language is active; in Arabic mode
            // dataViews already is that data.
            if(!language.equals("ar")){
                dataViewsAR= new GsonBuilder().create().fromJson(loadJSONFromAssetAR(), type);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Nothing is built for a finishing activity; onDestroy still dismisses the dialog.
            if (isFinishing()){
                return;
            }

            dismissProgressDialog();
            dataViewNoDiacritics = sendNonDiacriticsDataView(dataViews);

            if(!language.equals("ar")){
                dataViewARND = sendNonDiacriticsDataView(dataViewsAR);
            }

            if (viewPager != null) {
                setupViewPager(viewPager);
            }

            tabLayout = findViewById(R.id.tabs);

            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);

            }

            // In Arabic the adapter serves pages in reverse, so the last index holds the
            // principles tab. With a count of 3, item 2 maps to mFragments.get(3 - 2 - 1), which
            // is mainFragment.
            if(language.equals("ar")){
                viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1, true);
            }else {
                viewPager.setCurrentItem(0, true);
            }



        }

        @Override
        public void itemClicked(View view, int position) {

        }

    }

    /**
     * Returns new DataView objects with nonspacing marks removed from the question, every
     * description paragraph, the Arabic reference text and book, and the footnote; ID, title,
     * English reference text and REF_FOR_ANS are copied unchanged. Each entry's description list
     * needs at least one element because get(0) is read first, and its question and ref list must
     * be non-null.
     */
    private ArrayList<DataView> sendNonDiacriticsDataView(ArrayList<DataView> dataView) {
        ArrayList<DataView> dataViewNoDiacritics = new ArrayList<>();

        String question;
        String description;
        String footnote;


        for (int i = 0; i < dataView.size(); i++) {
            Timber.w("i value : %s", i);
            matcher = diacriticPattern.matcher(dataView.get(i).getQuestion());
            matcher.reset();
            question = matcher.replaceAll("");

            List<String> list = new ArrayList<>();
            // A null first paragraph yields a single "" entry instead of stripped paragraphs.
            if (dataView.get(i).getDescription().get(0) != null) {
                for (int j = 0; j < dataView.get(i).getDescription().size(); j++) {
                    Timber.e("j value : %s", j);
                    matcher = diacriticPattern.matcher(dataView.get(i).getDescription().get(j));
                    matcher.reset();
                    description = matcher.replaceAll("");
                    list.add(j, description);
                }
            } else {
                list.add("");
            }

            ArrayList<Reference> references = new ArrayList<>();

            for (int k = 0; k < dataView.get(i).getRef().size(); k++) {

                String refTextAr = null;
                String refBook = null;

                // A null Arabic text or book stays null in the copy rather than becoming "".
                if (dataView.get(i).getRef().get(k).getREF_TEXT_AR() != null) {
                    matcher = diacriticPattern.matcher(dataView.get(i).getRef().get(k).getREF_TEXT_AR());
                    matcher.reset();
                    refTextAr = matcher.replaceAll("");
                }

                if (dataView.get(i).getRef().get(k).getREF_BOOK() != null) {
                    matcher = diacriticPattern.matcher(dataView.get(i).getRef().get(k).getREF_BOOK());
                    matcher.reset();
                    refBook = matcher.replaceAll("");
                }

                Reference myRef = new Reference();
                myRef.setREF_TEXT_AR(refTextAr);
                myRef.setREF_BOOK(refBook);
                myRef.setREF_TEXT_EN(dataView.get(i).getRef().get(k).getREF_TEXT_EN());
                myRef.setREF_FOR_ANS(dataView.get(i).getRef().get(k).getREF_FOR_ANS());
                // Indexed add equals append here because k always matches the list's current size.
                references.add(k, myRef);
            }

            if (dataView.get(i).getFOOTNOTE()!= null) {
                matcher = diacriticPattern.matcher(dataView.get(i).getFOOTNOTE());
                matcher.reset();
                footnote = matcher.replaceAll("");
            } else {
                footnote = null;
            }

            dataViewNoDiacritics.add(i, new DataView(dataView.get(i).getID(),dataView.get(i).getTitle(), question, list, references, footnote));

        }
        return dataViewNoDiacritics;
    }

    /**
     * Reads the saved language, derives isRtl ("ar" gives true) and applies the locale to this
     * activity.
     */
    void checkLanguageMode() {

        language = LocaleHelper.getLanguage(this);

        Timber.w("MainActivity - language in checkLanguage: %s", language);
        isRtl = language.equals("ar");
        LocaleHelper.setLocale(this, language);

    }

    /**
     * Stores the parsed lists as JSON under fixed preference keys, then builds the three tabs. All
     * three fragments share the same argument Bundle, which carries is_diacritics and language.
     */
    void setupViewPager(ViewPager viewPager) {

        Type typeArrayDataView = new TypeToken<ArrayList<DataView>>(){}.getType();


        Gson gson= new Gson();

        Bundle bundle = new Bundle();

        if (diacriticsChecked) {
            bundle.putBoolean("is_diacritics", true);
        }else {
            bundle.putBoolean("is_diacritics", false);
        }

        String json = gson.toJson(dataViews, typeArrayDataView);
        // apply() writes asynchronously; the in-memory preferences reflect the value at once.
        prefs.edit().putString("Al_Mabadi", json).apply();

        String jsonNoDia = gson.toJson(dataViewNoDiacritics, typeArrayDataView);
        prefs.edit().putString("Al_Mabadi_No_Dia", jsonNoDia).apply();

        bundle.putString("language", language);

        adapter = new PagerAdapter(getSupportFragmentManager(), MainActivity.this);

        // Arabic keys are written only outside Arabic mode; in Arabic mode they keep whatever was
        // last stored.
        if(!language.equals("ar")){

            String jsonAR = gson.toJson(dataViewsAR, typeArrayDataView);
            prefs.edit().putString("Al_Mabadi_AR", jsonAR).apply();

            String jsonArND = gson.toJson(dataViewARND, typeArrayDataView);
            prefs.edit().putString("Al_Mabadi_ND_AR", jsonArND).apply();
        }

        MainFragment mainFragment = new MainFragment();
        mainFragment.setArguments(bundle);

        FavouritesFragment favouritesFragment = new FavouritesFragment();
        favouritesFragment.setArguments(bundle);

        aboutFragment = new AboutFragment();
        aboutFragment.setArguments(bundle);

        adapter.addFragment(mainFragment, getString(R.string.tab_principles));
        adapter.addFragment(favouritesFragment, getString(R.string.tab_favourites));
        adapter.addFragment(aboutFragment, getString(R.string.tab_about));
        viewPager.setAdapter(adapter);

        // With three pages, a limit of 2 keeps every page alive on either side of the current one.
        viewPager.setOffscreenPageLimit(2);
        Timber.w("language: %s%s%s", language,",",(viewPager.getAdapter().getCount()-1));

    }

    @Override
    public void dialogMessage(String comments, String name, String email) {
        // Relies on setupViewPager having assigned aboutFragment before the report dialog can
        // answer.
        aboutFragment.triggerReport(comments, name, email);
    }

    private void dismissProgressDialog() {
        // Guarded so a second call, or one made before any load started, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Picks the asset by language code, with any unlisted code falling back to the English file.
     * Returns null on IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;

        try {
            Timber.w("language in loadJSON: %s", language);
            switch (language) {
                case "ar":
                    inputStream = getAssets().open("ar_Mufeedah.json");
                    break;

                case "sq": // sq for Albanian
                    inputStream = getAssets().open("al_Mufeedah5.json");
                    break;
                case "in":
                        inputStream = getAssets().open("in_Mufeedah.json");
                        break;

                case "ru": // ru for russian

                    Timber.e("Russian json read");
                    inputStream = getAssets().open("ru_Mufeedah11.json");
                    break;

                case "fr":
                    Timber.e("fr_Mufeedah3.json read");
                    inputStream = getAssets().open("fr_Mufeedah3.json");
                    break;

                default:

                    inputStream = getAssets().open("en_Mufeedah.json");
                    break;
            }
            // Sizes the buffer from available() and reads it in a single call, so the whole asset
            // is expected to come back at once.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Always reads the Arabic asset, for the parallel Arabic lists used outside Arabic mode.
     */
    public String loadJSONFromAssetAR() {
        String json = null;

        try {
            inputStream = getAssets().open("ar_Mufeedah.json");

            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchView must already be assigned by initializeViews, since the menu item is bound to
        // it here.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        // right-to-left layouts get a forward arrow as the back icon
        if (language.equals("ar")) {
            searchView.setBackIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_forward_white_24dp, null));
        }


        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Copies the stored set before adding, because the instance returned by
                // getStringSet must not be modified; duplicate queries collapse into one entry.
                Set<String> strings = new HashSet<>(prefs.getStringSet("search_strings", new HashSet<String>()));
                strings.add(query);
                prefs.edit().putStringSet("search_strings", strings).apply();
                callSearchActivity(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning true consumes text changes without live filtering; search happens only
                // on submit.
                return true;
            }
        });

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item opens anything, yet true is returned for every item, so none
        // reaches the default handling.
        if (item.getItemId() == R.id.action_settings) {

            Intent intent = new Intent(this,SettingsActivity.class);
            startActivity(intent);

        }

        return true;
    }


    public void callSearchActivity(String query) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("query", query);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press goes through onBackPressed so that an open search closes before the
        // activity does; key repeats fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing loading dialog from outliving the activity window.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Serves fragments and titles in insertion order, or mirrored when isRtl is set so the tabs
     * read right to left.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();
        Context context;

        public PagerAdapter(FragmentManager fm, Context context) {

            super(fm);
            this.context = context;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {

            if (isRtl) {
                if (mFragments != null && mFragments.size() > 0) {
                    // Position inverting logic
                    return mFragments.get(mFragments.size() - position - 1);
                }
            }
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            if (isRtl) {
                if (mFragmentTitles != null && mFragmentTitles.size() > 0) {
                    // Position inverting logic
                    return mFragmentTitles.get(mFragmentTitles.size() - position - 1);
                }
            }
            return mFragmentTitles.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no fragment state, so the pager has no page state to restore.
            return null;
        }
    }
}
