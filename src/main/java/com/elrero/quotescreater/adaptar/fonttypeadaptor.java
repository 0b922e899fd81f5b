package com.elrero.quotescreater.adaptar;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Collections;
import java.util.List;

/**
 * Shows a sample text row in each typeface of fontArr and reports the tapped row's index to
 * ItemListener.
 */
public class fonttypeadaptor extends quotelistadaptor {

    List<Typeface> fontArr;

    public interface ItemListener {
        void onItemClick(Integer position);
    }

    public fonttypeadaptor(Context mcontext, List<Typeface> fontArr, ItemListener itemListener) {
        super(mcontext, Collections.nCopies(fontArr.size(), "Your quote"), itemListener::onItemClick);
        this.fontArr = fontArr;
    }

    @Override
    public void onBindViewHolder(quotelistadaptor.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.textView.setTypeface(fontArr.get(position));
    }
}
