package com.elrero.quotescreater.adaptar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrero.quotescreater.R;

import java.util.List;

/**
 * Shows a sample text row in each typeface of fontArr and reports the tapped row's index to
 * ItemListener.
 */
public class fonttypeadaptor extends RecyclerView.Adapter<fonttypeadaptor.ViewHolder> {

    Context mcontext;
    ItemListener itemListener;
    List<Typeface> fontArr;

    public interface ItemListener {
        void onItemClick(Integer position);
    }

    public fonttypeadaptor(Context mcontext, List<Typeface> fontArr, ItemListener itemListener) {
        this.mcontext = mcontext;
        this.fontArr = fontArr;
        this.itemListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.font_style_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView.setText("Your quote " + (position + 1));
        holder.textView.setTypeface(fontArr.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontArr.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_view);
        }
    }
}
