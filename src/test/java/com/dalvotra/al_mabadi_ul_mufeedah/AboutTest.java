/*
 * Checks the About tab end to end under Robolectric. Problem reports go over SMTP to a local
 * GreenMail server, and each test publishes that server's host and port as system properties; the
 * app's answer is read from the toast it shows. Other tests cover reporting without a network, the
 * version line, the source dialog, the author screen, sharing, the store links with a browser
 * fallback, and the translator line hidden in Arabic.
 */
package com.dalvotra.al_mabadi_ul_mufeedah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalvotra.al_mabadi_ul_mufeedah.activities.IntroActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.MainActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.AboutFragment;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.SourceFragment;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private GreenMail smtp;

    /** A local SMTP server on a free loopback port, which the mail settings point at. */
    @Before
    public void startMailServer() {
        // dynamicPort picks a free port, so repeated runs do not collide on a fixed one.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        // Mail copies the system properties as its session defaults, which is how the app finds
        // this server.
        System.setProperty("mail.smtp.host", smtp.getSmtp().getBindTo());
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
    }

    @After
    public void closeApp() {
        // The properties are cleared so that a later test in the same JVM does not send to a
        // stopped server.
        AppDriver.closeAll();
        smtp.stop();
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    private static View about(MainActivity main) {
        return AppDriver.tab(main, AboutFragment.class).getView();
    }

    /** Taps "report", fills the dialog in and sends it; returns the toast that answers. */
    private static String report(MainActivity main) {
        about(main).findViewById(R.id.report).performClick();
        // Lets the click's fragment transaction run, so the dialog exists under its tag.
        AppDriver.settle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("report_fragment");
        ((EditText) dialog.getDialog().findViewById(R.id.report_comments)).setText("Page 3 has a typo");
        ((EditText) dialog.getDialog().findViewById(R.id.report_name)).setText("Amina");
        ((EditText) dialog.getDialog().findViewById(R.id.report_email)).setText("amina@mail.example");
        dialog.getDialog().findViewById(R.id.report_send).performClick();
        // The answer toast appears only once sending has finished; idleUntil keeps turning the
        // main looper, for up to a thousand 10 ms rounds, until it shows.
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Send dismisses the dialog, so the tag no longer finds a fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("report_fragment"));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void reportIsDeliveredWithCommentsNameAndEmail() throws Exception {
        // Registers the account the app logs in as; with this password the login succeeds.
        smtp.setUser("reports@mail.example", "reports@mail.example", "PASSWORD_PLACEHOLDER");
        MainActivity main = AppDriver.launchMain();

        assertEquals(main.getString(R.string.report_sent), report(main));
        MimeMessage[] received = smtp.getReceivedMessages();
        // Exactly two messages must arrive, and only the first is checked. Its body joins the
        // heading, comments, name and e-mail with blank lines. SMTP carries CRLF line ends, so
        // they are turned into LF before comparing.
        assertEquals(2, received.length);
        assertEquals("Al-Mabadi-ul-Mufeedha App Report", received[0].getSubject());
        assertEquals("User Comments Below:\n\nPage 3 has a typo\n\nAmina\n\namina@mail.example",
                GreenMailUtil.getBody(received[0]).replace("\r\n", "\n"));
    }

    @Test
    public void refusedOrAbsentServerAnswersReportFailed() {
        // A different password on the server makes it refuse the app's login, so the report fails
        // and nothing is stored.
        smtp.setUser("reports@mail.example", "reports@mail.example", "another password");
        MainActivity main = AppDriver.launchMain();
        assertEquals(main.getString(R.string.report_failed), report(main));
        assertEquals(0, smtp.getReceivedMessages().length);

        // With the server stopped the port refuses connections, and that must end in the same
        // failed toast.
        smtp.stop();
        // Clearing the old toast makes report wait for a new one instead of returning the earlier
        // answer at once.
        ShadowToast.reset();
        assertEquals(main.getString(R.string.report_failed), report(main));
    }

    @Test
    public void withoutNetworkReportAnswersNoInternetAndOpensNoDialog() {
        MainActivity main = AppDriver.launchMain();
        // A null active network makes the app's connectivity check see no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        about(main).findViewById(R.id.report).performClick();
        AppDriver.settle();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("report_fragment"));
    }

    @Test
    public void aboutShowsVersionSourceAuthorShareAndStoreLinks() {
        MainActivity main = AppDriver.launchMain();
        View about = about(main);
        // The version name "1.0" is formatted into the version_name string; with the default
        // language the translator line stays visible.
        assertEquals(main.getString(R.string.version_name, "1.0"),
                ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.translator_layout).getVisibility());

        about.findViewById(R.id.source).performClick();
        AppDriver.settle();
        // SourceFragment is a framework DialogFragment, so it is looked up in the framework
        // FragmentManager, not the support one.
        assertTrue(main.getFragmentManager().findFragmentByTag("source_fragment") instanceof SourceFragment);
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(source.isShowing());
        assertEquals(main.getString(R.string.about_source), shadowOf(source).getMessage().toString());

        about.findViewById(R.id.author).performClick();
        IntroActivity author = AppDriver.start(IntroActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.about_author),
                ((TextView) author.findViewById(R.id.text_intro)).getText().toString());

        about.findViewById(R.id.share_app).performClick();
        // The started intent is a chooser; the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.share_body3)));

        // no store app here: the links fall back to the web, which a browser opens
        shadowOf(main.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw for intents that nothing resolves. This
        // browser, filtered on http VIEW intents, is what lets the web fallback start.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);
        about.findViewById(R.id.rate_app).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.dalvotra.al_mabadi_ul_mufeedah",
                shadowOf(main).getNextStartedActivity().getDataString());
        about.findViewById(R.id.other_apps).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("http://play.google.com/store/search"));
    }

    @Test
    public void arabicHidesTheTranslatorLine() {
        // The language is stored before launch, so MainActivity's first attach already uses
        // Arabic.
        AppDriver.setLanguage("ar");
        MainActivity main = AppDriver.launchMain();
        assertEquals(View.GONE, about(main).findViewById(R.id.translator_layout).getVisibility());
    }
}
