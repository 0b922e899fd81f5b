package com.elrero.quotescreater.adaptar;

import android.content.Context;

import com.elrero.quotescreater.response.backgroundresponse;

import java.util.List;

/**
 * Plain and gradient background swatches; a tap reports that image's URL. The type names the
 * caller's use ("background"); the swatches look the same for every type.
 */
public class bgFlatGradAdaptor extends bgAdaptar {

    public interface RecyclerViewClickListener {
        void onClick(String path);
    }

    public bgFlatGradAdaptor(String type, Context mcontext, RecyclerViewClickListener clickListener) {
        super(mcontext, clickListener::onClick);
    }

    /** Replaces the shown list: the dialog's tabs swap plain and gradient swatches. */
    @Override
    public void addAll(List<backgroundresponse.BackgroundCategoryImagesList> list) {
        bgArr.clear();
        super.addAll(list);
    }
}
