/*
 * Supplies the rows of a RecyclerView list of questions, each showing a title and a number, plus
 * sticky section headers for that list. The calledBy string picks the mode. With "main", positions
 * 0 and 51 become fixed intro rows and all other positions come from data; any other value shows
 * every row from data. Numbers are drawn with Arabic-Indic digits when the stored language is
 * "ar", and the fonts also depend on that language, which is read once in the constructor.
 * getHeaderId splits positions into three header groups, onBindHeaderViewHolder labels them, and
 * taps go back through ClickListener with the row's layout position.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.common.FontCache;
import com.dalvotra.al_mabadi_ul_mufeedah.common.LocaleHelper;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import java.util.ArrayList;

@SuppressWarnings({"ConstantConditions"})
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements StickyHeaderAdapter<RecyclerAdapter.HeaderHolder> {

    private ClickListener clickListener;
    Context context;
    ArrayList<DataView> data = new ArrayList<>();
    LayoutInflater inflater;
    String calledBy;
    SharedPreferences preferences;
    private String localLanguageType;
    Configuration config;


    // Implemented by the hosting screen, for example SearchActivity; it receives the tapped view
    // and its layout position.
    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    // create constructor to initialize context and data
    public RecyclerAdapter(Context context, ArrayList<DataView> data, String calledBy) {
        inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, not copied.
        this.data = data;
        this.context = context;
        this.calledBy = calledBy;
        preferences = context.getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);
        // Read only here, so a language change shows only after a new adapter is built.
        localLanguageType = LocaleHelper.getLanguage(context);
    }


    // Inflate the layout when viewholder created
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_layout, parent, false);
        return new MyViewHolder(view);
    }

    // Bind data
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //current position of the item in the arr list

        Typeface typeFace;
        // If getting either font throws, both views fall back to the default typeface through
        // setTypeface(null).
        try {
            if (localLanguageType.equals("ar"))
                typeFace = FontCache.getTypeface("fonts/Lotus Linotype.ttf", context);
            else
                typeFace = FontCache.getTypeface("fonts/Elmessiri.otf", context);

            holder.duaTitle.setTypeface(typeFace);
            holder.duaSno.setTypeface(typeFace);
        } catch (Exception e) {
            holder.duaTitle.setTypeface(null);
            holder.duaSno.setTypeface(null);
        }


        // In "main" mode, positions 0 and 51 show intro text in the tertiary color, with a blank
        // number and a hidden image. Other rows set the image back to VISIBLE because views are
        // recycled.
        if (calledBy.equals("main")) {
            if (position == 0 ) {
                holder.circularImage.setVisibility(View.INVISIBLE);
                holder.duaTitle.setTextColor(ContextCompat.getColor(context, R.color.colorTertiaryText));
                holder.duaTitle.setText(R.string.intro);
                holder.duaSno.setText(" ");
            } else if (position == 51) {
                holder.circularImage.setVisibility(View.INVISIBLE);
                holder.duaTitle.setTextColor(ContextCompat.getColor(context, R.color.colorTertiaryText));
                holder.duaTitle.setText(R.string.intro_fiqh);
                holder.duaSno.setText(" ");
            } else {
                holder.circularImage.setVisibility(View.VISIBLE);
                // Rows are read from data at the same index as their adapter position, including
                // rows after 51.
                processNormal(holder, position);
            }
        } else
            processNormal(holder, position);

    }

    private void processNormal(MyViewHolder holder, int position) {
        holder.duaTitle.setText(data.get(position).getTitle());
        // The color is set on every bind because intro rows change it on recycled views.
        holder.duaTitle.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        if ("ar".equals(localLanguageType)) {
            // Convert ASCII digits to Arabic-Indic digits
            String id;
            StringBuilder builder = new StringBuilder();
            id = String.valueOf(data.get(position).getID());
            for (int i = 0; i < id.length(); i++) {
                // Each character is shifted by the distance between Arabic-Indic digit one and
                // ASCII '1'. For example, ID 12 gives "12", which becomes '١' followed by '٢'; the
                // same shift maps '0' to Arabic-Indic zero.
                char ch = (char) (('١' - '1') + (id.charAt(i)));
                builder.append(ch);
            }
            holder.duaSno.setText(String.valueOf(builder));
        } else
            holder.duaSno.setText(String.valueOf(data.get(position).getID()));
    }

    // return the size of arrayList
    @Override
    public int getItemCount() {
        // When data holds more entries than total_questions, the count is capped at
        // total_questions plus 2; otherwise every entry is shown.
        if (data.size() > context.getResources().getInteger(R.integer.total_questions))
            return context.getResources().getInteger(R.integer.total_questions) + 2;

        return data.size();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;

    }

    // inner class to initialize the views of rows
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView duaSno, duaTitle;
        ImageView circularImage;

        public MyViewHolder(final View itemView) {
            super(itemView);
            duaSno = itemView.findViewById(R.id.q_no);
            duaTitle = itemView.findViewById(R.id.q_text);
            circularImage = itemView.findViewById(R.id.circular_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // getLayoutPosition gives the row's position as currently laid out, which
                        // the listener uses as the index into the shown list.
                        clickListener.itemClicked(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerAdapter.HeaderHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        final View view = inflater.inflate(R.layout.item_header, viewGroup, false);
        return new RecyclerAdapter.HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder headerHolder, int i) {
        Typeface typeFace;
        // Header fonts differ from row fonts and are also chosen by the stored language.
        if (localLanguageType.equals("ar"))
            typeFace = FontCache.getTypeface("fonts/Ruqaa.ttf", context);
        else
            typeFace = FontCache.getTypeface("fonts/DroidNaskh-Regular.ttf", context);
        headerHolder.header.setTypeface(typeFace);
        // The group for the first row gets no visible header or dividers. Header text switches at
        // 51, where getHeaderId starts the second group.
        if (i == 0) {
            headerHolder.header.setVisibility(View.GONE);
            headerHolder.v2.setVisibility(View.GONE);
            headerHolder.v1.setVisibility(View.GONE);
        } else if (i < 51) {
            headerHolder.header.setText(R.string.header1);
        } else
            headerHolder.header.setText(R.string.header2);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that return the same id share one header. Position 0 gets 0, positions 1 through 50
        // get 2, and positions from 51 on get 51; for example, position 30 returns 2.
        if (position < 1) return 0;
        else if (position < 51)
            return 2;
        else
            return 51;
    }

    // Holds the header text and the dividers above and below it, which onBindHeaderViewHolder
    // hides for the first group.
    static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView header;
        public View v1;
        public View v2;

        public HeaderHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            v1 = itemView.findViewById(R.id.topDivider);
            v2 = itemView.findViewById(R.id.bottomDivider);
        }
    }

}
