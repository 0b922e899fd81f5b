/*
 * Adapter that shows an int array of colours as swatches, painting each ImageView's background and
 * reporting taps by position. addAll replaces the whole array; until then the array is empty, so
 * no rows show.
 */
package com.elrero.quotescreater.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrero.quotescreater.R;

/**
 * Colour swatches; a tap reports the swatch's position. The type names the caller's use ("font").
 */
public class fontColorAdaptor extends RecyclerView.Adapter<fontColorAdaptor.ViewHolder> {

    Context mcontext;
    RecyclerViewClickListener clickListener;
    /**
     * The array starts empty rather than null, so getItemCount is 0 before addAll is called.
     */
    int[] colorArr = new int[0];

    public interface RecyclerViewClickListener {
        void onClick(int position);
    }

    public fontColorAdaptor(String type, Context mcontext, RecyclerViewClickListener clickListener) {
        this.mcontext = mcontext;
        this.clickListener = clickListener;
    }

    /**
     * The caller's array is stored as it is, not copied, so later changes to it appear on the next
     * rebind.
     */
    public void addAll(int[] colors) {
        colorArr = colors;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The colours are ARGB ints, and setBackgroundColor fills the view behind any image it
        // holds.
        holder.imageView.setBackgroundColor(colorArr[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reports the position captured at bind time; for example, tapping the third
                // swatch reports 2.
                clickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorArr.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.itemImg);
        }
    }
}
