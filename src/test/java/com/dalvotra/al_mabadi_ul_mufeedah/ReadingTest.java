/*
 * Drives the reading screens end to end: the principles list with its intro rows and sticky group
 * headers, the intro text screens, the paged entry screen with its jump dialog and share action,
 * right-to-left paging in Arabic, and the two answer-card adapters. Most tests launch the main
 * screen through AppDriver, open a row into the next activity and read what its views show. The
 * adapter test instead builds its own DataView and binds cards by hand. Small helpers draw the
 * list to capture the painted text, open and fill the jump dialog, and read a card view's text
 * only while it is visible.
 */
package com.dalvotra.al_mabadi_ul_mufeedah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvotra.al_mabadi_ul_mufeedah.activities.DetailsActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.IntroActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.MainActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapterDetails;
import com.dalvotra.al_mabadi_ul_mufeedah.adapters.RecyclerAdapterNamesDetails;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;
import com.dalvotra.al_mabadi_ul_mufeedah.models.Reference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /** Draws the list and returns the texts drawn, headers from the decoration included. */
    private static String drawnTexts(RecyclerView list, int position) {
        // Scrolling and then laying out puts the requested row on screen before drawing, so the
        // captured texts begin with that row.
        list.scrollToPosition(position);
        AppDriver.layout(list);
        StringBuilder drawn = new StringBuilder();
        // The canvas subclass records every string passed to this drawText overload, each prefixed
        // by '|'. Row texts and the header texts drawn by the decoration can then be matched in
        // drawing order. The 480 by 800 bitmap only gives the canvas a surface.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.append('|').append(text.subSequence(start, end));
            }
        });
        return drawn.toString();
    }

    @Test
    public void principlesListShowsIntroRowsNumbersAndStickyGroupHeaders() {
        MainActivity main = AppDriver.launchMain();
        RecyclerView list = AppDriver.principlesList(main);

        // Rows map to principles around a second intro row: rows 1 to 50 are principles 1 to 50,
        // row 51 is the fiqh intro, row 52 holds principle 51, and so row 68 is principle 67.
        assertEquals(main.getString(R.string.intro_fiqh), AppDriver.rowText(list, 51, R.id.q_text));
        assertEquals("Principle 51", AppDriver.rowText(list, 52, R.id.q_text));
        assertEquals("51", AppDriver.rowText(list, 52, R.id.q_no));
        assertEquals("Principle 67", AppDriver.rowText(list, 68, R.id.q_text));

        String header1 = main.getString(R.string.header1);
        String header2 = main.getString(R.string.header2);
        // rows 30 and on on screen: the first group's first row is gone, its header stays on top
        String middle = drawnTexts(list, 30);
        // With row 30 at the top, the first group's header is still drawn even though that group's
        // first row has scrolled away, and the second group's header is not drawn yet.
        assertTrue(middle, middle.startsWith("|30|Principle 30") && middle.contains("|" + header1));
        assertFalse(middle, middle.contains(header2));
        // At the last row only the second group's header is drawn.
        String end = drawnTexts(list, 68);
        assertTrue(end, end.contains("|" + header2) && !end.contains(header1));
    }

    @Test
    public void introRowsOpenTheirTextsInTheStoredSizeWithMainAsParent() {
        MainActivity main = AppDriver.launchMain();
        // commit writes the size before returning, so the intro screen opened next reads "24".
        AppDriver.preferences().edit().putString("textFontSize", "24").commit();

        IntroActivity intro = AppDriver.openRow(main, 0, IntroActivity.class);
        TextView text = intro.findViewById(R.id.text_intro);
        assertEquals(main.getString(R.string.about_source), text.getText().toString());
        // Dividing the pixel size by scaledDensity turns it back into sp, so a stored "24" shows
        // as 24 sp within 0.01.
        assertEquals(24f, text.getTextSize() / intro.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // up: the manifest names MainActivity as the parent, the screen the rows are on
        assertEquals(MainActivity.class.getName(), intro.getSupportParentActivityIntent().getComponent().getClassName());

        // Row 51 is listed with the intro_fiqh label, yet it opens the intro_hadeeth text.
        IntroActivity fiqh = AppDriver.openRow(main, 51, IntroActivity.class);
        assertEquals(main.getString(R.string.intro_hadeeth),
                ((TextView) fiqh.findViewById(R.id.text_intro)).getText().toString());
    }

    @Test
    public void entryPageShowsQuestionAnswersReferencesFootnoteAndArabicAndFollowsSwipes() {
        MainActivity main = AppDriver.launchMain();
        DetailsActivity details = AppDriver.openRow(main, 1, DetailsActivity.class);

        // The checks expect the English question and answer each followed by their Arabic, then
        // the reference texts after the paragraph they belong to, and the footnote at index 8.
        List<String> texts = AppDriver.texts(AppDriver.currentPage(details));
        assertEquals("1. Question 1: what does principle 1 teach?", texts.get(0));
        assertEquals("السُّؤَالُ: من خلقك؟", texts.get(1));
        assertEquals("Answer 1: principle 1 teaches its lesson.", texts.get(2));
        assertTrue(texts.get(3).startsWith("الجَوَابُ رَقْمُ 1"));
        assertTrue(texts.get(4).contains("the text of the first proof.")
                && texts.get(4).contains("[Book of proofs, volume 1, page 13]"));
        assertEquals("The second part of answer 1.", texts.get(5));
        assertTrue(texts.get(7).contains("The text of the third proof."));
        assertEquals("Footnote: see page 101 of the explanation.", texts.get(8));

        TextView references = AppDriver.currentPage(details).findViewById(R.id.daleel);
        Spanned spanned = (Spanned) references.getText();
        // The span is looked up at the first character of the bracketed source, so the colour
        // check falls on the source part of the references rather than on the proof text.
        int book = spanned.toString().indexOf("[Book");
        ForegroundColorSpan[] colour = spanned.getSpans(book, book + 1, ForegroundColorSpan.class);
        assertEquals(ContextCompat.getColor(details, R.color.colorDaleel), colour[0].getForegroundColor());

        Button pages = details.findViewById(R.id.pages);
        // The counter reads the current entry over the total of 67; swiping to pager index 1 shows
        // entry 2.
        assertEquals("1 / 67", pages.getText().toString());
        AppDriver.swipeTo(details, 1);
        assertEquals("2 / 67", pages.getText().toString());
        assertEquals("2. Question 2: what does principle 2 teach?",
                AppDriver.texts(AppDriver.currentPage(details)).get(0));
    }

    /**
     * Tapping the counter button opens the jump dialog, which is found by its fragment tag; null
     * means no dialog is shown.
     */
    private static DialogFragment openJump(DetailsActivity details) {
        details.findViewById(R.id.pages).performClick();
        AppDriver.settle();
        return (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("jump_fragment");
    }

    /**
     * Types a number into the dialog and presses its yes button as a reader would; whether the
     * dialog closes depends on the number.
     */
    private static void enter(DialogFragment jump, String number) {
        ((EditText) jump.getDialog().findViewById(R.id.page_no)).setText(number);
        jump.getDialog().findViewById(R.id.buttonYes).performClick();
        AppDriver.settle();
    }

    @Test
    public void jumpMovesToTheEnteredEntryAndCancelCloses() {
        MainActivity main = AppDriver.launchMain();
        DetailsActivity details = AppDriver.openRow(main, 1, DetailsActivity.class);

        enter(openJump(details), "12");
        // In left-to-right order entry 12 sits at pager index 11, and a valid jump dismisses the
        // dialog.
        assertEquals(11, ((ViewPager) details.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("12 / 67", ((Button) details.findViewById(R.id.pages)).getText().toString());
        assertNull(details.getSupportFragmentManager().findFragmentByTag("jump_fragment"));

        openJump(details).getDialog().findViewById(R.id.buttonNo).performClick();
        AppDriver.settle();
        assertNull(details.getSupportFragmentManager().findFragmentByTag("jump_fragment"));
    }

    @Test
    public void jumpAnswersAnEmptyOrOutOfRangeNumberAndStaysOpen() {
        MainActivity main = AppDriver.launchMain();
        DetailsActivity details = AppDriver.openRow(main, 1, DetailsActivity.class);
        DialogFragment jump = openJump(details);

        // A single space counts as no number and brings up the enter_qno message.
        enter(jump, " ");
        assertEquals(main.getString(R.string.enter_qno), ShadowToast.getTextOfLatestToast());
        enter(jump, "68");
        assertEquals(main.getString(R.string.enter_bw, 1, 67), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next check see a new message, not the identical one left
        // by 68.
        ShadowToast.reset();
        enter(jump, "0");
        assertEquals(main.getString(R.string.enter_bw, 1, 67), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // 99999999999 does not fit in an int, yet it must still get the range message rather than
        // fail.
        enter(jump, "99999999999");
        assertEquals(main.getString(R.string.enter_bw, 1, 67), ShadowToast.getTextOfLatestToast());
        // After every rejected number the dialog is still added and the pager stays on entry 1 at
        // index 0.
        assertTrue(jump.isAdded());
        assertEquals(0, ((ViewPager) details.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void shareSendsTheTitleAnswersReferencesAndAppName() {
        MainActivity main = AppDriver.launchMain();
        DetailsActivity details = AppDriver.openRow(main, 2, DetailsActivity.class);

        // Sharing goes out as a chooser that wraps the send intent, so the send intent is read
        // from the chooser's EXTRA_INTENT.
        shadowOf(details).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*Principle 2*", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the starred title, a blank line, the answer, the reference's Arabic
        // and English text, its source on its own line, a blank line and the full app name.
        assertEquals("*Principle 2*\n\nAnswer 2: principle 2 teaches its lesson."
                        + "\nنَصُّ الدَّلِيلِ الثَّالِثِ\nThe text of the third proof."
                        + "\nBook of proofs, volume 1, page 24\n\n" + main.getString(R.string.app_name_full),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void arabicPagesRunRightToLeftAndTheNumberMatchesTheEntry() {
        // The language is set before launch so the main screen starts in Arabic with a
        // right-to-left layout.
        AppDriver.setLanguage("ar");
        MainActivity main = AppDriver.launchMain();
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getResources().getConfiguration().getLayoutDirection());
        DetailsActivity details = AppDriver.openRow(main, 1, DetailsActivity.class);
        ViewPager pager = details.findViewById(R.id.viewpager);
        Button pages = details.findViewById(R.id.pages);

        // Right to left, entry n sits at pager index 67 - n: entry 1 at 66, entry 2 at 65 and
        // entry 67 at 0. The counter still shows the entry number, in Arabic-Indic digits.
        assertEquals(66, pager.getCurrentItem());
        assertEquals("١ / ٦٧", pages.getText().toString());
        assertTrue(AppDriver.texts(AppDriver.currentPage(details)).get(0).startsWith("١. السُّؤَالُ"));

        AppDriver.swipeTo(details, 65);
        assertEquals("٢ / ٦٧", pages.getText().toString());
        assertTrue(AppDriver.texts(AppDriver.currentPage(details)).get(0).startsWith("٢. "));

        // Jumping to 67 goes through the same reversal and lands on index 0.
        enter(openJump(details), "67");
        assertEquals(0, pager.getCurrentItem());
        assertEquals("٦٧ / ٦٧", pages.getText().toString());
        assertTrue(AppDriver.texts(AppDriver.currentPage(details)).get(0).startsWith("٦٧. "));
    }

    /** An entry whose answer paragraphs are given, with one reference for paragraph 2. */
    private static DataView entry(String... answers) {
        Reference reference = new Reference();
        reference.setREF_TEXT_EN("The proof of paragraph 2.");
        // REF_FOR_ANS 2 ties the reference to the answer paragraph at position 2, the third one
        // given.
        reference.setREF_FOR_ANS(2);
        // Arrays.asList accepts null paragraphs, which List.of would reject, so entry(null, null,
        // null) can model answers the data leaves out.
        return new DataView(1, "Principle 1", "Question 1", Arrays.asList(answers),
                new ArrayList<>(List.of(reference)), null);
    }

    /** The text of a view of a card, or null while the view is hidden. */
    private static String shown(RecyclerView.ViewHolder card, int id) {
        TextView view = card.itemView.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void reusedAnswerCardShowsItsOwnParagraphAndReferences() {
        Context context = RuntimeEnvironment.getApplication();
        // Paragraph 1 is empty and has no reference, while paragraph 2 holds the only reference.
        // Binding 1 and then 2 on one card shows whether the card replaces its text and its
        // reference view when reused.
        DataView entry = entry("Answer without proof.", "", "Answer with proof.");
        List<RecyclerView.Adapter<RecyclerView.ViewHolder>> adapters = List.of(
                new RecyclerAdapterDetails(context, entry, entry), new RecyclerAdapterNamesDetails(context, entry));
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : adapters) {
            // a list reuses the card of the empty paragraph without references for the last one
            RecyclerView.ViewHolder card = adapter.createViewHolder(new FrameLayout(context), 0);
            adapter.bindViewHolder(card, 1);
            assertNull(shown(card, R.id.daleel));
            adapter.bindViewHolder(card, 2);
            assertEquals("Answer with proof.", shown(card, R.id.contents));
            // The reference text is followed by a blank line, and the divider shows once the
            // paragraph has references.
            assertEquals("The proof of paragraph 2.\n\n", shown(card, R.id.daleel));
            assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.divider).getVisibility());
        }

        // in Arabic, a paragraph that the data leaves out shows its references alone
        AppDriver.setLanguage("ar");
        // Every answer paragraph of this entry is null.
        DataView unanswered = entry(null, null, null);
        RecyclerAdapterDetails arabic = new RecyclerAdapterDetails(context, unanswered, null);
        RecyclerView.ViewHolder card = arabic.createViewHolder(new FrameLayout(context), 0);
        arabic.bindViewHolder(card, 2);
        // Binding a null paragraph must show no toast, hide the answer view and still show the
        // reference.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shown(card, R.id.contents));
        assertEquals("The proof of paragraph 2.\n\n", shown(card, R.id.daleel));
        RecyclerAdapterNamesDetails names = new RecyclerAdapterNamesDetails(context, unanswered);
        // the names cards take the same text, and binding one must not fail
        names.bindViewHolder(names.createViewHolder(new FrameLayout(context), 0), 2);
    }
}
