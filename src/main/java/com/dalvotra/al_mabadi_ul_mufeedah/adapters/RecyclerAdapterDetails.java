/*
 * Shows one question's answer as a list of one card per description entry, with a single footnote
 * row at the end. Each answer card collects the references whose answer index equals its position.
 * It stacks their Arabic text, English text and a colored, bracketed book name, and pairs the
 * description with the same-position entry from the Arabic data set unless the app language is
 * Arabic. Font face, text size and night mode come from the shared preferences file. Under an
 * Arabic locale, ASCII digits in footnotes, book names and descriptions are rewritten as
 * Arabic-Indic digits, using the numbers list that findNumbers fills and each caller reads right
 * after its own call.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.common.FontCache;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class RecyclerAdapterDetails extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Scratch list of the digit runs found by the last findNumbers call; every call clears and
     * refills it, so each caller must read it before the next call.
     */
    private LinkedList<String> numbers = new LinkedList<>();
    int[] excludeArray = {51, 57};
    LayoutInflater inflater;
    private DataView data;
    private DataView dataAR;
    Context context;
    private SharedPreferences preferences;
    /**
     * Hold the converted description, footnote and book text between the digit loop and the
     * setText calls; as fields, they keep the value from the previous bind until they are
     * reassigned.
     */
    private String descNew, footNew;
    private String refBookNew;
    /**
     * Read once at construction; the answer cards instead ask LocaleHelper again on every bind.
     */
    String localLanguageType;
    /**
     * Asset path of the chosen font, fixed when the adapter is built, so a later font preference
     * change only takes effect in a new adapter.
     */
    String fontPathNew;

    /**
     * data supplies descriptions, references and the footnote; dataAR supplies only the parallel
     * descriptions shown in the second text view, matched by position.
     */
    public RecyclerAdapterDetails(Context context, DataView data, DataView dataAR)
    {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.dataAR = dataAR;
        this.context = context;
        preferences = context.getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);
        localLanguageType = LocaleHelper.getLanguage(context);
        fontPathNew = "fonts/" + preferences.getString("textFontFace", "DroidNaskh-Regular.ttf");
    }

    @Override
    public int getItemViewType(int position)
    {
        Timber.w("getItemViewType position: %s", position);
        Timber.w("getItemViewType Qno: %s", data.getID());
        Timber.w("data.getDescription().size(): %s", data.getDescription().size());
        // The row whose index equals the description count is the footnote (type 1), and every
        // earlier row is an answer card (type 0); with three descriptions, rows 0 to 2 are cards
        // and row 3 is the footnote, matching getItemCount's size plus one.
        return position == data.getDescription().size() ? 1 : 0 ;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The view type picks the layout and holder class, and onBindViewHolder casts back by the
        // same type, so the two must stay in step.
        if (viewType == 0)
        {
            View view = inflater.inflate(R.layout.single_item_recycler_details, parent, false);
            return new MyViewHolder(view);
        }else
            {
                View view = inflater.inflate(R.layout.foot_note_item, parent, false);
            return new FootNotesHolder(view);
           }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        Timber.e("onBindViewHolder: %s",position);
        if(holder.getItemViewType() == 0)
        {
            processMyViewHolder(holder, position);
        }
        else
        {
            Timber.w("FootNotesHolder");
            FootNotesHolder footNotesHolder = (FootNotesHolder) holder;
            // Without a footnote only the divider is hidden; the footnote text, font and size are
            // not touched.
            if (data.getFOOTNOTE() == null)
                footNotesHolder.divider.setVisibility(View.GONE);
            else
            {
                Typeface titleTypeface;
                // When the stored face equals the resource default, the typeface is cleared so the
                // system font is used; any other stored face is loaded from fonts/ through
                // FontCache.
                if (preferences.getString("textFontFace", context.getResources().getString(R.string.font_face_default)).equals(context.getResources().getString(R.string.font_face_default)))
                {
                    footNotesHolder.footNotes.setTypeface(null);
                }
                else
                {
                    titleTypeface = FontCache.getTypeface(fontPathNew, context);
                    footNotesHolder.footNotes.setTypeface(titleTypeface);
                }
                String fontSizeScale = preferences.getString("textFontSize", "20");
                // The footnote is drawn 2sp below the body size, so the default "20" gives 18sp.
                float mFontSizeScale = Float.parseFloat(fontSizeScale) -2; // to make it smaller
                footNotesHolder.footNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeScale);

                if ("ar".equals(localLanguageType))
                {
                    String temp = data.getFOOTNOTE();
                    // Each digit run is replaced in order with replaceFirst; because earlier runs
                    // are already non-ASCII, the leftmost ASCII match is always the current run.
                    // For example, 1632 is the Arabic-Indic zero, so '3' (51) becomes 51 - 48 +
                    // 1632 = 1635.
                    findNumbers(temp);
                    if (numbers.size() > 0)
                    {
                        for (int i = 0; i < numbers.size(); i++)
                        {
                            char[] array = String.valueOf(numbers.get(i)).toCharArray();
                            StringBuilder builder = new StringBuilder();

                            // ASCII digits to Arabic-Indic digits
                            for (int j = 0; j < array.length; j++)
                                builder.append((char) (array[j] - 48 + 1632));

                            temp = temp.replaceFirst(numbers.get(i), builder.toString());
                            footNew = temp;
                        }
                        footNotesHolder.footNotes.setText(footNew);
                    }
                    else
                        footNotesHolder.footNotes.setText(data.getFOOTNOTE());
                }
                else
                    footNotesHolder.footNotes.setText(data.getFOOTNOTE());
            }
        }
    }

    /**
     * Builds one answer card: first the reference block from the references tied to this position,
     * then the description texts, whose trailing newline depends on whether any reference text was
     * added.
     */
    private void processMyViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Timber.w("processMyViewHolder position: %s", position);
        Timber.w("Question number: %s", data.getID());
        if (data != null && dataAR != null)
        {
            Timber.e("data.getRef().size(): %s",data.getRef().size());
            Timber.e("dataAR.getRef().size(): %s",dataAR.getRef().size());
            Timber.e("data.getDescription().size(): %s",data.getDescription().size());
            Timber.e("dataAR.getDescription().size(): %s",dataAR.getDescription().size());


        }
        try
        {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // noDaleel stays true when this answer adds no reference text or book. It then hides
            // the reference view and adds a trailing newline to the description.
            boolean refsEnded = false, noDaleel = true, refFound = false;
            int k = 0;
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // The parallel Arabic description is hidden when the UI is already Arabic or the user
            // turned it off; the preference defaults to shown.
            if (LocaleHelper.getLanguage(context).equals("ar") || !preferences.getBoolean("arabic_qa_shown", true ))
                myViewHolder.contentsAR.setVisibility(View.GONE);
            else
                myViewHolder.contentsAR.setVisibility(View.VISIBLE);

            // Outside night mode the card is forced white; in night mode only the divider gets the
            // light primary color, and the card keeps its layout background.
            if (!preferences.getBoolean("night_mode_enabled", false))
                myViewHolder.cardView.setCardBackgroundColor(Color.WHITE);
            else
                myViewHolder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLight));

            try
            {
                // The references of one answer follow each other; stop at the first one after them
                while (!refsEnded) {
                    // The end of the list also stops the scan, which covers the last answer and
                    // answers without references, for which every entry is checked.
                    if (k >= data.getRef().size())
                        break;

                    // A matching reference adds its Arabic text, English text and book, each
                    // skipped when null or blank; the two texts are each followed by a newline.
                    if (data.getRef().get(k).getREF_FOR_ANS() == position)
                    {
                        boolean bookAdded = false;

                        if (data.getRef().get(k).getREF_TEXT_AR() != null && data.getRef().get(k).getREF_TEXT_AR().trim().length() != 0) {
                            builder.append(data.getRef().get(k).getREF_TEXT_AR());
                            builder.append("\n");
                            noDaleel = false;
                        }

                        if (data.getRef().get(k).getREF_TEXT_EN() != null && data.getRef().get(k).getREF_TEXT_EN().trim().length() != 0) {
                            builder.append(data.getRef().get(k).getREF_TEXT_EN());
                            builder.append("\n");
                            noDaleel = false;
                        }

                        if (data.getRef().get(k).getREF_BOOK() != null && data.getRef().get(k).getREF_BOOK().trim().length() != 0)
                        {


                            numbers.clear();
                            String book;
                            if ("ar".equals(localLanguageType))
                            {
                                String temp = data.getRef().get(k).getREF_BOOK();
                                findNumbers(temp);
                                if (numbers.size() > 0)
                                {
                                    for (int i = 0; i < numbers.size(); i++)
                                    {
                                        char[] array = String.valueOf(numbers.get(i)).toCharArray();
                                        StringBuilder digits = new StringBuilder();

                                        // ASCII digits to Arabic-Indic digits
                                        for (int j = 0; j < array.length; j++)
                                            digits.append((char) (array[j] - 48 + 1632));

                                        temp = temp.replaceFirst(numbers.get(i), digits.toString());
                                        refBookNew = temp;
                                    }
                                }
                                else
                                    refBookNew = temp;

                                book = "[" + refBookNew + "]";
                            }
                        else
                            {
                                book = "[" + data.getRef().get(k).getREF_BOOK() + "]";
                            }
                            // The bracketed book name is colored over its whole length and
                            // followed by a blank line; a reference without a book ends with a
                            // single newline instead.
                            SpannableString spannableString = new SpannableString(book);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorDaleel)), 0, book.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(spannableString);
                            builder.append("\n\n");
                            bookAdded = true;
                            noDaleel = false;
                        }

                        if (!bookAdded) builder.append("\n");
                        refFound = true;
                    }else if (refFound) refsEnded = true;

                    k++;
                }

                if (noDaleel)
                {
                    myViewHolder.divider.setVisibility(View.GONE);
                    myViewHolder.daleel.setVisibility(View.GONE);
                }
                else
                {
                    myViewHolder.divider.setVisibility(View.VISIBLE);
                    myViewHolder.daleel.setVisibility(View.VISIBLE);
                    Typeface titleTypeface;
                    if (preferences.getString("textFontFace", context.getResources().getString(R.string.font_face_default)).equals(context.getResources().getString(R.string.font_face_default)))
                    {
                        myViewHolder.daleel.setTypeface(null);
                    }
                    else
                    {
                        titleTypeface = FontCache.getTypeface(fontPathNew, context);
                        myViewHolder.daleel.setTypeface(titleTypeface);
                    }

                    String fontSizeScale = preferences.getString("textFontSize", "20");
                    // The reference block is 1sp smaller than the body (20 gives 19sp), and the
                    // builder is set as spannable so the book color survives.
                    float mFontSizeScale = Float.parseFloat(fontSizeScale) -1; // to make it smaller
                    myViewHolder.daleel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeScale);
                    myViewHolder.daleel.setText(builder, TextView.BufferType.SPANNABLE);
                }
            }
            catch (Exception e)
            {
                // A failure while building references is only logged; the description below is
                // still rendered, with noDaleel as it stood when the failure happened.
                Timber.w("caught...");
            }

            Typeface englishTypeface;
            // The same face goes to both description views, but contentsAR is left alone under an
            // Arabic UI, where it is hidden.
            if (preferences.getString("textFontFace", context.getResources().getString(R.string.font_face_default)).equals(context.getResources().getString(R.string.font_face_default)))
            {
                myViewHolder.contents.setTypeface(null);
                if (!LocaleHelper.getLanguage(context).equals("ar"))
                    myViewHolder.contentsAR.setTypeface(null);
            }
            else
            {
                englishTypeface = FontCache.getTypeface(fontPathNew, context);
                myViewHolder.contents.setTypeface(englishTypeface);
                if (!LocaleHelper.getLanguage(context).equals("ar"))
                    myViewHolder.contentsAR.setTypeface(englishTypeface);
            }

            String fontSizeScale = preferences.getString("textFontSize", "20");
            // The body size is the stored string parsed as a float; a non-numeric value throws and
            // ends in the outer catch, which shows a toast.
            float mFontSizeScale = Float.parseFloat(fontSizeScale);
            myViewHolder.contents.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeScale);
            myViewHolder.contentsAR.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSizeScale);

            int size = data.getDescription().size();
            if (size > 0)
            {
                // position is always below size here, since the footnote row is bound in
                // onBindViewHolder and never reaches this method.
                String temp = data.getDescription().get(position);

                if (LocaleHelper.getLanguage(context).equals("ar") && temp != null)
                {
                    findNumbers(temp);
                    if (numbers.size() > 0)
                    {
                        for (int i = 0; i < numbers.size(); i++)
                        {
                            char[] array = String.valueOf(numbers.get(i)).toCharArray();
                            StringBuilder digits = new StringBuilder();

                            // ASCII digits to Arabic-Indic digits
                            for (int j = 0; j < array.length; j++)
                                digits.append((char) (array[j] - 48 + 1632));
                            temp = temp.replaceFirst(numbers.get(i), digits.toString());
                            descNew = temp;
                        }
                    }
                    else
                        descNew = temp;
                }
                else
                    descNew = temp;

                // An empty or null description also hides the divider, even when the reference
                // block above made it visible.
                if (data.getDescription().get(position) == null || data.getDescription().get(position).equals(""))
                    myViewHolder.divider.setVisibility(View.GONE);
            }


            if (data.getDescription().get(position) == null || data.getDescription().get(position).equals(""))
                myViewHolder.contents.setVisibility(View.GONE);
            else
                myViewHolder.contents.setVisibility(View.VISIBLE);

            if (noDaleel)
            {
                String temp = descNew + "\n";
                myViewHolder.contents.setText(temp);
                if (!LocaleHelper.getLanguage(context).equals("ar"))
                {
                    // dataAR is indexed with the same position, so its description list must be at
                    // least as long as data's; a null entry is shown as the text "null".
                    temp = dataAR.getDescription().get(position) + "\n";
                    myViewHolder.contentsAR.setText(temp);
                }
            }
            else
            {
                myViewHolder.contents.setText(descNew);
                if (!LocaleHelper.getLanguage(context).equals("ar"))
                    myViewHolder.contentsAR.setText(dataAR.getDescription().get(position));
            }

        } catch (Exception e) {
            // Any other failure, such as a cast or index error, is shown to the user as a short
            // toast with the exception text, and the list keeps running.
            Toast.makeText(context, "Exception in processMyViewHolder: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public int getItemCount()
    {
        // One extra row for the footnote, present even when the footnote text is null.
        return data.getDescription().size() + 1;
    }


    /**
     * Collects each maximal run of ASCII digits, in order, into numbers after clearing it; for
     * example, "p. 12, 3" yields "12" then "3".
     */
    private void findNumbers(String strToFindNumbers)
    {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(strToFindNumbers);
        numbers.clear();
        while (m.find()) {
            numbers.add(m.group());
        }
    }

    /**
     * Holds the answer card's views: description, parallel Arabic description, reference block,
     * the divider between them and the card itself.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView contents, daleel;
        TextView contentsAR;
        View divider;
        CardView cardView;

        MyViewHolder(View itemView)
        {
            super(itemView);
             contents = itemView.findViewById(R.id.contents);
             daleel = itemView.findViewById(R.id.daleel);
             contentsAR = itemView.findViewById(R.id.contents_ar);
             divider = itemView.findViewById(R.id.divider);
            cardView = itemView.findViewById(R.id.card_view1);
        }
    }

    /**
     * Holds the footnote row's text and its divider.
     */
    private static class FootNotesHolder extends RecyclerView.ViewHolder
    {
        TextView footNotes;
        View divider;

        FootNotesHolder(View itemView)
        {
            super(itemView);
            footNotes = itemView.findViewById(R.id.foot_notes);
            divider = itemView.findViewById(R.id.divider_foot);
        }
    }
}
