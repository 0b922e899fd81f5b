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
 * Plain and gradient background swatches; a tap reports that image's URL. The type names the
 * caller's use ("background"); the swatches look the same for every type.
 */
public class bgFlatGradAdaptor extends RecyclerView.Adapter<bgFlatGradAdaptor.ViewHolder> {

    Context mcontext;
    RecyclerViewClickListener clickListener;
    List<backgroundresponse.BackgroundCategoryImagesList> bgArr = new ArrayList<>();

    public interface RecyclerViewClickListener {
        void onClick(String path);
    }

    public bgFlatGradAdaptor(String type, Context mcontext, RecyclerViewClickListener clickListener) {
        this.mcontext = mcontext;
        this.clickListener = clickListener;
    }

    /** Replaces the shown list: the dialog's tabs swap plain and gradient swatches. */
    public void addAll(List<backgroundresponse.BackgroundCategoryImagesList> list) {
        bgArr.clear();
        bgArr.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String path = bgArr.get(position).getBackgroundCategoryImages();
        Glide.with(mcontext).load(path).placeholder(R.drawable.place_holder).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(path);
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
