/*
 * Launches the main screen under Robolectric and checks the principles tab: its row count, the
 * intro row before the first principle, and which data language is picked from the device locale.
 * A German device falls back to English, and a Russian device loads Russian rows.
 */
package com.dalvotra.al_mabadi_ul_mufeedah;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvotra.al_mabadi_ul_mufeedah.activities.MainActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void principlesTabListsTheEnglishEntries() {
        MainActivity activity = AppDriver.launchMain();
        RecyclerView list = AppDriver.principlesList(activity);

        // The 69 rows are 67 principles plus two intro rows. Row 0 is the intro, so principle 1
        // sits at row 1 and its number view shows "1".
        assertEquals(69, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.intro), AppDriver.rowText(list, 0, R.id.q_text));
        assertEquals("Principle 1", AppDriver.rowText(list, 1, R.id.q_text));
        assertEquals("1", AppDriver.rowText(list, 1, R.id.q_no));
    }

    /**
     * The qualifier sets the device locale that Robolectric reports, for this test alone.
     */
    @Test
    @Config(qualifiers = "de")
    public void deviceLanguageOutsideTheSixStartsInEnglish() {
        MainActivity activity = AppDriver.launchMain();
        assertEquals("en", LocaleHelper.getLanguage(activity));
        assertEquals("Principle 1", AppDriver.rowText(AppDriver.principlesList(activity), 1, R.id.q_text));
    }

    @Test
    @Config(qualifiers = "ru")
    public void deviceLanguageAmongTheSixLoadsItsData() {
        MainActivity activity = AppDriver.launchMain();
        assertEquals("Принцип 1", AppDriver.rowText(AppDriver.principlesList(activity), 1, R.id.q_text));
    }
}
