/*
 * Launcher screen that either shows the home grid at once or fetches its data first. onCreate
 * wires the create button to the editor, then reads the cached JSON under
 * config.selectedCatResponse: a non-empty value shows menuFragment straight away, and an empty or
 * missing one starts getCatResponse. The fetch stores the body as JSON and only then shows the
 * menu. The interstitial helper is initialised before any of this.
 */
package com.elrero.quotescreater.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrero.quotescreater.Base.BaseActivity;
import com.elrero.quotescreater.R;
import com.elrero.quotescreater.ads.InterstrialUtils;
import com.elrero.quotescreater.fragments.menuFragment;
import com.elrero.quotescreater.response.homecatresponse;
import com.elrero.quotescreater.utils.DisplayUtil;
import com.elrero.quotescreater.utils.config;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: sets up the ads, makes sure the home categories are cached, shows the home grid
 * (menuFragment) and opens the editor from its button.
 */
public class homeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        showToolBar(false, getString(R.string.app_name));
        InterstrialUtils.getSharedInstance().init(this);

        findViewById(R.id.createBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(homeActivity.this, quoteCreateActivity.class));
            }
        });

        // nullSafe turns a missing value into an empty string, so "never fetched" and "stored as
        // empty" both take the fetch path.
        if (DisplayUtil.nullSafe(DisplayUtil.getPref(this, config.selectedCatResponse, "")).isEmpty()) {
            getCatResponse();
        } else {
            showMenu();
        }
    }

    /** Fetches the home categories once and caches them, as the editor does for backgrounds. */
    private void getCatResponse() {
        if (checkConnection()) {
            showDialog();
            // This callback runs on the main thread, so dismissing the dialog and committing the
            // fragment can happen inside it.
            requestAPI.getHomeCategoryResponse().enqueue(new Callback<homecatresponse>() {
                @Override
                public void onResponse(Call<homecatresponse> call, Response<homecatresponse> response) {
                    dismissDialog();
                    // An error status gives a null body, so nothing is cached and no menu is
                    // shown. The next launch then fetches again.
                    if (response.body() != null) {
                        DisplayUtil.setPref(homeActivity.this, config.selectedCatResponse, new Gson().toJson(response.body()));
                        showMenu();
                    }
                }

                @Override
                public void onFailure(Call<homecatresponse> call, Throwable t) {
                    // On failure nothing is cached, and the container stays without a fragment.
                    dismissDialog();
                }
            });
        } else {
            showNoInternetDialog();
        }
    }

    private void showMenu() {
        // replace is used rather than add, so calling this twice does not stack a second
        // menuFragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new menuFragment()).commit();
    }
}
