/*
 * Shows the images of the currently selected category in a two-column staggered grid. The category
 * list comes from the JSON cached in preferences under config.selectedCatResponse and is parsed
 * with Gson. The entry at the saved config.selectedcat index, default 0, is chosen, and its images
 * are shuffled and handed to homeAdaptar. Tapping an image opens quoteDetailsActivity with the
 * image URL and its position.
 */
package com.elrero.quotescreater.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elrero.quotescreater.Base.BaseFragment;
import com.elrero.quotescreater.R;
import com.elrero.quotescreater.activity.quoteDetailsActivity;
import com.elrero.quotescreater.adaptar.homeAdaptar;
import com.elrero.quotescreater.response.homecatresponse;
import com.elrero.quotescreater.utils.DisplayUtil;
import com.elrero.quotescreater.utils.config;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

public class menuFragment extends BaseFragment {

    homeAdaptar homeAdap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_menu_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String catlist = DisplayUtil.getPref(getActivity(), config.selectedCatResponse,"");
        homecatresponse catListParser = new Gson().fromJson(catlist,homecatresponse.class);
        // The saved index must lie inside the cached category list, or get throws.
        homecatresponse.CategoryList catData = catListParser.getCategoryList().get(pref.getInt(config.selectedcat,0));
        List<homecatresponse.CategoryImagesList> imgArr = catData.getCategoryImagesList();
        // Shuffling works in place on the parsed list, so the order differs each time the view is
        // created.
        Collections.shuffle(imgArr);

        RecyclerView recyclerView = view.findViewById(R.id.imgList);
        homeAdap = new homeAdaptar(getActivity(), new homeAdaptar.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(String imageurl,int position) {
                Intent i = new Intent(getActivity(),quoteDetailsActivity.class);
                i.putExtra("imgURL",imageurl);
                i.putExtra("position",position);
                startActivity(i);

            }
        });
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)); // set LayoutManager to RecyclerView

        recyclerView.setHasFixedSize(true);
        // With nested scrolling turned off, the grid does not pass its scroll gestures on to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(homeAdap);
        homeAdap.addAll(imgArr);
    }
}
