/*
 * Builds one square quote image, a background picture with a single rotatable text view over it,
 * edits it through popups and bottom sheets, then saves it to the public Pictures folder or shares
 * it. onCreate loads 33 bundled typefaces and the quote list from the database for the stored
 * language key. It also wires each toolbar button to show an interstitial and pass its editor as
 * the ad-close callback. Background data comes from a cached JSON preference, fetched through the
 * API and cached when missing, and feeds both the background strip and the colour dialog. Every
 * editor writes straight to the shared views newEditText or centerImg, and getfinalBitmap renders
 * center_layout, so saving and sharing capture whatever those views currently show.
 */
package com.elrero.quotescreater.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.agilie.RotatableTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrero.quotescreater.Base.BaseActivity;
import com.elrero.quotescreater.R;
import com.elrero.quotescreater.adaptar.bgAdaptar;
import com.elrero.quotescreater.adaptar.bgFlatGradAdaptor;
import com.elrero.quotescreater.adaptar.fontColorAdaptor;
import com.elrero.quotescreater.adaptar.fonttypeadaptor;
import com.elrero.quotescreater.adaptar.quotelistadaptor;
import com.elrero.quotescreater.ads.InterstrialUtils;
import com.elrero.quotescreater.gesture.DoubleClick;
import com.elrero.quotescreater.gesture.DoubleClickListener;
import com.elrero.quotescreater.response.backgroundresponse;
import com.elrero.quotescreater.sqlite.DatabaseAccess;
import com.elrero.quotescreater.utils.DisplayUtil;
import com.elrero.quotescreater.utils.commomCallback;
import com.elrero.quotescreater.utils.config;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity holding the editable quote canvas; newEditText is created by addTextButton at the end
 * of onCreate, and every handler that touches it reads it only when tapped, after that point.
 */
public class quoteCreateActivity extends BaseActivity {
    /**
     * Typefaces in asset order; the font picker's click position indexes straight into this list,
     * and index 1 is the face the text view starts with.
     */
    List<Typeface> fontArr;

    /**
     * The one text view on the canvas; created by addTextButton, read by the save and share checks
     * and written by every text editor.
     */
    RotatableTextView newEditText;
    /**
     * Toolbar button containers; each one opens a single editor from an interstitial's close
     * callback.
     */
    LinearLayout overlay_layout, shadow_layout, fontcolor_layout, style_layout, background_layout, quotelist_layout;
    /**
     * Background image view; Glide, Picasso and the overlay slider all write to it, and its alpha
     * is what the overlay sheet reads back.
     */
    ImageView centerImg;
    /**
     * Square canvas container sized to the screen width; its rendering is what gets saved or
     * shared.
     */
    RelativeLayout center_layout;
    /**
     * Request code for the gallery picker, matched in onActivityResult to send the picked image on
     * to cropping.
     */
    private final int SELECT_FILE = 2;

    /**
     * Horizontal strip of background thumbnails that setData fills from category index 1 of the
     * cached response.
     */
    RecyclerView bgRv;
    bgAdaptar bgAda;

    /**
     * Opened once in onCreate before getQuotes is called.
     */
    DatabaseAccess databaseAccess;
    /**
     * Quotes for the selected language; the shuffle button and the quote list popup both index
     * into it.
     */
    List<String> statusArr;
    /**
     * Index of the quote last placed by the shuffle button; it is incremented before use, so the
     * first shuffle shows index 1, and it wraps to 0 after the last entry. It persists across
     * popups.
     */
    int number = 0;
    /**
     * True while the plain tab of the colour dialog is showing, false on the gradient tab; reset
     * to true each time the dialog opens.
     */
    boolean isFlat = true;

