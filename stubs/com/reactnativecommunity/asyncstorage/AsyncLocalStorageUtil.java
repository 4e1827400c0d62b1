// Stand-in for React Native async-storage's lookup helper (an npm package, not on Maven Central):
// reads one stored value from the catalystLocalStorage table.
package com.reactnativecommunity.asyncstorage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AsyncLocalStorageUtil {
    /** The value stored under key, or null when there is none. */
    public static String getItemImpl(SQLiteDatabase db, String key) {
        try (Cursor c = db.query(ReactDatabaseSupplier.TABLE_CATALYST, new String[]{"value"}, "key=?",
                new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
