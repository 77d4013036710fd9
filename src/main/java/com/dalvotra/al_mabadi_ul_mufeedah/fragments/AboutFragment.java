/*
 * Drives an about screen. onCreateView binds the text views. onActivityCreated then fills the
 * version line, hides the translator row for Arabic and sends every click to one switch in
 * onClick. Those clicks open a source dialog, an intro activity, a share chooser, store pages or,
 * after a connectivity check, a report dialog. triggerReport takes the report fields, keeps them
 * in fields and sends them by mail on a background task, whose result ends in a toast.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.activities.IntroActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.others.Mail;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

public class AboutFragment extends Fragment implements View.OnClickListener {

    TextView source;
    TextView author;
    TextView report;
    TextView shareApp;
    TextView rate;
    TextView otherApps;
    TextView versionName;
    SharedPreferences sharedPreferences;
    LinearLayout translatorLayout;
    View layout;
    String fromEmail;
    String password;
    String[] toEmails;
    String comments;
    String name;
    String email;
    /**
     * Written only by checkForInternetConnection; onClick reads it straight after calling that
     * method, so it reflects the network state at the moment of the click.
     */
    private boolean isConnected;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout = inflater.inflate(R.layout.fragment_about, container, false);
        source = layout.findViewById(R.id.source);
        author = layout.findViewById(R.id.author);
        report = layout.findViewById(R.id.report);
        shareApp = layout.findViewById(R.id.share_app);
        rate = layout.findViewById(R.id.rate_app);
        otherApps = layout.findViewById(R.id.other_apps);
        versionName = layout.findViewById(R.id.version_name);
        translatorLayout = layout.findViewById(R.id.translator_layout);
        return layout;
    }

    /**
     * Runs after onCreateView, so all the view fields are bound here. The arguments must carry a
     * "language" string, because equals is called on it directly.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);
        String selectedLang = getArguments().getString("language");
        if (selectedLang.equals("ar")) {
            translatorLayout.setVisibility(View.GONE);
        }
        // Reads this package's own version name. A NameNotFoundException is only printed, and the
        // version line then keeps its layout text.
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName.setText(getString(R.string.version_name, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Every listener is this fragment, so the one switch on the view id in onClick handles all
        // six views.
        source.setOnClickListener(this);
        author.setOnClickListener(this);
        report.setOnClickListener(this);
        shareApp.setOnClickListener(this);
        rate.setOnClickListener(this);
        otherApps.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The source dialog goes through the platform fragment manager, while the report
            // dialog below uses the support manager.
            case R.id.source:
                // Create an instance of the dialog fragment and show it
                new SourceFragment().show(getActivity().getFragmentManager(), "source_fragment");
                break;
            case R.id.author:
                // Passes a "called_by" extra holding a single space when IntroActivity is started
                // from here.
                Intent intent = new Intent(getActivity(), IntroActivity.class);
                intent.putExtra("called_by", " ");
                startActivity(intent);
                break;
            case R.id.report:
                // Refreshes isConnected first. With no active network, no dialog opens and a short
                // no-internet toast appears instead.
                checkForInternetConnection();
                if (isConnected) {
                    new ReportDialogFragment().show(getActivity().getSupportFragmentManager(), "report_fragment");
                } else {
                    Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_app:
                // Joins three body strings, with a single line-break resource after the first and
                // a two-line-break resource after the second.
                String text = getString(R.string.share_body) + getString(R.string.single_line_break)
                        + getString(R.string.share_body2) + getString(R.string.two_line_breaks) + getString(R.string.share_body3);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                share.putExtra(Intent.EXTRA_TEXT, text);

                // Wrapping the intent in a chooser lets the user pick any app that accepts
                // ACTION_SEND with plain text.
                startActivity(Intent.createChooser(share, getString(R.string.share_title)));
                break;
            case R.id.rate_app:
                String appPackageName = getActivity().getPackageName();
                Intent rateIntent;
                try {
                    rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException ignored) {
                    rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(rateIntent);
                }
                break;
            case R.id.other_apps:
                // Same two-step fallback for a publisher search, except that any Exception from
                // the first startActivity triggers the web URL.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio")));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample Studio")));
                }
                break;
        }
    }

    public void checkForInternetConnection() {
        // An active network that is connected or still connecting counts as online; a null active
        // network counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Order matters here. fromEmail and password must be set before SendEmailAsyncTask is
     * constructed, because its Mail field initialiser reads them during construction. Any
     * exception from building or starting the task is printed and swallowed.
     */
    public void triggerReport(String comments, String name, String email) {
        this.comments = comments;
        this.name = name;
        this.email = email;
        try {
            fromEmail = "reports@mail.example";
            password = "PASSWORD_PLACEHOLDER";
            new SendEmailAsyncTask(comments, name, email).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the whole message in its constructor on the calling thread and only sends it in
     * doInBackground; the Boolean result decides which toast onPostExecute shows.
     */
    class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created while the task is being constructed, from the outer fromEmail and password
         * values at that moment.
         */
        Mail m = new Mail(fromEmail, password);
        String bodyReport;

        SendEmailAsyncTask(String comments, String name, String email) {
            // Replaces the outer toEmails array with two fixed recipients every time a task is
            // built.
            toEmails = new String[2];
            toEmails[0] = "first.recipient@mail.example";
            toEmails[1] = "second.recipient@mail.example";
            m.setTo(toEmails);
            m.setFrom(fromEmail);
            m.setSubject("Al-Mabadi-ul-Mufeedha App Report");
            // The body is this header, then comments, name and email, each separated from the one
            // before by a blank line.
            bodyReport = "User Comments Below:";
            bodyReport += "\n\n" + comments;
            bodyReport += "\n\n" + name;
            bodyReport += "\n\n" + email;
            m.setBody(bodyReport);
        }


        /**
         * Any exception from send (authentication, messaging or any other) is printed and mapped
         * to false; only a send that returns normally yields true.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                m.send();
            } catch (AuthenticationFailedException e) {
                e.printStackTrace();
                return false;
            } catch (MessagingException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            super.onPostExecute(sent);

            // getContext() is checked because the task can finish after the fragment has detached,
            // and then it returns null.
            if (sent) {
                // Show success toast
                if (getContext() != null)
                    Toast.makeText(getContext(), R.string.report_sent, Toast.LENGTH_LONG).show();
            } else {
                // Show failure toast
                if (getContext() != null)
                    Toast.makeText(getContext(), R.string.report_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
