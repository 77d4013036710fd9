/*
 * Shows the settings screen. The activity's resources follow the language LocaleHelper stores, a
 * toolbar serves as the action bar with an up arrow that closes the screen, and SettingsFragment
 * fills the settings container.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;
import com.dalvotra.al_mabadi_ul_mufeedah.fragments.SettingsFragment;

/**
 * Hosts SettingsFragment under a toolbar whose up arrow returns to the screen that opened it.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before onCreate, makes every resource this activity
        // loads, including the layout and the title, resolve in the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.action_settings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // In Arabic's right-to-left layout the forward-pointing arrow is used, so the up arrow
            // points right, the way back reads there.
            if (LocaleHelper.getLanguage(this).equals("ar"))
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_forward_white_24dp);
        }

        // After a recreation the fragment manager restores SettingsFragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
