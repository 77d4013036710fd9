/*
 * Shows one of three static texts (about the source, a hadeeth introduction or about the author),
 * selected by the "called_by" extra, in the chosen language, font face and text size. The locale
 * is wrapped into the base context on attach and applied again before the layout is inflated and
 * on each resume. The right-to-left flag recorded there flips the toolbar's back arrow.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.common.FontCache;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;

public class IntroActivity extends AppCompatActivity {

  SharedPreferences prefs;
  /**
   * Because it is static, all instances share this flag, and the latest checkLanguageMode call
   * sets it.
   */
  static boolean isRtl;

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleHelper.onAttach(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    prefs = getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);

    // This runs before setContentView, so the layout inflates with the chosen locale's resources.
    checkLanguageMode();

    setContentView(R.layout.activity_intro);

    TextView introTextView = findViewById(R.id.text_intro);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      String calledBy = extras.getString("called_by");

      // Any other value falls through to the author text, and with no extras the layout's own text
      // stays.
      if (calledBy.equals("pos_00"))
        introTextView.setText(R.string.about_source);
      else if (calledBy.equals("pos_51"))
        introTextView.setText(R.string.intro_hadeeth);
      else introTextView.setText(R.string.about_author);
    }

    String fontFace = prefs.getString("textFontFace", getResources().getString(R.string.font_face_default));
    // The default entry maps to a null typeface, so the view uses the platform's default font.
    if (fontFace.equals(getResources().getString(R.string.font_face_default))) {
      introTextView.setTypeface(null);
    } else {
      String typefaceName = "fonts/" + prefs.getString("textFontFace", "DroidNaskh-Regular.ttf");
      Typeface tf = FontCache.getTypeface(typefaceName, this);
      introTextView.setTypeface(tf);
    }
    // The size is stored as a string in sp, so "20" gives 20sp, and a non-numeric value makes
    // parseFloat throw NumberFormatException.
    introTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(prefs.getString("textFontSize", "20")));

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      if (isRtl) {
        // In right-to-left mode the up arrow points right, matching the reading direction.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_forward_white_24dp);
      }
    }

  }

  /*
  Read the current language, record whether it is right-to-left and apply it as the locale
   */
  void checkLanguageMode() {
    String currentLanguage = LocaleHelper.getLanguage(this);
    isRtl = currentLanguage.equals("ar");
    LocaleHelper.setLocale(this, currentLanguage);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Running this again on resume picks up a language stored since creation, though the inflated
    // layout keeps its texts until the screen is recreated.
    checkLanguageMode();
  }

}
