/*
 * Lists the title of each given item, one row each, in the secondary text color, and reports a row
 * tap to an optional listener with that row's position. The adapter keeps the caller's list object
 * itself rather than a copy, and it reads the listener at tap time, so setClickListener may be
 * called before or after rows exist.
 */
package com.dalvotra.al_mabadi_ul_mufeedah.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvotra.al_mabadi_ul_mufeedah.R;
import com.dalvotra.al_mabadi_ul_mufeedah.models.DataView;

import java.util.ArrayList;

public class RecyclerAdapterNames extends RecyclerView.Adapter<RecyclerAdapterNames.MyViewHolder> {
    ArrayList<DataView> namesArrayList = new ArrayList<>();
    private String TAG = "Sample.tag";
    LayoutInflater inflater;
    Context context;
    SharedPreferences preferences;
    private ClickListener clickListener;
    Configuration config;

    public RecyclerAdapterNames(Context context, ArrayList<DataView> data) {
        inflater = LayoutInflater.from(context);
        namesArrayList = data;
        this.context = context;
        preferences = context.getSharedPreferences("sMufeedhaFile", Context.MODE_PRIVATE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View mView = inflater.inflate(R.layout.names_single_item_main, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapterNames.MyViewHolder holder, int position)
    {
        processNormal(holder,position);
    }

    private void processNormal(final RecyclerAdapterNames.MyViewHolder holder, final int position)
    {
        // Only the title is bound; the color is set again on every bind, so a recycled row takes
        // the same color as a new one.
        holder.duaTitle.setText(namesArrayList.get(position).getTitle());
        holder.duaTitle.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
    }

    @Override
    public int getItemCount()
    {
        return namesArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView duaTitle;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            duaTitle = itemView.findViewById(R.id.q_text);
            // Taps made before a listener is set are ignored; the reported layout position can
            // differ from the adapter position while updates are pending.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (clickListener != null)
                        clickListener.nameClicked(view, getLayoutPosition());
                }
            });
        }
    }

    public void setClickListener(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Callback for row taps; position indexes the list passed to the constructor.
     */
    public interface ClickListener
    {
        void nameClicked(View v, int position);
    }
}
