/*
 * RecyclerView adapter for the home grid. Callers append category image entries with addAll, each
 * cell loads its URL through Glide with a placeholder into the home_item layout, and a tap passes
 * both the URL and the cell's position to the listener given at construction.
 */
package com.elrero.quotescreater.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrero.quotescreater.R;
import com.elrero.quotescreater.response.homecatresponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The home grid's images; a tap reports the image URL and its position.
 */
public class homeAdaptar extends RecyclerView.Adapter<homeAdaptar.ViewHolder> {

    Context mcontext;
    OnRecyclerViewItemClickListener itemClickListener;
    /**
     * The list starts empty and grows only through addAll, so the grid shows no cells before the
     * first call.
     */
    List<homecatresponse.CategoryImagesList> imgArr = new ArrayList<>();

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(String imageurl, int position);
    }

    public homeAdaptar(Context mcontext, OnRecyclerViewItemClickListener itemClickListener) {
        this.mcontext = mcontext;
        this.itemClickListener = itemClickListener;
    }

    /**
     * This appends rather than replaces, so calling it twice with the same list shows every image
     * twice. notifyDataSetChanged rebinds all cells.
     */
    public void addAll(List<homecatresponse.CategoryImagesList> list) {
        imgArr.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.home_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The URL is read on each bind and captured by the click listener below, so a tap reports
        // what this holder currently shows.
        String url = imgArr.get(position).getCategoryImage();
        Glide.with(mcontext).load(url).placeholder(R.drawable.place_holder).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the URL and the bind-time position are passed; for example, tapping the
                // first cell reports its URL and 0.
                itemClickListener.onItemClick(url, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgArr.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.homeImg);
        }
    }
}
