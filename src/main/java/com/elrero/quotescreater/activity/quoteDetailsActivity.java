/*
 * Shows one home grid image, taking its URL from the imgURL extra, with Glide showing a
 * placeholder until the image loads. The Up arrow acts as back.
 */
package com.elrero.quotescreater.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrero.quotescreater.Base.BaseActivity;
import com.elrero.quotescreater.R;

/**
 * Shows the home grid image passed in the "imgURL" extra.
 */
public class quoteDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_details);
        showToolBar(true, getString(R.string.app_name));
        ImageView detailImg = findViewById(R.id.detailImg);
        Glide.with(this).load(getIntent().getStringExtra("imgURL")).placeholder(R.drawable.place_holder).into(detailImg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled by showToolBar(true, ...) arrives as android.R.id.home and is
        // routed to back navigation. Every other item gets the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
