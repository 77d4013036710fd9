/*
 * Checks bookmarking from the reading screen. The toolbar icon and its checked state track the
 * page shown, and bookmarks are kept as bookmark_main plus id booleans in the app's settings file.
 * The Favourites tab, the Favourites screen and NamesFavFragment list those entries and open them
 * again.
 */
package com.dalvotra.al_mabadi_ul_mufeedah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvotra.al_mabadi_ul_mufeedah.activities.DetailsActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.FavouritesActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.MainActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.FavouritesFragment;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.NamesFavFragment;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    private static MenuItem bookmark(DetailsActivity details) {
        return ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_bookmark);
    }

    /** Taps the bookmark icon on the toolbar. */
    private static void tapBookmark(DetailsActivity details) {
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_bookmark, 0);
        // Settling runs whatever the tap posted before the icon or the preferences are read.
        AppDriver.settle();
    }

    private static int icon(MenuItem item) {
        // Identifies the icon by the drawable resource Robolectric recorded when creating it,
        // which tells the filled bookmark from the outline one.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    private static View favourites(MainActivity main) {
        View view = AppDriver.tab(main, FavouritesFragment.class).getView();
        // Measuring and laying out the tab gives its RecyclerView a size, without which it creates
        // no rows.
        AppDriver.layout(view);
        return view;
    }

    @Test
    public void bookmarkedEntryIsListedInFavouritesAndOpensFromThere() {
        MainActivity main = AppDriver.launchMain();
        View tab = favourites(main);
        // Before any bookmark, the empty-state text is shown.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_fav).getVisibility());
        assertEquals(main.getString(R.string.no_fav_found), ((TextView) tab.findViewById(R.id.no_fav)).getText().toString());

        // Row 3 opens the entry that sits on pager page 2, as the swipes below show: page 3
        // carries the outline icon, and page 2 the filled one again.
        DetailsActivity details = AppDriver.openRow(main, 3, DetailsActivity.class);
        assertFalse(bookmark(details).isChecked());
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, icon(bookmark(details)));
        tapBookmark(details);
        assertTrue(bookmark(details).isChecked());
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(bookmark(details)));
        AppDriver.swipeTo(details, 3);
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, icon(bookmark(details)));
        AppDriver.swipeTo(details, 2);
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(bookmark(details)));

        // Coming back resumes MainActivity, and the Favourites tab then lists the one bookmarked
        // entry.
        AppDriver.returnToMain();
        tab = favourites(main);
        assertEquals(View.GONE, tab.findViewById(R.id.no_fav).getVisibility());
        RecyclerView list = tab.findViewById(R.id.recycler_home);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Principle 3", AppDriver.rowText(list, 0, R.id.q_text));

        Intent intent = AppDriver.tapRow(main, list, 0);
        // Rows of the Favourites tab mark the details screen as called by main_fav.
        assertEquals("main_fav", intent.getStringExtra("called_by"));
        DetailsActivity favourite = AppDriver.start(DetailsActivity.class, intent);
        assertEquals("3. Question 3: what does principle 3 teach?",
                AppDriver.texts(AppDriver.currentPage(favourite)).get(0));
        assertTrue(bookmark(favourite).isChecked());
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(bookmark(favourite)));

        // Removing the bookmark from there empties the list and brings back the empty-state text.
        tapBookmark(favourite);
        AppDriver.returnToMain();
        tab = favourites(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_fav).getVisibility());
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recycler_home)).getAdapter().getItemCount());
    }

    @Test
    public void arabicBookmarkFollowsThePageShown() {
        AppDriver.setLanguage("ar");
        MainActivity main = AppDriver.launchMain();
        DetailsActivity details = AppDriver.openRow(main, 2, DetailsActivity.class);

        tapBookmark(details);
        // The bookmark of the entry on row 2 is stored as bookmark_main2.
        assertTrue(AppDriver.preferences().getBoolean("bookmark_main2", false));
        // In Arabic that entry is on page 65, so page 64 shows the outline icon and page 65 the
        // filled one.
        AppDriver.swipeTo(details, 64);
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, icon(bookmark(details)));
        AppDriver.swipeTo(details, 65);
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(bookmark(details)));

        AppDriver.returnToMain();
        RecyclerView list = favourites(main).findViewById(R.id.recycler_home);
        assertEquals("من ربك", AppDriver.rowText(list, 0, R.id.q_text));
        DetailsActivity favourite = AppDriver.start(DetailsActivity.class, AppDriver.tapRow(main, list, 0));
        assertTrue(bookmark(favourite).isChecked());
        // The Arabic page numbers its heading with Arabic-Indic digits, here two.
        assertTrue(AppDriver.texts(AppDriver.currentPage(favourite)).get(0).startsWith("٢. "));
    }

    @Test
    public void bookmarksScreenListsTheBookmarkedPrinciplesAndOpensTheTappedOne() {
        AppDriver.launchMain();
        // Writing the preferences directly has the same effect as bookmarking entries 3 and 5
        // earlier.
        AppDriver.preferences().edit().putBoolean("bookmark_main3", true).putBoolean("bookmark_main5", true).commit();
        FavouritesActivity bookmarks = AppDriver.start(FavouritesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavouritesActivity.class).putExtra("called_by", "main_fav"));
        RecyclerView list = bookmarks.findViewById(R.id.recycler_fav);
        AppDriver.layout(list);
        // Two rows are listed, and the second is entry 5.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Principle 5", AppDriver.rowText(list, 1, R.id.q_text));

        DetailsActivity details = AppDriver.start(DetailsActivity.class, AppDriver.tapRow(bookmarks, list, 1));
        assertEquals("5. Question 5: what does principle 5 teach?",
                AppDriver.texts(AppDriver.currentPage(details)).get(0));
    }

    @Test
    public void namesFavouritesShowTheNewBookmarkWhenOneReplacesAnother() {
        ArrayList<DataView> entries = new ArrayList<>();
        // Three entries with ids 1, 2 and 0. Their bookmarks are read from bookmark_main plus the
        // id.
        for (int id : new int[] {1, 2, 0}) {
            entries.add(new DataView(id, "Name " + id, "", List.of(""), new ArrayList<>(), null));
        }
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("Al_Mabadi", entries);
        NamesFavFragment favourites = new NamesFavFragment();
        favourites.setArguments(arguments);
        AppDriver.preferences().edit().putBoolean("bookmark_main1", true).commit();
        // A bare FragmentActivity hosts the fragment; it is opened through AppDriver so that
        // closeAll ends it.
        ActivityController<FragmentActivity> host = AppDriver.open(FragmentActivity.class, null);
        // commitNow creates the fragment's view before the next line reads it.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();
        RecyclerView list = favourites.getView().findViewById(R.id.recycler_home);
        assertEquals("Name 1", AppDriver.rowText(list, 0, R.id.q_text));

        // Swapping the bookmark from entry 1 to entry 2 keeps the count at one, so only a list
        // refreshed on resume shows the new name.
        AppDriver.preferences().edit().putBoolean("bookmark_main1", false).putBoolean("bookmark_main2", true).commit();
        host.pause().resume();
        assertEquals("Name 2", AppDriver.rowText(list, 0, R.id.q_text));
    }
}
