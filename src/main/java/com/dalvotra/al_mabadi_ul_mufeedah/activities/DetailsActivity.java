/*
 * Shows a list of entries as swipeable detail pages, one fragment per entry. The lists are
 * restored from JSON in shared preferences, written by whichever screen started this one. onCreate
 * picks the list for the caller (main, favourites or search) and for the diacritics setting,
 * builds the pager and opens it at the received index. In Arabic the pager runs right to left, so
 * the adapter, the page listener, the menu and the share action all mirror page positions onto
 * list indices with the same formula. The question-number label and the bookmark checkbox follow
 * the current page. onResume re-reads settings changed elsewhere and then rebuilds the pages,
 * recreates the activity or closes it.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.DetailsPagerFragment;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.JumpDialogFragment;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Also serves as the jump dialog's callback through jumpPageNo and as the click listener for the
 * question-number button.
 */
public class DetailsActivity extends AppCompatActivity implements
        JumpDialogFragment.Communicator, View.OnClickListener {

    /**
     * Static, so one value is shared by every instance and by the inner adapter; checkLanguageMode
     * sets it true only when the language is "ar".
     */
    static boolean isRtl;

    ViewPager viewPager;
    Adapter adapter;
    /**
     * id is the list index of the entry to open. itemCount is the last page index when the pager
     * is capped at totalQns, that is totalQns - 1.
     */
    int id, totalQns, itemCount;
    boolean diacriticsChecked;
    String fontFaceOld, fontSizeOld, language;
    SharedPreferences preferences;
    ArrayList<DataView> dataViews = new ArrayList<>();
    /**
     * Arabic counterparts of the entries, with and without diacritics, which the adapter pairs
     * with each page; they are loaded only when the interface language is not Arabic.
     */
    ArrayList<DataView> dataViewsAR = new ArrayList<>();
    ArrayList<DataView> dataViewsARND = new ArrayList<>();
    /**
     * The caller's source lists. dataViews is a copy of whichever one the diacritics setting
     * selects.
     */
    ArrayList<DataView> dataViewNoDiacritics = new ArrayList<>();
    ArrayList<DataView> dataViewDiacritics = new ArrayList<>();
    boolean arabicShown;
    Button questionNo;
    StringBuilder stringBuilder;
    String calledBy = "";
    /**
     * Code point of the Arabic-Indic zero; adding a digit's value to it gives that digit's
     * Arabic-Indic form.
     */
    int arabic_zero_unicode = 1632;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context so that resources resolve in the language LocaleHelper has
        // stored.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // All lists, settings and bookmarks used below come from this one private preferences
        // file.
        preferences = getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);

        // These values are kept so that onResume can tell which settings changed while another
        // screen was on top.
        diacriticsChecked = preferences.getBoolean("diacritics_checked", true);

        arabicShown = preferences.getBoolean("arabic_qa_shown", true);
        fontFaceOld = preferences.getString("textFontFace",
                getResources().getString(R.string.font_face_default));
        fontSizeOld = preferences.getString("textFontSize", "20");

        // Must run before the lists are loaded, because language decides below whether the Arabic
        // lists are read and isRtl decides the page order.
        checkLanguageMode();
        setContentView(R.layout.activity_details_view);

        //Receiving data from other activity
        Bundle bundle = getIntent().getExtras();
        // Without extras, every list stays empty.
        if (bundle != null) {
            id = bundle.getInt("id");
            Timber.e("id value received: %s", id);
            calledBy = bundle.getString("called_by");
            Timber.e("calledBy: %s", calledBy);

            Gson gson = new Gson();
            // The TypeToken captures the generic list type so Gson builds an ArrayList of
            // DataView.
            Type listType = new TypeToken<ArrayList<DataView>>(){}.getType();
            String dataViewsTemp = "";
            String dataViewsTempARND = "";

            // The Arabic lists are only read for non-Arabic languages. The adapter's left-to-right
            // branch, which is the only code that uses them, runs only in that case too.
            if (!language.equals("ar")) {
                dataViewsTemp = preferences.getString("Al_Mabadi_AR", "");
                dataViewsTempARND = preferences.getString("Al_Mabadi_ND_AR", "");
                dataViewsAR = gson.fromJson(dataViewsTemp, listType);
                dataViewsARND = gson.fromJson(dataViewsTempARND, listType);
            }
            // Each caller stores its own pair of JSON lists, with and without diacritics; any
            // caller other than "srch" or "main_fav" gets the main lists.
            switch (calledBy) {
                case "srch":
                    dataViewsTemp = preferences.getString("Al_Mabadi_Srch", "");
                    dataViewsTempARND = preferences.getString("Al_Mabadi_Srch_ND", "");
                    break;
                case "main_fav":
                    dataViewsTemp = preferences.getString("Al_Mabadi_Fav", "");
                    dataViewsTempARND = preferences.getString("Al_Mabadi_Fav_ND", "");
                    break;
                default:
                    dataViewsTemp = preferences.getString("Al_Mabadi_Main", "");
                    dataViewsTempARND = preferences.getString("Al_Mabadi_Main_ND", "");
                    break;
            }

            // An empty string means nothing was stored, so the list keeps its earlier empty value.
            if (!dataViewsTemp.equals("")) {
                dataViewDiacritics.clear();
                dataViewDiacritics = gson.fromJson(dataViewsTemp, listType);
                Timber.w("size of dataViewDiacritics: %s", dataViewDiacritics.size());
            }

            if (!dataViewsTempARND.equals("")) {
                dataViewNoDiacritics.clear();
                dataViewNoDiacritics = gson.fromJson(dataViewsTempARND, listType);
                Timber.w("size of dataViewNoDiacritics: %s", dataViewNoDiacritics.size());
            }

            // Drops two entries from the main lists only. The second removal runs on the already
            // shifted list, so for entries e0, e1, ... it removes e0 and then e51. The list needs
            // at least 52 entries or this throws.
            if (calledBy.equals("main")) {
                dataViewDiacritics.remove(0);
                dataViewDiacritics.remove(50);
                dataViewNoDiacritics.remove(0);
                dataViewNoDiacritics.remove(50);
                Timber.w("id value is: %s", id);
            }
            reloadDataList();
        }

        // itemCount is the last page index once getCount caps the pager at totalQns.
        itemCount = getResources().getInteger(R.integer.total_questions) - 1;
        totalQns = getResources().getInteger(R.integer.total_questions);
        String eng_qnsNo = String.valueOf(totalQns);

        // convert the digits to Arabic-Indic digits
        stringBuilder = new StringBuilder();
        for(int i=0; i<eng_qnsNo.length(); i++){
            // For a total of 12, '1' becomes 1 + 1632 = 1633 and '2' becomes 1634; the result is
            // kept in stringBuilder for the label's total.
            char arNum = (char)(eng_qnsNo.charAt(i) - '0' + arabic_zero_unicode);
            stringBuilder.append(arNum);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //noinspection ConstantConditions
            getSupportActionBar().setTitle(R.string.app_name);
            // In right-to-left mode a forward arrow is used for the up button.
            if (isRtl)
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_forward_white_24dp);
        }

        questionNo = findViewById(R.id.pages);
        questionNo.setOnClickListener(this);

        viewPager = findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupViewPager(viewPager);
            //determining which item should be shown when app opens
            if (isRtl) {
                // Mirrors the list index onto a page. With 5 entries the last index is 4, so id 1
                // opens page |1 - 4| = 3, and the adapter maps that back to index |3 - 4| = 1.
                int temp;
                if (dataViews.size() > totalQns)
                    temp = Math.abs(id - itemCount);
                else
                    temp = Math.abs(id - (dataViews.size() - 1));

                //noinspection ConstantConditions
                viewPager.setCurrentItem(temp, true);

            } else {
                Timber.i("id value at setCurrent: %s", id);
                viewPager.setCurrentItem(id, true);
            }
        }

        // Only the main list shows the question-number button. In night mode it gets inverted
        // colours, and its background is always half transparent (alpha 128 of 255).
        if(calledBy.equals("main")) {
            if (AppCompatDelegate.getDefaultNightMode()
                    == AppCompatDelegate.MODE_NIGHT_YES) {
                questionNo.setBackgroundColor(Color.WHITE);
                questionNo.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
            questionNo.getBackground().setAlpha(128);

        } else
            questionNo.setVisibility(View.GONE);

       // Sets the label for the page opened above, with the same mapping onPageSelected uses; the
       // label shows the entry's ID rather than its position, in Arabic-Indic digits when right to
       // left.
       if (isRtl) {
           int temp;
           if (dataViews.size() > totalQns)
               temp = viewPager.getCurrentItem() - itemCount;
           else
               temp = viewPager.getCurrentItem() - (dataViews.size() - 1);

            if (calledBy.equals("main")) {
                //noinspection ConstantConditions
                String eng_ques_number = String.valueOf(dataViews.get(Math.abs(temp)).getID());
                StringBuilder questionNumber = new StringBuilder();

                for(int j=0; j<eng_ques_number.length(); j++){
                    char arNum = (char)(eng_ques_number.charAt(j) - '0' + arabic_zero_unicode);
                    questionNumber.append(arNum);
                }
                questionNo.setText(getString(R.string.question_no, questionNumber.toString(),
                        stringBuilder.toString()));
            }
        } else {
            if(calledBy.equals("main"))
                questionNo.setText(getString(R.string.question_no, String.valueOf(dataViews.get(viewPager.getCurrentItem()).getID()), String.valueOf(totalQns)));
        }
    }

    /**
     * Copies the selected source list into a new list, so swapping later leaves both sources
     * intact; callers must notify the adapter afterwards for the pages to change.
     */
    private void reloadDataList() {
        dataViews.clear();
        if (diacriticsChecked)
            dataViews = new ArrayList<>(dataViewDiacritics);
        else
            dataViews = new ArrayList<>(dataViewNoDiacritics);
    }

    /**
     * Attaches the adapter and a listener that keeps the menu and the question-number label in
     * step with the selected page.
     */
    void setupViewPager(ViewPager vp) {
        adapter = new Adapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Triggers onPrepareOptionsMenu, so the bookmark checkbox reflects the new page's
                // entry.
                invalidateOptionsMenu();

                if (isRtl) {
                   int temp;
                   if (dataViews.size() > totalQns)
                       temp = viewPager.getCurrentItem() - itemCount;
                   else
                       temp = viewPager.getCurrentItem() - (dataViews.size() - 1);

                    if (calledBy.equals("main")) {
                        //noinspection ConstantConditions
                        String eng_ques_number = String.valueOf(dataViews.get(Math.abs(temp)).getID());
                        StringBuilder questionNumber = new StringBuilder();

                        for(int j=0; j<eng_ques_number.length(); j++){
                            char arNum = (char)(eng_ques_number.charAt(j) - '0' + arabic_zero_unicode);
                            questionNumber.append(arNum);
                        }
                        questionNo.setText(getString(R.string.question_no, questionNumber.toString(),
                                stringBuilder.toString()));
                    }
                } else {
                    // Left to right, the selected position is the list index itself.
                    if(calledBy.equals("main"))
                        questionNo.setText(getString(R.string.question_no, String.valueOf(dataViews.get(position).getID()), String.valueOf(totalQns)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Timber.w("onResume details Activity..");
        String lang = LocaleHelper.getLanguage(this);
        Timber.i("lang: %s", lang);
        Timber.i("language: %s", language);
        // language holds the value from the last checkLanguageMode call. If settings changed it,
        // the activity closes instead of rebuilding its pages in the old locale.
        if (!lang.equals(language)) {
            Timber.i("Activity finished...");
            finish();
        } else {
            Timber.i("Activity NOT finished...");
            // Brings the app-wide night mode in line with the stored setting; recreate rebuilds
            // the activity only when the mode actually changes.
            if(preferences.getBoolean("night_mode_enabled", false)) {
                if (AppCompatDelegate.getDefaultNightMode()
                        != AppCompatDelegate.MODE_NIGHT_YES){
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_YES);
                    Timber.w("Activity recreated - mode night");
                    recreate();
                }
            } else {
                if (AppCompatDelegate.getDefaultNightMode()
                        == AppCompatDelegate.MODE_NIGHT_YES){
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_NO);
                    Timber.w("Activity recreated - mode day");
                    recreate();
                }
            }
            String fontFaceNew = preferences.getString("textFontFace", getResources().
                    getString(R.string.font_face_default));
            if (!fontFaceNew.equals(fontFaceOld)) {
                fontFaceOld = fontFaceNew;
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page with the
                // new font.
                adapter.notifyDataSetChanged();
            }

            String fontSizeNew = preferences.getString("textFontSize", "20");
            if (!fontSizeNew.equals(fontSizeOld)) {
                fontSizeOld = fontSizeNew;
                adapter.notifyDataSetChanged();
            }

            // The screen is kept on while this activity is shown only if the setting is on.
            if (preferences.getBoolean("screenOn", false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            boolean checked = preferences.getBoolean("diacritics_checked", true);
            // The list is rebuilt before notifying, so the new pages use the other diacritics
            // variant.
            if (diacriticsChecked != checked) {
                diacriticsChecked = checked;
                reloadDataList();
                Timber.w("adapter notified");
                adapter.notifyDataSetChanged();
            }
           boolean arabic = preferences.getBoolean("arabic_qa_shown", true);
           if (arabicShown != arabic) {
               arabicShown = arabic;
               adapter.notifyDataSetChanged();
           }
            // Re-applies the stored locale. language is unchanged at this point, because a
            // different value would have closed the activity above.
            checkLanguageMode();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.pages){
            // Entries opened from "fav" get no jump dialog.
            if (!calledBy.equals("fav")) {
               JumpDialogFragment jdf = new JumpDialogFragment();
               jdf.show(getSupportFragmentManager(), "jump_fragment");
            }
        }
    }

    /**
     * pageNo counts from 1. Left to right it maps to position pageNo - 1. Right to left it is
     * mirrored against totalQns, so page 1 lands on position totalQns - 1, which maps to list
     * index 0 when the list holds at least totalQns entries.
     */
    @Override
    public void jumpPageNo(int pageNo) {
        if (isRtl) {
            //noinspection ConstantConditions
            viewPager.setCurrentItem(Math.abs(pageNo -
                    (totalQns)), true);
        } else {
            viewPager.setCurrentItem(pageNo -1, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Bookmarks are stored as booleans keyed by a prefix plus the entry ID, so entry 7 from
        // the main list uses "bookmark_main7". Main, favourite and search views share one prefix,
        // and other callers use another.
        MenuItem bookmarkItem = menu.findItem(R.id.action_bookmark);
        String tag = "";
        if(calledBy.equals("main")
                || calledBy.equals("main_fav")
                || calledBy.equals("srch"))
            tag = "bookmark_main";
        else
            tag = "bookmark_names";

        // Same mirroring as in onPageSelected, so the checkbox reads the entry actually on screen.
        if (isRtl) {
           int temp;
           if (dataViews.size() > totalQns)
               temp = viewPager.getCurrentItem() - itemCount;
           else
               temp = viewPager.getCurrentItem() - (dataViews.size() - 1);

            boolean bookmarkChecked= preferences.getBoolean(tag +
                            dataViews.get(Math.abs(temp)).getID(), false);
            bookmarkItem.setChecked(bookmarkChecked);
        } else {
            boolean bookmarkChecked = preferences.getBoolean(tag +
                            dataViews.get(viewPager.getCurrentItem()).getID(), false);
            bookmarkItem.setChecked(bookmarkChecked);
        }

        if (bookmarkItem.isChecked())
            bookmarkItem.setIcon(R.drawable.ic_bookmark_white_24dp);
        else
            bookmarkItem.setIcon(R.drawable.ic_bookmark_border_white_24dp);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_bookmark:
                // Toggles the checkbox first; the state written below is the new one, under the
                // same key onPrepareOptionsMenu reads.
                item.setChecked(!item.isChecked());
                String tag;
                if(calledBy.equals("main")
                        || calledBy.equals("main_fav")
                        || calledBy.equals("srch"))
                    tag = "bookmark_main";
                else
                    tag = "bookmark_names";
                if (item.isChecked()) {
                    item.setIcon(R.drawable.ic_bookmark_white_24dp);
                    if (isRtl) {
                        int temp;
                        if (dataViews.size() > totalQns)
                            temp = viewPager.getCurrentItem() - itemCount;
                        else
                            temp = viewPager.getCurrentItem() - (dataViews.size() - 1);

                        // apply writes to disk in the background, but the in-memory preferences
                        // change at once, so the next onPrepareOptionsMenu sees it.
                        preferences.edit().putBoolean(tag +
                                        dataViews.get(Math.abs(temp)).getID(), true).apply();

                    } else
                        preferences.edit().putBoolean(tag +
                                dataViews.get(viewPager.getCurrentItem()).getID(), true).apply();
                } else {
                    item.setIcon(R.drawable.ic_bookmark_border_white_24dp);
                    if (isRtl) {
                        int temp;
                        if (dataViews.size() > totalQns)
                            temp = viewPager.getCurrentItem() - itemCount;
                        else
                            temp = viewPager.getCurrentItem() - (dataViews.size() - 1);
                        preferences.edit().putBoolean(tag +
                                        dataViews.get(Math.abs(temp)).getID(), false).apply();

                    } else
                        preferences.edit().putBoolean(tag +
                                dataViews.get(viewPager.getCurrentItem()).getID(), false).apply();
                }
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_settings:
                // Settings changed there are picked up by onResume on return.
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.action_share:
                // This local builder shadows the field holding the Arabic-Indic total, which stays
                // untouched.
                StringBuilder stringBuilder = new StringBuilder();
                String data = "";
                if (isRtl) {
                   int temp;
                   if (dataViews.size() > totalQns)
                       temp = viewPager.getCurrentItem() - itemCount;
                   else
                       temp = viewPager.getCurrentItem() - (dataViews.size() - 1);

                    // The share text is the formatted title, then for each answer paragraph i a
                    // blank line, the paragraph if it is not null, and every reference whose
                    // REF_FOR_ANS equals i. Each reference adds its Arabic text, English text and
                    // book on separate lines, skipping blank parts.
                    data = getString(R.string.title_bold, dataViews.get(Math.abs(temp)).getTitle().trim());
                    stringBuilder.append(data);
                    for (int i = 0; i < dataViews.get(Math.abs(temp)).getDescription().size(); i++) {
                        stringBuilder.append(getString(R.string.two_line_breaks));
                        if (dataViews.get(Math.abs(temp)).getDescription().get(i) != null) {
                            stringBuilder.append(dataViews.get(Math.abs(temp)).getDescription().get(i));
                        }
                        for (int j = 0; j < dataViews.get(Math.abs(temp)).getRef().size(); j++) {
                            if (dataViews.get(Math.abs(temp)).getRef().get(j).getREF_FOR_ANS() == i) {
                                if (dataViews.get(Math.abs(temp)).getRef().get(j).getREF_TEXT_AR() != null
                                        && dataViews.get(Math.abs(temp)).getRef().get(j).getREF_TEXT_AR().trim().length() != 0) {
                                    stringBuilder.append(getString(R.string.single_line_break));
                                    stringBuilder.append(dataViews.get(Math.abs(temp)).getRef().get(j).getREF_TEXT_AR());
                                }
                                if (dataViews.get(Math.abs(temp)).getRef().get(j).getREF_TEXT_EN() != null
                                        && dataViews.get(Math.abs(temp)).getRef().get(j).getREF_TEXT_EN().trim().length() != 0) {
                                    stringBuilder.append(getString(R.string.single_line_break));
                                    stringBuilder.append(dataViews.get(Math.abs(temp)).getRef().get(j).getREF_TEXT_EN());
                                }
                                if (dataViews.get(Math.abs(temp)).getRef().get(j).getREF_BOOK() != null
                                        && dataViews.get(Math.abs(temp)).getRef().get(j).getREF_BOOK().trim().length() != 0) {
                                    stringBuilder.append(getString(R.string.single_line_break));
                                    stringBuilder.append(dataViews.get(Math.abs(temp)).getRef().get(j).getREF_BOOK());
                                }
                            }
                        }
                    }
                } else {
                    // Builds the same text for the current position, which needs no mirroring left
                    // to right.
                    data = getString(R.string.title_bold, dataViews.get(viewPager.getCurrentItem()).getTitle().trim());
                    stringBuilder.append(data);
                    for (int i = 0; i < dataViews.get(viewPager.getCurrentItem()).getDescription().size(); i++) {
                        stringBuilder.append(getString(R.string.two_line_breaks));
                        if (dataViews.get(viewPager.getCurrentItem()).getDescription().get(i) != null) {
                            stringBuilder.append(dataViews.get(viewPager.getCurrentItem()).getDescription().get(i));
                        }
                        for (int j = 0; j < dataViews.get(viewPager.getCurrentItem()).getRef().size(); j++) {
                            if (dataViews.get(viewPager.getCurrentItem()).getRef().get(j).getREF_FOR_ANS() == i) {
                                if (dataViews.get(viewPager.getCurrentItem()).getRef().get(j).getREF_TEXT_AR() != null
                                        && dataViews.get(viewPager.getCurrentItem()).getRef().get(j).getREF_TEXT_AR().trim().length() != 0) {
                                    stringBuilder.append(getString(R.string.single_line_break));
                                    stringBuilder.append(dataViews.get(viewPager.getCurrentItem()).getRef().get(j).getREF_TEXT_AR());
                                }
                                if (dataViews.get(viewPager.getCurrentItem()).getRef().get(j).getREF_TEXT_EN() != null
                                        && dataViews.get(viewPager.getCurrentItem()).getRef().get(j).getREF_TEXT_EN().trim().length() != 0) {
                                    stringBuilder.append(getString(R.string.single_line_break));
                                    stringBuilder.append(dataViews.get(viewPager.getCurrentItem()).getRef().get(j).getREF_TEXT_EN());
                                }
                                if (dataViews.get(viewPager.getCurrentItem()).getRef().get(j).getREF_BOOK() != null
                                        && dataViews.get(viewPager.getCurrentItem()).getRef().get(j).getREF_BOOK().trim().length() != 0) {
                                    stringBuilder.append(getString(R.string.single_line_break));
                                    stringBuilder.append(dataViews.get(viewPager.getCurrentItem()).getRef().get(j).getREF_BOOK());
                                }
                            }
                        }
                    }
                }
                // Ends with the app's full name; only the formatted title goes into the subject.
                stringBuilder.append(getString(R.string.two_line_breaks)).append(getString(R.string.app_name_full));

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, data);
                shareIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));

                // Shows the system chooser so the user picks the target app.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
        }

        // Every item is reported as handled, including ids not matched above.
        return true;
    }

    /**
     * Reads the stored language, sets the shared isRtl flag and applies the locale to this
     * activity; it runs at creation and again on each resume that keeps the activity.
     */
    void checkLanguageMode()
    {
        language = LocaleHelper.getLanguage(this);
        isRtl = language.equals("ar");
        LocaleHelper.setLocale(this, language);
    }

    /**
     * Builds one DetailsPagerFragment per entry from the activity's current lists and settings.
     */
    class Adapter extends FragmentStatePagerAdapter {

        public Adapter(FragmentManager fm) {
            // Only the current page's fragment is moved to the resumed state.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int pos) {
            Timber.i("getItem called + position: %s", pos);
            // Right-to-left pages run in reverse: position pos shows entry |pos - last|, and no
            // Arabic counterpart is passed.
            if (isRtl) {
                int temp, pos2;
                if (dataViews.size() > totalQns)
                    temp = itemCount;
                else
                    temp = dataViews.size() - 1;

                pos2 = pos - temp;

                Timber.w("dataViews in  adapter: %s", dataViews.get(pos).getTitle());
                return DetailsPagerFragment.newInstance(dataViews.get(Math.abs(pos2)), null, calledBy);

            } else {
                // Favourites and search results are subsets, so their positions don't line up with
                // the full Arabic list, and the Arabic counterpart is found by ID. If no ID
                // matches, or for other callers, it is paired by position, which needs the Arabic
                // list to be at least as long as dataViews. Like dataViews, it follows the
                // diacritics setting.
                ArrayList<DataView> arabic = diacriticsChecked ? dataViewsAR : dataViewsARND;
                int id;
                if (calledBy.equals("main_fav")
                        || calledBy.equals("srch")) {
                    id = dataViews.get(pos).getID();
                    for (int i = 0; i < arabic.size(); i++) {
                        if (arabic.get(i).getID() == id) {
                            return DetailsPagerFragment.newInstance(dataViews.get(pos), arabic.get(i), calledBy);
                        }
                    }
                }
                return DetailsPagerFragment.newInstance(dataViews.get(pos), arabic.get(pos), calledBy);
            }
        }

        @Override
        public int getCount() {
            // Caps the pager at totalQns pages even when the list holds more; an empty list gives
            // zero pages.
            if (dataViews.size() > totalQns)
                return totalQns;
            else
                return dataViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as stale, so notifyDataSetChanged rebuilds all of them
            // with the current data and settings.
            return POSITION_NONE;
        }
    }

}
