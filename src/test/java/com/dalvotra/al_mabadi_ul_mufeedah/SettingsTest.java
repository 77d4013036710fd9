/*
 * Checks each setting by its effect. The settings screen is opened from a screen's menu, a value
 * is handed to the preference's change listener, and the test then reads the stored preference,
 * the summary, or the screens opened afterwards. Choosing a language or night mode finishes the
 * settings screen and brings back a rebuilt main screen. Font, screen-on, diacritics and Arabic
 * companion settings show up on entry pages and window flags, and settings are reached from both
 * the main and the entry screen.
 */
package com.dalvotra.al_mabadi_ul_mufeedah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.viewpager.widget.ViewPager;

import com.dalvotra.al_mabadi_ul_mufeedah.activities.DetailsActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.MainActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.SettingsActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.common.FontCache;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.SettingsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    private static SettingsActivity openSettings(AppCompatActivity from) {
        shadowOf(from).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return AppDriver.start(SettingsActivity.class, intent);
    }

    /** Chooses a value, as the preference's dialog or switch does; true when it is kept. */
    private static boolean choose(SettingsActivity settings, String key, Object value) {
        // callChangeListener only runs the preference's change listener and returns its answer; it
        // sets no value itself. The stored values and summaries checked later therefore come from
        // that listener.
        Preference preference = AppDriver.fragment(settings, SettingsFragment.class).findPreference(key);
        return preference.callChangeListener(value);
    }

    private static CharSequence summary(SettingsActivity settings, String key) {
        return AppDriver.fragment(settings, SettingsFragment.class).findPreference(key).getSummary();
    }

    @Test
    public void languageChoiceReloadsMainInThatLanguageRightToLeft() {
        MainActivity main = AppDriver.launchMain();
        SettingsActivity settings = openSettings(main);
        // Choosing Arabic is accepted, stored under language, and closes the settings screen.
        assertTrue(choose(settings, "language", "ar"));
        assertTrue(settings.isFinishing());
        assertEquals("ar", AppDriver.preferences().getString("language", null));

        MainActivity arabic = AppDriver.returnToMain();
        // A different main instance shows the screen was recreated for the new language.
        assertNotSame(main, arabic);
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getResources().getConfiguration().getLayoutDirection());
        ViewPager pager = arabic.findViewById(R.id.viewpager_home);
        // The pager opens on page 2 and page 0 is the about tab; the selected tab 2 is laid out to
        // the right of tab 0, as a right-to-left bar orders them.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(arabic.getString(R.string.tab_about), pager.getAdapter().getPageTitle(0));
        TabLayout tabs = arabic.findViewById(R.id.tabs);
        assertTrue(tabs.getTabAt(2).isSelected() && tabs.getTabAt(2).view.getLeft() > tabs.getTabAt(0).view.getLeft());
        assertEquals("من خلقك", AppDriver.rowText(AppDriver.principlesList(arabic), 1, R.id.q_text));
        // The Arabic companion switch is hidden while the app language is Arabic.
        assertFalse(AppDriver.fragment(openSettings(arabic), SettingsFragment.class).findPreference("showArabic").isVisible());

        // a new start of the app: MainApplication attaches with the device language as default
        Context started = LocaleHelper.onAttach(RuntimeEnvironment.getApplication().getBaseContext(), "en");
        // The stored Arabic choice wins over the en default passed to onAttach.
        assertEquals("ar", started.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void fontSizeAndFaceAreStoredSummarisedAndUsedOnThePages() {
        MainActivity main = AppDriver.launchMain();
        SettingsActivity settings = openSettings(main);
        // Before any choice, the face summary is the default label.
        assertEquals(settings.getString(R.string.font_face_default), summary(settings, "fontFace"));
        choose(settings, "fontSize", "24");
        choose(settings, "fontFace", "El Messiri");
        assertEquals("24", summary(settings, "fontSize"));
        assertEquals("El Messiri", summary(settings, "fontFace"));
        // The face is summarised by its display name but stored by its font file name.
        assertEquals("Elmessiri.otf", AppDriver.preferences().getString("textFontFace", null));

        DetailsActivity details = AppDriver.openRow(main, 1, DetailsActivity.class);
        View page = AppDriver.currentPage(details);
        TextView question = page.findViewById(R.id.q_title);
        TextView answer = page.findViewById(R.id.contents);
        // Sizes are compared in sp by dividing by scaledDensity: the question and answer take the
        // chosen 24, and the references one less, 23.
        float scaled = details.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(24f, question.getTextSize() / scaled, 0.01);
        assertEquals(24f, answer.getTextSize() / scaled, 0.01);
        assertEquals(23f, ((TextView) page.findViewById(R.id.daleel)).getTextSize() / scaled, 0.01);
        // The typeface is the one FontCache returns for the stored file under fonts/.
        assertEquals(FontCache.getTypeface("fonts/Elmessiri.otf", details), answer.getTypeface());

        SettingsActivity again = openSettings(details);
        assertEquals("El Messiri", summary(again, "fontFace"));
        // Choosing the default label stores that label itself as textFontFace.
        choose(again, "fontFace", again.getString(R.string.font_face_default));
        assertEquals(again.getString(R.string.font_face_default), AppDriver.preferences().getString("textFontFace", null));
    }

    @Test
    public void keepScreenOnSetsTheFlagOnEachScreen() {
        MainActivity main = AppDriver.launchMain();
        SettingsActivity settings = openSettings(main);
        // The summary reads sleep_on while the switch is off and sleep_off once it is on; the
        // value is stored under screenOn, not under the preference key alwaysOn.
        assertEquals(settings.getString(R.string.sleep_on), summary(settings, "alwaysOn"));
        choose(settings, "alwaysOn", true);
        assertEquals(settings.getString(R.string.sleep_off), summary(settings, "alwaysOn"));
        assertTrue(AppDriver.preferences().getBoolean("screenOn", false));
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The flag is set on the settings window at once, and then on the main and entry screens
        // opened or returned to afterwards.
        assertTrue((settings.getWindow().getAttributes().flags & flag) != 0);

        main = AppDriver.returnToMain();
        assertTrue((main.getWindow().getAttributes().flags & flag) != 0);
        DetailsActivity details = AppDriver.openRow(main, 1, DetailsActivity.class);
        assertTrue((details.getWindow().getAttributes().flags & flag) != 0);

        // Turning the setting off from the entry screen clears the flag on the main screen it
        // returns to.
        choose(openSettings(details), "alwaysOn", false);
        main = AppDriver.returnToMain();
        assertFalse((main.getWindow().getAttributes().flags & flag) != 0);
    }

    @Test
    public void nightModeSwitchesTheThemeAndBack() {
        MainActivity main = AppDriver.launchMain();
        SettingsActivity settings = openSettings(main);
        choose(settings, "nightModeOn", true);
        // Switching night mode closes settings; the main screen that comes back has the night ui
        // mode and the dark background colour.
        assertTrue(settings.isFinishing());
        main = AppDriver.returnToMain();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals(main.getColor(R.color.background), 0xFF121212);

        // Turning night mode off brings back the day ui mode.
        choose(openSettings(main), "nightModeOn", false);
        main = AppDriver.returnToMain();
        assertEquals(Configuration.UI_MODE_NIGHT_NO,
                main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void diacriticsOffShowsTheTextWithoutMarks() {
        MainActivity main = AppDriver.launchMain();
        SettingsActivity settings = openSettings(main);
        // With diacritics off, the summary becomes diacritics_disabled and the Arabic views lose
        // their marks.
        choose(settings, "diacriticsOn", false);
        assertEquals(settings.getString(R.string.diacritics_disabled), summary(settings, "diacriticsOn"));
        main = AppDriver.returnToMain();

        DetailsActivity details = AppDriver.openRow(main, 1, DetailsActivity.class);
        View page = AppDriver.currentPage(details);
        assertEquals("السؤال: من خلقك؟", ((TextView) page.findViewById(R.id.q_title_ar)).getText().toString());
        assertEquals("الجواب رقم 1: هذا هو الجواب.", ((TextView) page.findViewById(R.id.contents_ar)).getText().toString());

        // The setting outlives a switch to Arabic: the Arabic entry page starts with its
        // Arabic-Indic number followed by the unmarked question.
        choose(openSettings(details), "language", "ar");
        details = AppDriver.openRow(AppDriver.returnToMain(), 1, DetailsActivity.class);
        assertEquals("١. السؤال: من خلقك؟", AppDriver.texts(AppDriver.currentPage(details)).get(0));
    }

    @Test
    public void arabicCompanionHidesWhenTurnedOff() {
        MainActivity main = AppDriver.launchMain();
        SettingsActivity settings = openSettings(main);
        choose(settings, "showArabic", false);
        assertEquals(settings.getString(R.string.arabic_off), summary(settings, "showArabic"));

        DetailsActivity details = AppDriver.openRow(AppDriver.returnToMain(), 1, DetailsActivity.class);
        View page = AppDriver.currentPage(details);
        // Both the Arabic question view and the Arabic answer view are gone, not just emptied.
        assertEquals(View.GONE, page.findViewById(R.id.q_title_ar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.contents_ar).getVisibility());
    }
}
