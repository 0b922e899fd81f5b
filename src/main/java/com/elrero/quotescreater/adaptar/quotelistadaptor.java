/*
 * Adapts a list of strings to a RecyclerView. Each entry gets one inflated font_style_item row
 * with the string shown in its txt_view, and a tap hands the row's position to the ItemListener
 * given at construction. The list reference is stored and read on every bind and count, not
 * copied.
 */
package com.elrero.quotescreater.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrero.quotescreater.R;

import java.util.List;

public class quotelistadaptor extends RecyclerView.Adapter<quotelistadaptor.ViewHolder> {

    Context mcontext;
    ItemListener itemListener;
    List<String> quoteArr;

    public interface ItemListener {
        void onItemClick(Integer position);
    }

    public quotelistadaptor(Context mcontext, List<String> quoteArr, quotelistadaptor.ItemListener itemListener) {
        this.quoteArr =  quoteArr;
        this.mcontext = mcontext;
        this.itemListener = itemListener;
    }

    @Override
    public quotelistadaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mcontext).inflate(R.layout.font_style_item, parent, false);

        return new quotelistadaptor.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(quotelistadaptor.ViewHolder holder, final int position) {
        holder.textView.setText(quoteArr.get(position));
        // The position is captured when the row is bound, so the listener receives the index the
        // row had at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list size, so changes to the list appear once the
        // adapter is notified.
        return quoteArr.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_view);
        }
    }
}
