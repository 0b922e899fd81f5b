/*
 * Lazily created singleton that opens the quotes database bundled in assets through
 * SQLiteAssetHelper and returns the quotes for one language. open must be called before getQuotes,
 * because database stays null until then.
 */
package com.elrero.quotescreater.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the quotes database shipped in assets/databases/quotes.db.
 */
public class DatabaseAccess {
    private static DatabaseAccess instance;
    private final SQLiteAssetHelper openHelper;
    private SQLiteDatabase database;

    private DatabaseAccess(Context context) {
        openHelper = new SQLiteAssetHelper(context, "quotes.db", null, 1);
    }

    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold an activity alive.
            instance = new DatabaseAccess(context.getApplicationContext());
        }
        return instance;
    }

    public void open() {
        // On first open, SQLiteAssetHelper copies the database out of assets, and later calls
        // reuse that copy.
        database = openHelper.getReadableDatabase();
    }

    /** The quotes of one language, in the database's order. */
    public List<String> getQuotes(int languageId) {
        List<String> quotes = new ArrayList<>();
        // The language id is bound as a string argument, and try-with-resources closes the cursor
        // even if reading fails. A language with no rows gives an empty list.
        try (Cursor cursor = database.rawQuery("SELECT quote FROM quotes WHERE language_id = ? ORDER BY _id",
                new String[]{String.valueOf(languageId)})) {
            while (cursor.moveToNext()) {
                quotes.add(cursor.getString(0));
            }
        }
        return quotes;
    }
}
