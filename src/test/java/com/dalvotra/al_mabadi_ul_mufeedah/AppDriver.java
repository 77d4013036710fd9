package com.dalvotra.al_mabadi_ul_mufeedah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvotra.al_mabadi_ul_mufeedah.activities.MainActivity;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.DetailsPagerFragment;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app the way a user does: launches it, waits for its loading, finds rows. */
final class AppDriver {

    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    private static ActivityController<MainActivity> main;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Ends the activities a test opened, as the end of the app's process would. AppCompat keeps
     * every live activity and recreates them all when the night mode changes.
     */
    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    static MainActivity launchMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        MainActivity activity = main.get();
        idleUntil(() -> activity.findViewById(R.id.recycler_home) != null);
        return activity;
    }

    /** Leaves the main screen for another one and comes back to it, as it is now. */
    static MainActivity returnToMain() {
        main.pause().resume().windowFocusChanged(true);
        settle();
        MainActivity activity = main.get();
        idleUntil(() -> activity.findViewById(R.id.recycler_home) != null);
        return activity;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The fragment the home pager shows as the tab of that type. */
    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        ViewPager pager = activity.findViewById(R.id.viewpager_home);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Object page = pager.getAdapter().instantiateItem(pager, i);
            if (type.isInstance(page)) return type.cast(page);
        }
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }

    static RecyclerView principlesList(MainActivity activity) {
        RecyclerView list = tab(activity, MainFragment.class).getView().findViewById(R.id.recycler_home);
        layout(list);
        return list;
    }

    static void layout(View view) {
        layout(view, 800);
    }

    static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** Scrolls a list to a row and returns the row's view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    /** Stores the UI language, as Settings does, for the activities started next. */
    static void setLanguage(String language) {
        preferences().edit().putString("language", language).commit();
    }

    /** The app's own settings file. */
    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sMufeedhaFile", 0);
    }

    /** Taps a row of a list and returns what the activity showing it starts. */
    static Intent tapRow(Activity activity, RecyclerView list, int position) {
        row(list, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a row of the Principles list and starts the activity it asks for. */
    static <T extends Activity> T openRow(MainActivity main, int position, Class<T> type) {
        Intent intent = tapRow(main, principlesList(main), position);
        if (!intent.getComponent().getClassName().equals(type.getName())) throw new AssertionError(intent);
        return start(type, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = open(type, intent).get();
        settle();
        return activity;
    }

    /** Starts an activity that closeAll ends, and returns its controller for pausing it. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** Runs what is due on the main thread, frames included. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Swipes the entry pager to a page. */
    static void swipeTo(FragmentActivity details, int page) {
        ((ViewPager) details.findViewById(R.id.viewpager)).setCurrentItem(page);
        settle();
    }

    /** The view of the page the pager shows: the one resumed page fragment. */
    static View currentPage(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailsPagerFragment && fragment.isResumed()) {
                layout(fragment.getView(), 3000);
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The texts of the shown text views under view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private AppDriver() {
    }
}
