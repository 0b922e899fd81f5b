/*
 * RecyclerView adapter for the editor's background strip. Callers append server image entries with
 * addAll, each row loads its URL through Glide with a placeholder, and a tap passes that same URL
 * to the BgClickListener given at construction. The list only grows here; bgFlatGradAdaptor clears
 * it first to replace the contents.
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
import com.elrero.quotescreater.response.backgroundresponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's strip of background thumbnails; a tap reports that image's URL.
 */
public class bgAdaptar extends RecyclerView.Adapter<bgAdaptar.ViewHolder> {

    Context mcontext;
    BgClickListener bgClickListener;
    /**
     * The list is package-visible so that bgFlatGradAdaptor can clear it. It starts empty, so the
     * strip shows no rows until addAll is called.
     */
    List<backgroundresponse.BackgroundCategoryImagesList> bgArr = new ArrayList<>();

    public interface BgClickListener {
        void onClick(String url);
    }

    public bgAdaptar(Context mcontext, BgClickListener bgClickListener) {
        this.mcontext = mcontext;
        this.bgClickListener = bgClickListener;
    }

    /**
     * This appends rather than replaces, and notifyDataSetChanged then rebinds every row. Passing
     * the same list twice shows every image twice.
     */
    public void addAll(List<backgroundresponse.BackgroundCategoryImagesList> list) {
        bgArr.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // url is captured on each bind, so a click reports the URL of the entry currently bound to
        // this holder, not one from an earlier bind.
        String url = bgArr.get(position).getBackgroundCategoryImages();
        Glide.with(mcontext).load(url).placeholder(R.drawable.place_holder).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgClickListener.onClick(url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bgArr.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.itemImg);
        }
    }
}
