/*
 * Adapter for a RecyclerView that shows one card for each entry in the DataView's description
 * list, followed by one footnote row. Each card shows the description text and, below a divider,
 * the references whose REF_FOR_ANS equals that row's position, with book names in the colorDaleel
 * colour. Font face and size come from shared preferences. When the locale language is "ar", ASCII
 * digit runs in descriptions, book names and footnotes are rewritten as Arabic-Indic digits. That
 * conversion uses findNumbers, which fills the shared numbers list, so each conversion must call
 * it right before reading the list.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.common.FontCache;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;
import com.dalvotra.al_mabadi_ul_mufeedah.models.Reference;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecyclerAdapterNamesDetails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private String TAG = "Sample.tag";
    /**
     * Scratch list of digit runs found by the most recent findNumbers call; each bind overwrites
     * it, so it holds no state between rows.
     */
    private LinkedList<String> numbers = new LinkedList<>();
    LayoutInflater inflater;
    private SharedPreferences preferences;
    private DataView data;
    /**
     * Hold the last converted text for each kind of row; they are overwritten on every bind and
     * read only within that same bind.
     */
    private String descNew, refBookNew, footNew;

    public RecyclerAdapterNamesDetails(Context context, DataView data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        // Every font and size lookup in this adapter reads this private preferences file.
        preferences = context.getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);
    }

    /**
     * Positions 0 to size-1 map to description cards and position size is the footnote row. For
     * example, with 3 descriptions, position 3 gives type 1, matching getItemCount's size+1.
     */
    @Override
    public int getItemViewType(int position) {
        // the last position holds the foot notes
        if (position != data.getDescription().size()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The view type decides both the layout and the holder class, which onBindViewHolder then
     * casts back based on getItemViewType.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.single_item_recycler_names_details, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.foot_note_item, parent, false);
            return new FootNotesHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            processMyViewHolder(holder, position);
        } else {
            FootNotesHolder footNotesHolder = (FootNotesHolder) holder;
            if (data.getFOOTNOTE() == null) {
                // Without footnote text only the divider is hidden; the text view is left as
                // inflated.
                footNotesHolder.divider.setVisibility(View.GONE);
            } else {
                // A stored face equal to the default string resource means the system typeface;
                // any other value is loaded from the assets "fonts/" folder through FontCache.
                if (preferences.getString("textFontFace", context.getResources().getString(R.string.font_face_default)).equals(context.getResources().getString(R.string.font_face_default))) {
                    footNotesHolder.footNotes.setTypeface(null);
                } else {
                    Typeface typeface = FontCache.getTypeface("fonts/" + preferences.getString("textFontFace", "DroidNaskh-Regular.ttf"), context);
                    footNotesHolder.footNotes.setTypeface(typeface);
                }
                final String fontSize = preferences.getString("textFontSize", "20");
                // Footnotes are drawn 2 sp smaller than the preferred size, so the default "20"
                // gives 18 sp; a non-numeric preference would make parseFloat throw here.
                footNotesHolder.footNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Float.parseFloat(fontSize) - 2));

                if (LocaleHelper.getLanguage(context).equals("ar")) {

                    String newFootNotes = data.getFOOTNOTE();
                    findNumbers(newFootNotes);

                    if (numbers.size() > 0) {
                        // Each found run replaces its first remaining ASCII occurrence, scanning
                        // left to right. For "12 and 1", "12" becomes U+0661 U+0662 first, so the
                        // later "1" then matches only the standalone digit.
                        for (int i = 0; i < numbers.size(); i++) {
                            String asci = String.valueOf(numbers.get(i));
                            StringBuilder sb = new StringBuilder();
                            // convert ASCII digits to Arabic-Indic digits
                            for (int j = 0; j < asci.length(); j++) {
                                // Subtracting '0' gives the digit value and adding 1632 (U+0660)
                                // shifts it into the Arabic-Indic digit range, so '7' becomes
                                // U+0667.
                                char c = (char) (asci.charAt(j) - '0' + 1632);
                                sb.append(c);
                            }
                            newFootNotes = newFootNotes.replaceFirst(numbers.get(i), sb.toString());
                            footNew = newFootNotes;
                        }
                        footNotesHolder.footNotes.setText(footNew);
                    } else {
                        footNotesHolder.footNotes.setText(data.getFOOTNOTE());
                    }
                } else {
                    footNotesHolder.footNotes.setText(data.getFOOTNOTE());
                }

            }

        }
    }

    /**
     * Builds the reference text for one card and then sets the description. The reference list is
     * scanned in order, and matching entries are expected to be next to each other so the loop can
     * stop early.
     */
    private void processMyViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        Exception exception = null;
        boolean noDaleel = true;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        boolean bookAdded = false;
        // Night mode only recolours the divider, while day mode only forces a white card, so each
        // branch leaves the other property as the layout set it.
        if (preferences.getBoolean("night_mode_enabled", false)) {
            viewHolder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLight));
        } else {
            viewHolder.cardView.setCardBackgroundColor(Color.WHITE);
        }
        try {
            for (int k = 0; k < data.getRef().size(); k++) {
                // Reset for each reference, so the extra blank line below applies only to a
                // matching reference that had no book name.
                bookAdded = false;
                if (data.getRef().get(k).getREF_FOR_ANS() == position) {

                    if (data.getRef().get(k).getREF_TEXT_AR() != null &&
                            data.getRef().get(k).getREF_TEXT_AR().trim().length() != 0) {
                        ssb.append(data.getRef().get(k).getREF_TEXT_AR());
                        ssb.append("\n");
                        // noDaleel stays true if no matching reference has non-blank Arabic,
                        // English or book text, even when blank lines were appended.
                        noDaleel = false;
                    }
                    if (data.getRef().get(k).getREF_TEXT_EN() != null &&
                            data.getRef().get(k).getREF_TEXT_EN().trim().length() != 0) {
                        ssb.append(data.getRef().get(k).getREF_TEXT_EN());
                        ssb.append("\n");
                        noDaleel = false;
                    }
                    if (data.getRef().get(k).getREF_BOOK() != null && data.getRef().get(k).getREF_BOOK().trim().length() != 0) {
                        String stringToSpan;
                        // Cleared here as well as inside findNumbers, so the non-Arabic path also
                        // starts with an empty list.
                        numbers.clear();
                        if (LocaleHelper.getLanguage(context).equals("ar")) {

                            String newRefBook = data.getRef().get(k).getREF_BOOK();
                            findNumbers(newRefBook);

                            if (numbers.size() > 0) {
                                for (int i = 0; i < numbers.size(); i++) {
                                    String asci = String.valueOf(numbers.get(i));
                                    StringBuilder sb = new StringBuilder();
                                    for (int j = 0; j < asci.length(); j++) {
                                        char c = (char) (asci.charAt(j) - '0' + 1632);
                                        sb.append(c);
                                    }
                                    newRefBook = newRefBook.replaceFirst(numbers.get(i), sb.toString());
                                    refBookNew = newRefBook;
                                }
                                stringToSpan = refBookNew;
                            } else {
                                stringToSpan = newRefBook;
                                // The field is kept in step with the unconverted text so
                                // stringToSpan and refBookNew always agree.
                                refBookNew = newRefBook;
                            }
                        } else {
                            stringToSpan = data.getRef().get(k).getREF_BOOK();
                        }
                        SpannableString refBook = new SpannableString(stringToSpan);
                        // The colour span covers the whole book name, then a blank line separates
                        // it from the next reference group.
                        refBook.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorDaleel)),
                                0, stringToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(refBook);
                        ssb.append("\n\n");
                        bookAdded = true;
                        noDaleel = false;
                    }

                    // A matching reference without a book still ends with one newline, which
                    // separates it from the next entry.
                    if (!bookAdded) {
                        ssb.append("\n");
                    }
                }
                // stop at the first non-matching reference after the matching ones
                if (k < data.getRef().size() - 1) {
                    // The last reference is never checked here because the loop ends anyway. The
                    // break needs text already collected, so non-matching references before the
                    // first match are skipped rather than stopping the scan.
                    if (data.getRef().get(k).getREF_FOR_ANS() != position) {
                        if (ssb.length() > 0) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only recorded, so the description below is still bound even if
            // reading references fails.
            exception = e;
        }
        // a failure while collecting references leaves the daleel view untouched
        if (exception == null) {
            if (noDaleel) {
                try {
                    // Both views are hidden so a card with no references shows only its
                    // description.
                    viewHolder.divider.setVisibility(View.GONE);
                    viewHolder.daleel.setVisibility(View.GONE);
                } catch (Exception e) {
                    // ignored
                }
            } else {

                try {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                    viewHolder.daleel.setVisibility(View.VISIBLE);
                    if (preferences.getString("textFontFace", context.getResources().getString(R.string.font_face_default)).equals(context.getResources().getString(R.string.font_face_default))) {
                        viewHolder.daleel.setTypeface(null);
                    } else {
                        Typeface typeface = FontCache.getTypeface("fonts/" + preferences.getString("textFontFace", "DroidNaskh-Regular.ttf"), context);
                        viewHolder.daleel.setTypeface(typeface);
                    }
                    final String fontSize = preferences.getString("textFontSize", "20");
                    // Reference text is 1 sp smaller than the preferred size, between the
                    // description size and the footnote size.
                    viewHolder.daleel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Float.parseFloat(fontSize) - 1));
                    // SPANNABLE keeps the colour spans from the builder on the displayed text.
                    viewHolder.daleel.setText(ssb, TextView.BufferType.SPANNABLE);
                } catch (Exception e) {
                    // ignored
                }
            }
        }

        if (preferences.getString("textFontFace", context.getResources().getString(R.string.font_face_default)).equals(context.getResources().getString(R.string.font_face_default))) {
            viewHolder.contents.setTypeface(null);
        } else {
            Typeface typeface = FontCache.getTypeface("fonts/" + preferences.getString("textFontFace", "DroidNaskh-Regular.ttf"), context);
            viewHolder.contents.setTypeface(typeface);
        }
        final String fontSize = preferences.getString("textFontSize", "20");
        // The description uses the preferred size unchanged, so with the default "20" it is the
        // largest of the three text sizes.
        viewHolder.contents.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Float.parseFloat(fontSize)));

        String newDesc = data.getDescription().get(position);
        // The null check only guards the Arabic path, because findNumbers would fail on a null
        // string.
        if (LocaleHelper.getLanguage(context).equals("ar") && newDesc != null) {
            findNumbers(newDesc);
            if (numbers.size() > 0) {

                for (int i = 0; i < numbers.size(); i++) {
                    String asci = String.valueOf(numbers.get(i));
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < asci.length(); j++) {
                        char c = (char) (asci.charAt(j) - '0' + 1632);
                        sb.append(c);
                    }
                    newDesc = newDesc.replaceFirst(numbers.get(i), sb.toString());
                    descNew = newDesc;
                }

            } else {
                descNew = newDesc;
            }
        } else {
            descNew = data.getDescription().get(position);
        }

        // A card without references gets a trailing newline on its description to add space where
        // the reference section would be.
        if (noDaleel) {
            String newDescription = descNew + "\n";
            viewHolder.contents.setText(newDescription);
        } else {
            viewHolder.contents.setText(descNew);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footnote row, which is always present even when getFOOTNOTE() is
        // null.
        return data.getDescription().size() + 1;
    }

    /**
     * Holds the views of one description card; divider and daleel are shown or hidden together per
     * bind.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView contents, daleel;
        View divider;
        CardView cardView;

        MyViewHolder(View itemView) {
            super(itemView);
            contents = itemView.findViewById(R.id.contents);
            daleel = itemView.findViewById(R.id.daleel);
            divider = itemView.findViewById(R.id.divider);
            cardView = itemView.findViewById(R.id.card_view1);
        }
    }

    /**
     * Holds the single footnote row's text view and the divider above it.
     */
    private class FootNotesHolder extends RecyclerView.ViewHolder {
        TextView footNotes;
        View divider;

        FootNotesHolder(View itemView) {
            super(itemView);
            footNotes = itemView.findViewById(R.id.foot_notes);
            divider = itemView.findViewById(R.id.divider_foot);
        }
    }

    // collects every run of digits in the given text into numbers
    private void findNumbers(String string) {
        // "\\d+" matches maximal runs, so "2024 and 7" yields "2024" then "7" in text order, which
        // the replaceFirst loops rely on.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(string);
        numbers.clear();
        while (matcher.find()) {
            numbers.add(matcher.group());
        }
    }
}