    /**
     * Order matters here: bgAda must be attached before setData fills it, and addTextButton runs
     * last to create newEditText, which the download, share and editor handlers read when tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotecreate);
        showToolBar(true, getResources().getString(R.string.quote_create));

        fontArr = new ArrayList<>();

        // The order of this list is significant: fonttypeadaptor receives it and its click
        // position is used as an index here, so reordering changes which face each row applies.
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font1.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font2.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font3.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font4.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font5.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font6.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font7.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font8.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font9.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font10.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font11.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font12.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font13.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font14.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font15.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font16.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font17.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font18.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font19.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font20.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font21.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font22.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font23.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font24.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font25.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font26.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font27.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font28.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font29.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font30.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font31.otf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font32.ttf"));
        fontArr.add(Typeface.createFromAsset(getAssets(), "fonts/font33.otf"));


        // The database is opened before getQuotes; the language key stored in preferences, default
        // 0, picks which quotes fill statusArr.
        databaseAccess = DatabaseAccess.getInstance(quoteCreateActivity.this);
        databaseAccess.open();

        statusArr = databaseAccess.getQuotes(pref.getInt(config.selecteddlan, 0));


        centerImg = findViewById(R.id.centerImg);
        center_layout = findViewById(R.id.center_layout);
        bgRv = findViewById(R.id.bgRv);
        quotelist_layout = findViewById(R.id.quotelist_layout);
        background_layout = findViewById(R.id.background_layout);
        style_layout = findViewById(R.id.style_layout);
        fontcolor_layout = findViewById(R.id.fontcolor_layout);
        shadow_layout = findViewById(R.id.shadow_layout);
        overlay_layout = findViewById(R.id.overlay_layout);

        // Width and height are both set to the screen width, making the canvas square; a 1080 px
        // wide screen gives a 1080 by 1080 canvas, and so a bitmap of that size before
        // watermarking.
        center_layout.getLayoutParams().width = DisplayUtil.getScreenWidth(quoteCreateActivity.this);
        center_layout.getLayoutParams().height = DisplayUtil.getScreenWidth(quoteCreateActivity.this);

        // The six tool buttons share one pattern: show an interstitial with flag false and open
        // the tool from the ad-close callback, so the tool appears only when InterstrialUtils
        // invokes that callback.
        quotelist_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstrialUtils.getSharedInstance().showInterstrialAd(quoteCreateActivity.this, false, new InterstrialUtils.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        showQuoteEditPopup();
                    }
                });

            }
        });

        background_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstrialUtils.getSharedInstance().showInterstrialAd(quoteCreateActivity.this, false, new InterstrialUtils.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        openBackgroud();
                    }
                });
            }
        });
        style_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstrialUtils.getSharedInstance().showInterstrialAd(quoteCreateActivity.this, false, new InterstrialUtils.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        opentextStyle();
                    }
                });

            }
        });
        fontcolor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstrialUtils.getSharedInstance().showInterstrialAd(quoteCreateActivity.this, false, new InterstrialUtils.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        openFontColor();
                    }
                });
            }
        });
        shadow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstrialUtils.getSharedInstance().showInterstrialAd(quoteCreateActivity.this, false, new InterstrialUtils.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        openFontShadow();
                    }
                });

            }
        });
        overlay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstrialUtils.getSharedInstance().showInterstrialAd(quoteCreateActivity.this, false, new InterstrialUtils.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        overlayLayout();
                    }
                });

            }
        });

        // Tapping a strip thumbnail shows the progress dialog and loads its URL into centerImg;
        // both listener methods dismiss the dialog, so success and failure both close it, and
        // returning false lets Glide still deliver the image or error drawable to the target.
        bgAda = new bgAdaptar(getActivity(), url -> {
            showDialog();
            Glide.with(quoteCreateActivity.this)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            dismissDialog();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            dismissDialog();
                            return false;
                        }
                    }).into(centerImg);

        });
        // Horizontal, fixed-size strip: item changes don't make the RecyclerView re-measure
        // itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        bgRv.setLayoutManager(layoutManager);
        bgRv.setHasFixedSize(true);
        bgRv.setAdapter(bgAda);

        ImageView download_icon = findViewById(R.id.download_icon);

        ImageView share_icon = findViewById(R.id.share_icon);
        // Download and share both refuse an empty quote with a toast; otherwise the write-storage
        // request decides the action, false meaning save and true meaning share.
        download_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
                if (newEditText.getText().toString().isEmpty()) {
                    Toast.makeText(quoteCreateActivity.this, "Please create your quote by adding some text.", Toast.LENGTH_LONG).show();
                } else {
                    requestStoragePermission(false);
                }
            }
        });

        share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
                if (newEditText.getText().toString().isEmpty()) {
                    Toast.makeText(quoteCreateActivity.this, "Please create your quote by adding some text.", Toast.LENGTH_LONG).show();
                } else {
                    requestStoragePermission(true);
                }
            }
        });
        // setData fills the background strip, fetching first if nothing is cached; addTextButton
        // then appends the text view to center_layout, so it is drawn above the background image.
        setData();
        addTextButton();
    }


    /**
     * Builds the background strip from the cached JSON in preferences. With no cache it delegates
     * to getBgImgResponse, which stores the body and calls back here. With a cache it takes
     * category index 1, shuffles it in place, hands it to bgAda and loads the first shuffled entry
     * into centerImg under the progress dialog, so each launch opens on a random background from
     * that category.
     */
    private void setData() {
        String response = DisplayUtil.nullSafe(DisplayUtil.getPref(quoteCreateActivity.this, config.selectedBGResponse, ""));
        if (response.isEmpty()) {
            getBgImgResponse();
        } else {
            backgroundresponse res = new Gson().fromJson(response, backgroundresponse.class);
            // Category index 1 supplies the strip; openBgAlertDialoge uses indexes 0 and 2 from
            // the same list.
            List<backgroundresponse.BackgroundCategoryImagesList> backgroundArr = res.getBackgroundCategoryList().get(1).getBackgroundCategoryImagesList();

            // Shuffling before addAll and before get(0) keeps the strip and the initial background
            // in step: the first thumbnail is the picture shown.
            Collections.shuffle(backgroundArr);
            bgAda.addAll(backgroundArr);
            showDialog();
            Glide.with(quoteCreateActivity.this)
                    .load(backgroundArr.get(0).getBackgroundCategoryImages())
                    .placeholder(R.drawable.place_holder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            dismissDialog();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            dismissDialog();
                            return false;
                        }
                    }).into(centerImg);
        }
    }

    /**
     * Fetches the background catalogue through the inherited requestAPI only when checkConnection
     * passes; otherwise it shows the no-internet dialog and caches nothing, so setData and
     * openBgAlertDialoge try again on their next call.
     */
    private void getBgImgResponse() {
        if (checkConnection()) {
            showDialog();
            requestAPI.getBackgroundResponse().enqueue(new Callback<backgroundresponse>() {
                @Override
                public void onResponse(Call<backgroundresponse> call, Response<backgroundresponse> response) {
                    dismissDialog();
                    // The body is cached before setData is called again, so the second pass finds
                    // a non-empty preference and builds the strip instead of fetching again. On
                    // failure or an error status (no body) only the dialog is dismissed and the
                    // strip stays empty.
                    if (response.body() != null) {
                        DisplayUtil.setPref(quoteCreateActivity.this, config.selectedBGResponse, new Gson().toJson(response.body()));
                        setData();
                    }
                }

                @Override
                public void onFailure(Call<backgroundresponse> call, Throwable t) {
                    dismissDialog();
                }
            });
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Inflates the rotatable text view with center_layout as parent but attachToRoot false, so the
     * params come back as RelativeLayout.LayoutParams and can take the CENTER_IN_PARENT rule
     * before addView attaches it. A double tap opens the edit popup; single taps do nothing.
     */
    private void addTextButton() {
        newEditText = (RotatableTextView) LayoutInflater.from(this).inflate(R.layout.view_autoresize_textview, center_layout, false);
        newEditText.setTypeface(fontArr.get(1));
        // The cast holds because inflate was given center_layout, a RelativeLayout, to generate
        // the params from; with a null parent getLayoutParams would return null.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newEditText.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        newEditText.setLayoutParams(params);
        center_layout.addView(newEditText);
        newEditText.requestLayout();

        newEditText.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }

            @Override
            public void onDoubleClick(View v) {
                showQuoteEditPopup();

            }
        }));
    }

    /**
     * Opens a full-screen, focusable popup with an edit field prefilled from the current quote.
     * Only the check button copies the field into newEditText, so the close button and dismissal
     * discard edits. Shuffle and the list button only change the field.
     */
    private void showQuoteEditPopup() {

        LayoutInflater layoutInflaterMain = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflaterMain.inflate(R.layout.quote_edit_layout, null);

        LinearLayout check_layout = popupView.findViewById(R.id.check_layout);
        LinearLayout delete_layout = popupView.findViewById(R.id.delete_layout);
        LinearLayout close_layout = popupView.findViewById(R.id.close_layout);
        ImageView suffle_image = popupView.findViewById(R.id.suffle_image);
        ImageView line_image = popupView.findViewById(R.id.line_image);

        EditText textET = popupView.findViewById(R.id.textET);

        // Focusable so the EditText can take the keyboard; the null background drawable leaves the
        // inflated layout to draw the whole backdrop.
        final PopupWindow pop = new PopupWindow(quoteCreateActivity.this);
        pop.setContentView(popupView);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(null);
        pop.showAtLocation(popupView, Gravity.TOP, 0, 0);
        if (!newEditText.getText().toString().isEmpty()) {
            textET.setText(newEditText.getText().toString());
        }


        check_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is ignored here, so confirming never blanks the quote; clearing
                // with delete_layout and confirming keeps the previous text.
                if (!textET.getText().toString().equals("")) {
                    newEditText.setText(textET.getText().toString());
                }
                pop.dismiss();
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textET.setText("");
            }
        });
        suffle_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 quotes and number at 0, successive clicks show indexes 1 and 2, then
                // number reaches 3, wraps to 0 and shows index 0.
                number += 1;
                if (number >= statusArr.size()) {
                    number = 0;
                }
                textET.setText(statusArr.get(number));
            }
        });
        line_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list popup reports back through the callback; its close button sends an
                // empty string, which also clears this field.
                openQuoteList(new commomCallback() {
                    @Override
                    public void onSuccess(String quote) {
                        textET.setText(quote);
                    }
                });
            }
        });
        close_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * Shows statusArr in a full-screen vertical list: a tapped row passes statusArr.get(position)
     * to the callback and closes, and the close button passes an empty string and closes. The
     * adapter and this lookup both use statusArr, so the reported position indexes the same list
     * that was displayed.
     */
    private void openQuoteList(commomCallback callback) {
        LayoutInflater layoutInflaterMain = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflaterMain.inflate(R.layout.quote_list_layout, null);

        RecyclerView listRv = popupView.findViewById(R.id.listRv);
        ImageView closebtn = popupView.findViewById(R.id.closebtn);

        final PopupWindow pop = new PopupWindow(this);
        pop.setContentView(popupView);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(null);
        pop.showAtLocation(popupView, Gravity.TOP, 0, 0);
        quotelistadaptor quoteAdaptar = new quotelistadaptor(this, statusArr, new quotelistadaptor.ItemListener() {
            @Override
            public void onItemClick(Integer position) {
                callback.onSuccess(statusArr.get(position));
                pop.dismiss();
            }
        });
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuccess("");
                pop.dismiss();
            }
        });

        listRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listRv.setAdapter(quoteAdaptar);
    }

    /**
     * Bottom sheet with two background sources: the gallery row goes through the read-storage
     * permission request to the picker and cropper, and the colour row opens openBgAlertDialoge.
     * The sheet is dismissed in both cases, before the dialog opens in the colour case.
     */
    private void openBackgroud() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.quote_bg_layout, null);
        LinearLayout gal_linear = sheetView.findViewById(R.id.gal_linear);
        LinearLayout color_linear = sheetView.findViewById(R.id.color_linear);
        gal_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
                mBottomSheetDialog.dismiss();
            }
        });
        color_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                openBgAlertDialoge();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    /**
     * Reads the cached background response; with none yet it fetches it (or shows the no internet
     * dialog) and opens nothing. Index 0 is gradients and index 2 is plain colours. The dialog
     * opens on the plain tab.
     */
    private void openBgAlertDialoge() {
        // Reset so the state matches the plain tab that every newly opened dialog starts on.
        isFlat = true;
        final String response = DisplayUtil.getPref(quoteCreateActivity.this, config.selectedBGResponse, "");
        backgroundresponse res = new Gson().fromJson(response, backgroundresponse.class);
        if (res == null) {
            getBgImgResponse();
            return;
        }
        final List<backgroundresponse.BackgroundCategoryImagesList> gradientArr = res.getBackgroundCategoryList().get(0).getBackgroundCategoryImagesList();
        final List<backgroundresponse.BackgroundCategoryImagesList> plainArr = res.getBackgroundCategoryList().get(2).getBackgroundCategoryImagesList();

        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.selctbg_layout);
        dialog.setCanceledOnTouchOutside(true);
        // The transparent window background and WRAP_CONTENT size leave only the inflated layout's
        // own shape visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView bgRecycler = window.findViewById(R.id.bgRv);

        LinearLayout plainLinear = window.findViewById(R.id.plainLinear);
        LinearLayout gradLinear = window.findViewById(R.id.gradLinear);
        View plainVw = window.findViewById(R.id.plainVw);
        View gradVw = window.findViewById(R.id.gradVw);

        // A pick from either tab closes the dialog and loads the chosen path into centerImg;
        // isFlat only records which tab is current.
        final bgFlatGradAdaptor bgFlatAdapter = new bgFlatGradAdaptor("background", quoteCreateActivity.this, new bgFlatGradAdaptor.RecyclerViewClickListener() {
            @Override
            public void onClick(String path) {
                dialog.dismiss();

                if (isFlat){
                    Glide.with(quoteCreateActivity.this).load(path).into(centerImg);
                }else {
                    Glide.with(quoteCreateActivity.this).load(path).into(centerImg);
                }
            }
        });

        // Starts on plain colours, matching isFlat = true; the tab buttons swap the list through
        // addAll.
        bgFlatAdapter.addAll(plainArr);

        // Five columns in a vertical grid; nested scrolling is off so the grid does not start
        // nested scrolls with a scrolling parent.
        bgRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false));
        bgRecycler.setNestedScrollingEnabled(false);
        bgRecycler.setItemAnimator(new DefaultItemAnimator());
        bgRecycler.setAdapter(bgFlatAdapter);

        plainLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlat = true;
                bgFlatAdapter.addAll(plainArr);
                // The selected tab gets a black indicator and the other is made transparent.
                plainVw.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                gradVw.setBackgroundColor(Color.TRANSPARENT);

            }
        });
        gradLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlat = false;
                bgFlatAdapter.addAll(gradientArr);
                gradVw.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                plainVw.setBackgroundColor(Color.TRANSPARENT);

            }
        });

        dialog.show();
    }

    /**
     * Asks for read access before opening the gallery picker. A grant opens the picker and a
     * permanent denial shows the settings dialog. An ordinary denial does nothing, so the next tap
     * runs the check again. The rationale callback continues straight to the system prompt.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        opengallary();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            // navigate user to app settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * ACTION_PICK on the external images collection, wrapped in a chooser; the result returns to
     * onActivityResult under SELECT_FILE.
     */
    private void opengallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Two-stage flow: a picked image under SELECT_FILE is sent to the cropper, and the crop result
     * under Crop.REQUEST_CROP is loaded into centerImg with Picasso. Any result other than
     * RESULT_OK, such as a cancelled pick or crop, leaves the background unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri selectedImage = data.getData();
                gotoCrop(selectedImage, false);
            } else if (requestCode == Crop.REQUEST_CROP) {
                Picasso.with(this).load(Crop.getOutput(data)).into(centerImg);
            }
        }
    }

    /**
     * Crops to a square so the picture fits the square canvas; the destination is a new cache file
     * named with the current time in milliseconds, so each crop writes a distinct file.
     */
    private void gotoCrop(Uri data, boolean isCircle) {

        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped" + System.currentTimeMillis()));
        Crop.of(data, destinationUri).asSquare().start(quoteCreateActivity.this);
    }

    /**
     * Bottom sheet with three tabs, style, font and spacing. Each tab shows one panel and makes
     * its indicator black while the other two go transparent. Every control writes directly to
     * newEditText, so changes take effect at once and there is no cancel. The rotation seek bar is
     * primed from the view's current rotation before its listener is attached.
     */
    private void opentextStyle() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.quote_textstyle_layout, null);
        View styleVw = sheetView.findViewById(R.id.styleVw);
        View fontVw = sheetView.findViewById(R.id.fontVw);
        View spaceVw = sheetView.findViewById(R.id.spaceVw);
        LinearLayout styleLayout = sheetView.findViewById(R.id.styleLayout);
        LinearLayout font_layout = sheetView.findViewById(R.id.font_layout);
        LinearLayout space_layout = sheetView.findViewById(R.id.space_layout);
        RecyclerView fontRv = sheetView.findViewById(R.id.fontRv);

        LinearLayout styleLinear = sheetView.findViewById(R.id.styleLinear);
        LinearLayout fontLinear = sheetView.findViewById(R.id.fontLinear);
        LinearLayout spaceLinear = sheetView.findViewById(R.id.spaceLinear);

        //TextStyle
        ImageView textSizeMinus = sheetView.findViewById(R.id.textSizeMinus);
        ImageView textSizePlus = sheetView.findViewById(R.id.textSizePlus);

        ImageView frameWisthMinus = sheetView.findViewById(R.id.frameWisthMinus);
        ImageView frameWisthPlus = sheetView.findViewById(R.id.frameWisthPlus);

        ImageView txtAlignLeft = sheetView.findViewById(R.id.txtAlignLeft);
        ImageView txtAlignCenter = sheetView.findViewById(R.id.txtAlignCenter);
        ImageView txtAlignRight = sheetView.findViewById(R.id.txtAlignRight);
        SeekBar rotateSeekBar = sheetView.findViewById(R.id.rotateSeekBar);
        ImageView lineSpaceMinus = sheetView.findViewById(R.id.lineSpaceMinus);
        ImageView lineSpacePlus = sheetView.findViewById(R.id.lineSpacePlus);

        styleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleLayout.setVisibility(View.VISIBLE);
                font_layout.setVisibility(View.GONE);
                space_layout.setVisibility(View.GONE);

                styleVw.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                fontVw.setBackgroundColor(Color.TRANSPARENT);
                spaceVw.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        fontLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleLayout.setVisibility(View.GONE);
                font_layout.setVisibility(View.VISIBLE);
                space_layout.setVisibility(View.GONE);

                fontVw.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                styleVw.setBackgroundColor(Color.TRANSPARENT);
                spaceVw.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        spaceLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleLayout.setVisibility(View.GONE);
                font_layout.setVisibility(View.GONE);
                space_layout.setVisibility(View.VISIBLE);

                spaceVw.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                styleVw.setBackgroundColor(Color.TRANSPARENT);
                fontVw.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // Font rows report their position, used as an index into fontArr, the same list the
        // adapter was given.
        fonttypeadaptor fontAdaptar = new fonttypeadaptor(this, fontArr, new fonttypeadaptor.ItemListener() {
            @Override
            public void onItemClick(Integer position) {
                newEditText.setTypeface(fontArr.get(position));
            }
        });



        textSizeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTextSize is in pixels; 3 is taken off in pixels before
                // DisplayUtil.getSpFromPixel converts the value, and setTextSize(float) reads its
                // argument in scaled-pixel units. The >= 0 check looks at the size before the
                // change.
                if (DisplayUtil.getSpFromPixel(quoteCreateActivity.this, newEditText.getTextSize()) >= 0) {
                    newEditText.setTextSize(DisplayUtil.getSpFromPixel(quoteCreateActivity.this, newEditText.getTextSize() - 3));
                }
            }
        });
        textSizePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same conversion as the minus button, with 3 pixels added instead of removed.
                if (DisplayUtil.getSpFromPixel(quoteCreateActivity.this, newEditText.getTextSize()) >= 0) {
                    newEditText.setTextSize(DisplayUtil.getSpFromPixel(quoteCreateActivity.this, newEditText.getTextSize() + 3));
                }
            }
        });

        // setGravity aligns text inside the view's own bounds, so its visible effect depends on
        // the frame width set by the width buttons.
        txtAlignLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newEditText.setGravity(Gravity.LEFT);
            }
        });
        txtAlignCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newEditText.setGravity(Gravity.CENTER);
            }
        });
        txtAlignRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newEditText.setGravity(Gravity.RIGHT);
            }
        });
        // Converts rotation in degrees to progress at 100 steps per full turn with integer maths:
        // 90 degrees gives 9000 / 360 = 25.
        int rotateProgress = (int) (newEditText.getRotation() * 100) / 360;
        rotateSeekBar.setProgress(rotateProgress);
        SeekBar.OnSeekBarChangeListener rotateListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Rotation is applied only when the thumb is released, not while dragging; integer
            // maths gives 3.6 degrees per step rounded down, e.g. progress 25 gives 90 degrees and
            // progress 33 gives 11880 / 100 = 118.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                newEditText.setRotation(seekBar.getProgress() * 360 / 100);
            }
        };
        rotateSeekBar.setOnSeekBarChangeListener(rotateListener);

        lineSpaceMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press moves the multiplier by 0.1 and sets the extra spacing to 1 pixel;
                // from 1.0, two presses of plus give 1.2.
                newEditText.setLineSpacing(1, newEditText.getLineSpacingMultiplier() - 0.1f);
            }
        });
        lineSpacePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newEditText.setLineSpacing(1, newEditText.getLineSpacingMultiplier() + 0.1f);
            }
        });

        frameWisthMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new width is taken from the current measured width, not the params, so the
                // view becomes a fixed pixel width after the first press; each press changes it by
                // 40 px and requestLayout applies the params.
                newEditText.getLayoutParams().width = newEditText.getWidth() - 40;
                newEditText.requestLayout();

            }
        });

        frameWisthPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newEditText.getLayoutParams().width = newEditText.getWidth() + 40;
                newEditText.requestLayout();


            }
        });

        fontRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fontRv.setAdapter(fontAdaptar);
        dialog.setContentView(sheetView);
        dialog.show();

    }

    /**
     * Bottom sheet with preset and custom tabs: preset swatches come from the fontcolorarr
     * resource and the custom slider reports any colour. Both write the text colour straight to
     * newEditText.
     */
    private void openFontColor() {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.quote_fontcolor_layout, null);

        View customVw = sheetView.findViewById(R.id.customVw);
        View presetVw = sheetView.findViewById(R.id.presetVw);

        RelativeLayout preset_layout = sheetView.findViewById(R.id.preset_layout);
        LinearLayout custom_layout = sheetView.findViewById(R.id.custom_layout);

        LinearLayout presetLinear = sheetView.findViewById(R.id.presetLinear);
        LinearLayout customLinear = sheetView.findViewById(R.id.customLinear);

        RecyclerView colorRv = sheetView.findViewById(R.id.colorRv);
        ColorSeekBar colorSlider = sheetView.findViewById(R.id.colorSlider);

        final int[] colorArr = getResources().getIntArray(R.array.fontcolorarr);
        // The adaptor's click hands back an int that is used as an index into colorArr, so it must
        // refer to the same array passed to addAll.
        final fontColorAdaptor colorAdaptor = new fontColorAdaptor("font", quoteCreateActivity.this, new fontColorAdaptor.RecyclerViewClickListener() {
            @Override
            public void onClick(int color) {
                newEditText.setTextColor(colorArr[color]);
            }
        });
        colorAdaptor.addAll(colorArr);

        // Two rows laid out horizontally, so swatches scroll sideways.
        colorRv.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
        colorRv.setNestedScrollingEnabled(false);
        colorRv.setItemAnimator(new DefaultItemAnimator());
        colorRv.setAdapter(colorAdaptor);
        // Every slider change applies at once, unlike the shadow offset and rotation seek bars,
        // which apply on release.
        colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                newEditText.setTextColor(color);
            }
        });

        presetLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom_layout.setVisibility(View.GONE);
                preset_layout.setVisibility(View.VISIBLE);

                presetVw.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                customVw.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        customLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preset_layout.setVisibility(View.GONE);
                custom_layout.setVisibility(View.VISIBLE);

                customVw.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                presetVw.setBackgroundColor(Color.TRANSPARENT);
            }
        });


        dialog.setContentView(sheetView);
        dialog.show();
    }

    /**
     * Bottom sheet editing the text shadow through three seek bars, radius, horizontal offset and
     * vertical offset, plus a colour slider. setShadowLayer sets radius, offsets and colour
     * together. Every handler therefore rebuilds the whole shadow from all four controls, so
     * moving one control keeps the others' values.
     */
    private void openFontShadow() {

        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.quote_shadow_layout, null);

        View shadowSizeVw = sheetView.findViewById(R.id.shadowSizeVw);
        View shadowColorVw = sheetView.findViewById(R.id.shadowColorVw);

        LinearLayout presetLinear = sheetView.findViewById(R.id.presetLinear);
        LinearLayout customLinear = sheetView.findViewById(R.id.customLinear);

        LinearLayout shadowSize_layout = sheetView.findViewById(R.id.shadowSize_layout);
        LinearLayout shadowColor_layout = sheetView.findViewById(R.id.shadowColor_layout);
        SeekBar widthSeekbar = sheetView.findViewById(R.id.widthSeekbar);
        SeekBar ltorSeekbar = sheetView.findViewById(R.id.ltorSeekbar);
        SeekBar ttodSeekbar = sheetView.findViewById(R.id.ttodSeekbar);

        ColorSeekBar colorSlider = sheetView.findViewById(R.id.colorSlider);

        presetLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowColor_layout.setVisibility(View.GONE);
                shadowSize_layout.setVisibility(View.VISIBLE);

                shadowSizeVw.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                shadowColorVw.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        customLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowSize_layout.setVisibility(View.GONE);
                shadowColor_layout.setVisibility(View.VISIBLE);

                shadowColorVw.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                shadowSizeVw.setBackgroundColor(Color.TRANSPARENT);
            }
        });


        // Bars are primed from the current shadow, with radius 25 mapping to progress 100 and
        // offsets 50 mapping to 100; e.g. radius 5 gives 500 / 25 = 20 and dx 10 gives 1000 / 50 =
        // 20.
        int widthProgress = (int) (newEditText.getShadowRadius() * 100) / 25;
        int ltorProgress = (int) (newEditText.getShadowDx() * 100) / 50;
        int ttodProgress = (int) (newEditText.getShadowDy() * 100) / 50;
        widthSeekbar.setProgress(widthProgress);
        ltorSeekbar.setProgress(ltorProgress);
        ttodSeekbar.setProgress(ttodProgress);

        widthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The arithmetic is done in integers before being stored as float, so results
                // round down: progress 50 gives 50 × 25 / 100 = 12, and offset progress 33 gives
                // 33 × 50 / 100 = 16.
                float shadowRadius = progress * 25 / 100;
                float ltorValue = (ltorSeekbar.getProgress() * 50) / 100;
                float ttodValue = (ttodSeekbar.getProgress() * 50) / 100;
                // The colour is read from the slider, so the shadow takes the slider's current
                // colour even if the colour tab is never opened.
                newEditText.setShadowLayer(shadowRadius, ltorValue, ttodValue, colorSlider.getColor(true));
            }
        });
        ltorSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float shadowRadius = (widthSeekbar.getProgress() * 25) / 100;
                float ltorValue = (seekBar.getProgress() * 50) / 100;
                float ttodValue = (ttodSeekbar.getProgress() * 50) / 100;
                newEditText.setShadowLayer(shadowRadius, ltorValue, ttodValue, colorSlider.getColor(true));
            }
        });
        ttodSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float shadowRadius = (widthSeekbar.getProgress() * 25) / 100;
                float ltorValue = (ltorSeekbar.getProgress() * 50) / 100;
                float ttodValue = (seekBar.getProgress() * 50) / 100;
                newEditText.setShadowLayer(shadowRadius, ltorValue, ttodValue, colorSlider.getColor(true));
            }
        });

        // Colour changes apply live, using the colour passed to the callback together with the
        // current positions of the three bars.
        colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                float shadowRadius = (widthSeekbar.getProgress() * 25) / 100;
                float ltorValue = (ltorSeekbar.getProgress() * 50) / 100;
                float ttodValue = (ttodSeekbar.getProgress() * 50) / 100;
                newEditText.setShadowLayer(shadowRadius, ltorValue, ttodValue, color);
            }
        });

        dialog.setContentView(sheetView);
        dialog.show();
    }

    /**
     * Adjusts centerImg's alpha from a seek bar: progress 0 is fully opaque and each step fades it
     * by one percent, applied when the thumb is released.
     */
    private void overlayLayout() {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.quote_overlay_layout, null);

        final SeekBar overlaySeek = sheetView.findViewById(R.id.overlaySB);
        // Inverse of the release handler: alpha 0.7 gives -round(-30) = 30, and progress 30 maps
        // back to 1 - 0.30 = 0.7.
        overlaySeek.setProgress(-Math.round((centerImg.getAlpha() - 1) * 100));
        overlaySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = overlaySeek.getProgress();
                float alpha = 1.00f - (progress / 100.00f);
                centerImg.setAlpha(alpha);
            }
        });
        dialog.setContentView(sheetView);
        dialog.show();
    }

    /**
     * Write access gates both outputs. Sharing renders the canvas now and sends it as a stream
     * from DisplayUtil.convertbitmaptoUri, with promo text holding the app's store page address
     * built from getPackageName. Saving hands SaveTask a file named by the current time under a
     * folder named after the app. A permanent denial opens the settings dialog; an ordinary denial
     * does nothing.
     */
    private void requestStoragePermission(boolean isShare) {
        Dexter.withActivity(quoteCreateActivity.this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        if (isShare) {
                            String shareText = "Create your best quote image using this quotes editor app." + " \n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            share.putExtra(Intent.EXTRA_TEXT, shareText);
                            share.putExtra(Intent.EXTRA_STREAM, DisplayUtil.convertbitmaptoUri(quoteCreateActivity.this, getfinalBitmap()));
                            startActivity(Intent.createChooser(share, "Share via"));
                        } else {
                            // Millisecond names keep successive saves apart, e.g. two saves a
                            // second apart write different files.
                            String timeStamp = System.currentTimeMillis() + ".jpg";
                            new SaveTask(getResources().getString(R.string.app_name), timeStamp, null).execute();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            // navigate user to app settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Renders center_layout through its drawing cache, takes a bitmap from that cache before
     * destroyDrawingCache runs, and returns DisplayUtil.addWatermark applied to it. It reads
     * views, which is why SaveTask calls it in its constructor on the calling thread rather than
     * in doInBackground.
     */
    private Bitmap getfinalBitmap() {
        center_layout.setDrawingCacheEnabled(true);
        center_layout.buildDrawingCache();
        Bitmap bm = center_layout.getDrawingCache();
        Bitmap overlay = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight());
        center_layout.destroyDrawingCache();
        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(overlay, 0f, 0f, null);
        canvas.save();
        canvas.restore();
        return DisplayUtil.addWatermark(getResources(), overlay);
    }

    /**
     * Saves the rendered quote off the UI thread. The constructor captures the bitmap and creates
     * a Handler on the constructing thread's looper, so the toasts and ad started from the media
     * scan callback are posted back there. onPreExecute shows the progress dialog and
     * onPostExecute hides it once the file write returns, which can be before the scan completes.
     */
    private class SaveTask extends AsyncTask<Void, Void, Integer> {
        private final String mFolderName, mFileName;
        private final Bitmap finalbm;
        private final Handler mHandler;

        public SaveTask(String folderName, String fileName, Bitmap forStickerCreate) {
            this(folderName, fileName, 0, 0, forStickerCreate);
        }

        public SaveTask(String folderName, String fileName, int width, int height, Bitmap forStickerCreate) {
            mFolderName = folderName;
            mFileName = fileName;
            finalbm = getfinalBitmap();
            mHandler = new Handler();
        }

        @Override
        protected void onPreExecute() {

            showDialog();

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Returns 0 whatever happens; success and failure are reported only through the toasts
            // posted inside saveImage.
            saveImage(mFolderName, mFileName, finalbm);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            dismissDialog();

        }

        /**
         * Writes the bitmap as a quality-100 JPEG to folderName/fileName under the shared Pictures
         * directory, creating the folder first.
         */
        private void saveImage(String folderName, String fileName, Bitmap imageToSave) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName + "/" + fileName);
            try {
                // mkdirs returns false when the folder already exists; its result is ignored, and
                // a folder that truly cannot be made surfaces as an IOException from
                // FileOutputStream below.
                file.getParentFile().mkdirs();
                OutputStream fout = new FileOutputStream(file);
                imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();
                // Scanning registers the new file with the media store so it shows up in
                // galleries. The success toast is shown only after the scan completes and the
                // interstitial closes. A file that can't be written gets a failure toast instead.
                MediaScannerConnection.scanFile(quoteCreateActivity.this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        InterstrialUtils.getSharedInstance().showInterstrialAd(quoteCreateActivity.this, true, new InterstrialUtils.AdCloseListener() {
                                            @Override
                                            public void onAdClosed() {
                                                Toast.makeText(getBaseContext(), "Image saved successfully!", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                });
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "Image could not be saved.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * The toolbar's home arrow behaves the same as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
