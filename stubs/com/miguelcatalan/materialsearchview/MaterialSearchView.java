/*
 * Stand-in for the MaterialSearchView library, which no registry reachable here serves: a small
 * working search box written for this app, with only the members MainActivity calls.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * A bar that covers the toolbar while open: a back button and a text box. Typing reports each
 * change, the keyboard's search or enter action submits, and earlier queries are offered as the
 * user types; choosing one submits it. Closed, the view is gone.
 */
public class MaterialSearchView extends LinearLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final ImageButton backButton;
    private final AutoCompleteTextView textBox;
    private OnQueryTextListener listener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(55, 71, 79));
        setVisibility(GONE);

        backButton = new ImageButton(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setColorFilter(Color.WHITE);
        backButton.setOnClickListener(v -> closeSearch());
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        textBox = new AutoCompleteTextView(context);
        textBox.setSingleLine(true);
        textBox.setThreshold(1);
        textBox.setTextColor(Color.WHITE);
        textBox.setHintTextColor(Color.LTGRAY);
        textBox.setHint(android.R.string.search_go);
        textBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        textBox.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submit(textBox.getText().toString());
                return true;
            }
            return false;
        });
        textBox.setOnItemClickListener((parent, view, position, id) ->
                submit(parent.getItemAtPosition(position).toString()));
        textBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(textBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Tapping the item opens the search box. */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            setVisibility(VISIBLE);
            textBox.requestFocus();
            return true;
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    /** Strings offered while typing: those with a word that begins with the typed text. */
    public void setSuggestions(String[] suggestions) {
        textBox.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_dropdown_item_1line, suggestions));
    }

    public void setBackIcon(Drawable drawable) {
        backButton.setImageDrawable(drawable);
    }

    public boolean isSearchOpen() {
        return getVisibility() == VISIBLE;
    }

    public void closeSearch() {
        textBox.dismissDropDown();
        textBox.setText(null);
        setVisibility(GONE);
    }

    private void submit(String query) {
        if (listener != null) listener.onQueryTextSubmit(query);
        closeSearch();
    }
}
