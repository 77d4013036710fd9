/*
 * Exercises search from the toolbar box on the main screen, through the results screen, to an
 * entry page. A query is typed and submitted, the started intent's query extra is checked, and
 * SearchActivity is started from that intent. Results are laid out before any row is read. Two
 * tests instead store small entry lists in the preferences under the keys the search reads, then
 * open the results screen directly to test diacritics handling and entries without answers.
 */
package com.dalvotra.al_mabadi_ul_mufeedah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvotra.al_mabadi_ul_mufeedah.activities.DetailsActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.MainActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.SearchActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;
import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /** Taps the search icon and returns the text box that opens over the toolbar. */
    private static AutoCompleteTextView openSearch(MainActivity main) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView searchView = main.findViewById(R.id.search_view);
        assertTrue(searchView.isSearchOpen());
        // The text box is searched for among the search view's direct children; finding none fails
        // the test.
        for (int i = 0; i < searchView.getChildCount(); i++) {
            if (searchView.getChildAt(i) instanceof AutoCompleteTextView) {
                return (AutoCompleteTextView) searchView.getChildAt(i);
            }
        }
        throw new AssertionError("no text box");
    }

    private static SearchActivity search(MainActivity main, String query) {
        AutoCompleteTextView box = openSearch(main);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each submission starts one activity, so the next started intent is the search just made,
        // even when several searches run from the same main screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(query, intent.getStringExtra("query"));
        return AppDriver.start(SearchActivity.class, intent);
    }

    private static RecyclerView results(SearchActivity search) {
        RecyclerView list = search.findViewById(R.id.recyclerViewSearch);
        // Layout runs so the rows exist as views before they are read.
        AppDriver.layout(list);
        return list;
    }

    @Test
    public void submittedQueryListsMatchesAndOpensTheChosenEntry() {
        MainActivity main = AppDriver.launchMain();
        // The upper-case query still matches, only principle 7 has this text, and submitting
        // closes the search box.
        SearchActivity search = search(main, "PRINCIPLE 7 TEACH");
        assertFalse(((MaterialSearchView) main.findViewById(R.id.search_view)).isSearchOpen());

        RecyclerView list = results(search);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Principle 7", AppDriver.rowText(list, 0, R.id.q_text));
        assertEquals(search.getString(R.string.search_results, "PRINCIPLE 7 TEACH", 1),
                search.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, search.findViewById(R.id.no_items_found).getVisibility());

        // an answer's text matches too, and results keep the entries' order
        SearchActivity second = search(main, "second part");
        assertEquals(1, results(second).getAdapter().getItemCount());
        // "principle 6" matches principle 6 and principles 60 to 67, giving 1 + 8 = 9 rows. Row 1
        // is principle 60, so results keep the entries' order.
        SearchActivity several = search(main, "principle 6");
        RecyclerView rows = results(several);
        assertEquals(9, rows.getAdapter().getItemCount());
        assertEquals("Principle 60", AppDriver.rowText(rows, 1, R.id.q_text));

        // The tapped row's intent marks the caller as srch, and opening it shows entry 60 itself,
        // not the entry at list position 1.
        Intent intent = AppDriver.tapRow(several, rows, 1);
        assertEquals("srch", intent.getStringExtra("called_by"));
        DetailsActivity details = AppDriver.start(DetailsActivity.class, intent);
        List<String> texts = AppDriver.texts(AppDriver.currentPage(details));
        assertEquals("60. Question 60: what does principle 60 teach?", texts.get(0));
        assertEquals("السُّؤَالُ: " + "من لبس الخفين" + "؟", texts.get(1));
    }

    @Test
    public void queryWithoutMatchShowsNoItemsFound() {
        MainActivity main = AppDriver.launchMain();
        SearchActivity search = search(main, "zakat of gold");
        // With no match, the message shows and the list is hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_items_found).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.recyclerViewSearch).getVisibility());
    }

    @Test
    public void arabicQueryWithoutMarksMatchesMarkedText() {
        AppDriver.setLanguage("ar");
        MainActivity main = AppDriver.launchMain();
        // The unmarked query matches only entry 12's marked Arabic answer, and its number shows in
        // Arabic-Indic digits.
        RecyclerView list = results(search(main, "الجواب رقم 12"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("١٢", AppDriver.rowText(list, 0, R.id.q_no));
    }

    @Test
    public void earlierQueriesAreOfferedAndBackClosesTheSearchBox() {
        MainActivity main = AppDriver.launchMain();
        search(main, "principle 7 teach");
        // The query submitted earlier is offered when the box is opened again.
        AppDriver.returnToMain();

        AutoCompleteTextView box = openSearch(main);
        box.setText("pri");
        AppDriver.settle();
        ListAdapter offered = box.getAdapter();
        // Typing "pri" offers exactly the one earlier query.
        assertEquals(1, offered.getCount());
        assertEquals("principle 7 teach", offered.getItem(0));
        // on a device the box shows its list once filtering ends; Robolectric reports this window
        // as not shown, which holds the list back, so it is opened as the box would open it
        box.showDropDown();
        AppDriver.settle();
        // Picking the offered query submits it as a new search.
        box.setListSelection(0);
        box.performCompletion();
        assertEquals("principle 7 teach", shadowOf(main).getNextStartedActivity().getStringExtra("query"));

        openSearch(main);
        // Back with the box open closes the box and leaves the main screen running.
        main.onBackPressed();
        assertFalse(((MaterialSearchView) main.findViewById(R.id.search_view)).isSearchOpen());
        assertFalse(main.isFinishing());
    }

    private static DataView entry(int id, String question, String answer) {
        // Arrays.asList keeps a null answer, which the test below uses for an entry without one;
        // the empty reference list means the entry has no proofs.
        return new DataView(id, "Principle " + id, question, Arrays.asList(answer), new ArrayList<>(), null);
    }

    /**
     * Stores entry lists, with and without diacritics, as MainActivity does, each with the blank
     * last entry of the data, and opens a search screen for the query.
     */
    private static ActivityController<SearchActivity> searchStored(String query, DataView diacritics, DataView noDiacritics) {
        // The blank entry mirrors the empty last entry that the stored data ends with.
        DataView blank = entry(0, "", "");
        Gson gson = new Gson();
        AppDriver.preferences().edit()
                .putString("Al_Mabadi", gson.toJson(List.of(diacritics, blank)))
                .putString("Al_Mabadi_No_Dia", gson.toJson(List.of(noDiacritics, blank))).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("query", query);
        // open returns the controller rather than the activity, so a test can drive pause and
        // resume.
        return AppDriver.open(SearchActivity.class, intent);
    }

    @Test
    public void resultsFoundAfterNoneOnReturnAreShown() {
        // a decomposed accent keeps the query from matching until diacritics are turned off
        ActivityController<SearchActivity> search = searchStored("cafe au lait",
                entry(1, "Is cafe\u0301 au lait allowed?", "Yes."), entry(1, "Is cafe au lait allowed?", "Yes."));
        // U+0301 is a combining accent placed after the e, so "cafe" followed by a space never
        // occurs in the marked text, while the unmarked copy contains the whole query.
        assertEquals(View.GONE, search.get().findViewById(R.id.recyclerViewSearch).getVisibility());

        AppDriver.preferences().edit().putBoolean("diacritics_checked", false).commit();
        // After pause and resume, with diacritics_checked now false, the screen shows the unmarked
        // list's one matching entry.
        search.pause().resume();
        assertEquals(View.VISIBLE, search.get().findViewById(R.id.recyclerViewSearch).getVisibility());
        assertEquals(1, results(search.get()).getAdapter().getItemCount());
    }

    @Test
    public void arabicSearchPassesOverAnEntryWithoutAnswer() {
        AppDriver.setLanguage("ar");
        DataView unanswered = entry(1, "من ربك", null);
        ActivityController<SearchActivity> search = searchStored("الجواب", unanswered, unanswered);
        // The entry's answer list holds a single null; the search shows no items instead of
        // failing on it.
        assertEquals(View.VISIBLE, search.get().findViewById(R.id.no_items_found).getVisibility());
    }
}
