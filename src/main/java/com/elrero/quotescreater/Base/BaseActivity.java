/*
 * Gives every screen that extends it the default SharedPreferences and a Retrofit client, both set
 * in onCreate, so subclasses must call super.onCreate before they touch pref or requestAPI. It
 * also keeps one lazily created progress dialog that showDialog and dismissDialog share, plus
 * helpers for the action bar, a click sound, a connectivity check and two alert dialogs.
 * Subclasses such as homeActivity pair checkConnection with showNoInternetDialog, and call
 * showDialog before a request and dismissDialog in both Retrofit callbacks.
 */
package com.elrero.quotescreater.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elrero.quotescreater.R;
import com.elrero.quotescreater.utils.apiInterface;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared base of the app's screens: preferences, the server client, the action bar, one progress
 * dialog and the common dialogs.
 */
public class BaseActivity extends AppCompatActivity {
    public SharedPreferences pref;
    public apiInterface requestAPI;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same default preferences file that DisplayUtil and config read and write, so
        // values stored through them are visible through pref.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The base URL is a setting (R.string.base_url); responses are delivered on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL that does not end in "/", and the relative paths in
        // apiInterface are resolved against it. Because callbacks are posted to the main Handler,
        // they can update views directly.
        requestAPI = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(apiInterface.class);
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * This requires the theme to provide a support action bar, because getSupportActionBar is null
     * otherwise. When back is true, the Up arrow reaches subclasses as android.R.id.home in
     * onOptionsItemSelected.
     */
    public void showToolBar(boolean back, String title) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(back);
    }

    /**
     * The dialog is created on first use and reused after that, and the isShowing check keeps
     * repeated calls from showing it again. It is not cancelable, so only dismissDialog hides it,
     * and each showDialog needs a dismissDialog on every callback path.
     */
    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Nothing happens if the dialog was never created or is already hidden, so both success and
     * failure callbacks can call this.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void playSound() {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    /**
     * This returns true only when there is an active network and it reports connected. With no
     * active network it returns false.
     */
    public boolean checkConnection() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showNoInternetDialog() {
        new AlertDialog.Builder(this)
                .setTitle("No internet connection")
                .setMessage("Please check your connection and try again.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shown when a permission is permanently denied: the button opens this app's settings page.
     */
    public void showSettingsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Permission needed")
                .setMessage("This feature needs a permission. You can grant it in the app settings.")
                .setPositiveButton("Go to settings", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package:" URI with this app's package name opens the settings page for
                    // this app only.
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
