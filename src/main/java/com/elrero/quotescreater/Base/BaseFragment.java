package com.elrero.quotescreater.Base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: the same preferences as BaseActivity's.
 */
public class BaseFragment extends Fragment {
    public SharedPreferences pref;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
