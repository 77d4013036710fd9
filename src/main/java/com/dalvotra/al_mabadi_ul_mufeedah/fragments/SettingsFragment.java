/*
 * Builds the settings screen from the preferences XML and mirrors each choice into the app's own
 * shared preferences file, under keys such as textFontSize and diacritics_checked. onAttach keeps
 * the context, and onCreatePreferences loads the XML and the preferences file. onCreate then fills
 * each control from stored values and attaches a change listener that writes the new value back.
 * Language and night-mode changes finish the hosting activity; the keep-screen-on switch also
 * changes the current window's flags at once.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;

import timber.log.Timber;

public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * True only when the current language is Arabic; it decides how the font-face choice is shown.
     */
    private boolean isRtl;
    SharedPreferences sPreferences;
    /**
     * Set in onAttach, which runs before onCreate, so the language lookups there can use it.
     */
    Context context;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preferences);

        sPreferences = getActivity().getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs onCreatePreferences, so every findPreference call and every use of
        // sPreferences below must stay after this line.
        super.onCreate(savedInstanceState);

        final String lang = LocaleHelper.getLanguage(context);
        if (lang.equals("ar")) {
            isRtl = true;
        } else {
            isRtl = false;
        }

        final ListPreference languagePreference = findPreference("language");
        // Shows the stored language, or the one LocaleHelper reports when none has been saved.
        languagePreference.setValue(sPreferences.getString("language", LocaleHelper.getLanguage(context)));
        languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Saves the choice, applies the locale and finishes the activity; returning true
                // accepts the new value in the list.
                sPreferences.edit().putString("language", newValue.toString()).apply();
                Timber.i("new locale set: %s", newValue.toString());
                LocaleHelper.setLocale(context, newValue.toString());

                getActivity().finish();

                return true;
            }
        });

        final ListPreference arabicFontSize = findPreference("fontSize");
        // The stored size is a string, "20" when none is saved, and the summary shows that same
        // number.
        arabicFontSize.setValue(sPreferences.getString("textFontSize", "20"));
        arabicFontSize.setSummary(sPreferences.getString("textFontSize", "20"));
        arabicFontSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                sPreferences.edit().putString("textFontSize", newValue.toString()).apply();
                arabicFontSize.setSummary(newValue.toString());
                return true;
            }
        });

        final ListPreference contentsFontFace = findPreference("fontFace");
        // The stored face is either the font_face_default string or an entry of font_face_values,
        // while the list displays names. The branches below turn the stored value into its name by
        // matching index.
        if (isRtl) {

            //rtl
            if (sPreferences.getString("textFontFace", getResources().getString(R.string.font_face_default)).equals(getResources().getString(R.string.font_face_default))) {
                contentsFontFace.setSummary(getString(R.string.font_face_default2));
                Timber.i("rtl font summary: default");
                contentsFontFace.setValue(getResources().getString(R.string.font_face_default2));
            } else {
                String[] arrayFaceName = getResources().getStringArray(R.array.font_face);
                String[] arrayFaceValues = getResources().getStringArray(R.array.font_face_values);

                // font_face and font_face_values must be aligned by index: a stored value found at
                // index i is shown and selected as name i.
                for (int i = 0; i < arrayFaceValues.length; i++) {
                    if (sPreferences.getString("textFontFace", getResources().getString(R.string.droid_naskh)).equals(arrayFaceValues[i])) {
                        contentsFontFace.setSummary(arrayFaceName[i]);
                        Timber.i("rtl font summary: not default");
                        Timber.i("new font face: %s", arrayFaceName[i]);
                        contentsFontFace.setValue(arrayFaceName[i]);
                    }
                }
            }
        } else {
            //ltr
            if (sPreferences.getString("textFontFace", getResources().getString(R.string.font_face_default)).equals(getResources().getString(R.string.font_face_default))) {
                contentsFontFace.setSummary(getString(R.string.font_face_default));
                Timber.i("ltr font summary: default");
            } else {
                contentsFontFace.setSummary(sPreferences.getString("textFontFace", getResources().getString(R.string.droid_naskh)));
            }
            // The raw stored value is set first; the loop below replaces it with the matching
            // name, so it remains only when no entry matches.
            contentsFontFace.setValue(sPreferences.getString("textFontFace", getResources().getString(R.string.font_face_default)));

            String[] arrayFaceName = getResources().getStringArray(R.array.font_face);
            String[] arrayFaceValues = getResources().getStringArray(R.array.font_face_values);

            for (int i = 0; i < arrayFaceValues.length; i++) {
                if (sPreferences.getString("textFontFace", getResources().getString(R.string.droid_naskh)).equals(arrayFaceValues[i])) {
                    contentsFontFace.setSummary(arrayFaceName[i]);
                    Timber.i("rtl font summary: not default");
                    Timber.i("new font face: %s", arrayFaceName[i]);
                    contentsFontFace.setValue(arrayFaceName[i]);
                }

            }
        }

        contentsFontFace.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Either default form is stored as font_face_default, so readers of textFontFace
                // see one default value in any language.
                if (newValue.toString().equals(getResources().getString(R.string.font_face_default))) {
                    contentsFontFace.setSummary(getString(R.string.font_face_default));
                } else if (newValue.toString().equals(getResources().getString(R.string.font_face_default2))) {
                    contentsFontFace.setSummary(getString(R.string.font_face_default2));
                }

                if (newValue.toString().equals(getResources().getString(R.string.font_face_default)) ||
                        newValue.toString().equals(getResources().getString(R.string.font_face_default2))) {
                    sPreferences.edit().putString("textFontFace", getString(R.string.font_face_default)).apply();
                    Timber.i("new font face1: %s", getString(R.string.font_face_default));

                } else {
                    String[] arrayFaceName = getResources().getStringArray(R.array.font_face);
                    String[] arrayFaceValues = getResources().getStringArray(R.array.font_face_values);

                    // Turns the chosen name into its value by index; for example, choosing
                    // font_face[2] stores font_face_values[2]. If no name matches, nothing is
                    // written, but the summary still changes.
                    for (int i = 0; i < arrayFaceName.length; i++) {
                        if (newValue.toString().equals(arrayFaceName[i])) {
                            sPreferences.edit().putString("textFontFace", arrayFaceValues[i]).apply();
                            Timber.i("new font face2: %s", arrayFaceValues[i]);
                        }

                    }
                    contentsFontFace.setSummary(newValue.toString());

                }

                return true;
            }
        });

        final SwitchPreferenceCompat screenAlwaysOn = findPreference("alwaysOn");

        // The summary describes sleep behaviour: sleep_off while the screen is kept on, sleep_on
        // otherwise.
        if (sPreferences.getBoolean("screenOn", false)) {
            screenAlwaysOn.setSummary(getString(R.string.sleep_off));
            screenAlwaysOn.setChecked(true);

        } else {
            screenAlwaysOn.setSummary(getString(R.string.sleep_on));
            screenAlwaysOn.setChecked(false);

        }

        screenAlwaysOn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A switch reports a Boolean, so its text is "true" or "false".
                if (newValue.toString().equals("true")) {

                    sPreferences.edit().putBoolean("screenOn", true).apply();
                    screenAlwaysOn.setSummary(getString(R.string.sleep_off));
                    // Changes the hosting activity's window immediately, as well as storing the
                    // choice.
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                } else {
                    sPreferences.edit().putBoolean("screenOn", false).apply();
                    screenAlwaysOn.setSummary(getString(R.string.sleep_on));
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }


                return true;
            }
        });

        final SwitchPreferenceCompat nightModeSwitch = findPreference("nightModeOn");

        //night Switch
        if (sPreferences.getBoolean("night_mode_enabled", false)) {
            nightModeSwitch.setChecked(true);

        } else {
            nightModeSwitch.setChecked(false);
        }

        nightModeSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Both branches store the flag and then finish the hosting activity.
                if (newValue.toString().equals("true")) {

                    sPreferences.edit().putBoolean("night_mode_enabled", true).apply();
                    getActivity().finish();


                } else {
                    sPreferences.edit().putBoolean("night_mode_enabled", false).apply();
                    getActivity().finish();

                }
                return true;
            }
        });


        final SwitchPreferenceCompat diacriticsCheck = findPreference("diacriticsOn");


        // Same key and default (true) that MainFragment reads to pick its list; it reads it only
        // while setting up its list.
        if (sPreferences.getBoolean("diacritics_checked", true)) {

            diacriticsCheck.setSummary(R.string.diacritics_enabled);
            diacriticsCheck.setChecked(true);

        } else {
            diacriticsCheck.setSummary(R.string.diacritics_disabled);
            diacriticsCheck.setChecked(false);

        }

        diacriticsCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue.toString().equals("true")) {
                    diacriticsCheck.setSummary(getString(R.string.diacritics_enabled));
                    sPreferences.edit().putBoolean("diacritics_checked", true).apply();

                } else {
                    diacriticsCheck.setSummary(getString(R.string.diacritics_disabled));
                    sPreferences.edit().putBoolean("diacritics_checked", false).apply();

                }
                return true;
            }
        });

        final SwitchPreferenceCompat arabicQA = findPreference("showArabic");

        // Hidden when the language is Arabic. The listener is attached only in the visible case,
        // so the stored flag changes only under another language.
        if (lang.equals("ar")) {
            arabicQA.setVisible(false);
        } else {
            arabicQA.setVisible(true);
            // Defaults to true when no choice is stored.
            if (sPreferences.getBoolean("arabic_qa_shown", true)) {

                arabicQA.setSummary(R.string.arabic_on);
                arabicQA.setChecked(true);

            } else {
                arabicQA.setSummary(R.string.arabic_off);
                arabicQA.setChecked(false);

            }

            arabicQA.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue.toString().equals("true")) {
                        arabicQA.setSummary(getString(R.string.arabic_on));
                        sPreferences.edit().putBoolean("arabic_qa_shown", true).apply();

                    } else {
                        arabicQA.setSummary(getString(R.string.arabic_off));
                        sPreferences.edit().putBoolean("arabic_qa_shown", false).apply();

                    }
                    return true;
                }
            });

        }


    }


}
