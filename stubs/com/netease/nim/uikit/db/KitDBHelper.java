// Stand-in for NIM UIKit's KitDBHelper (the UIKit module is not served): the UIKit's local database,
// which deleteAll() removes.
package com.netease.nim.uikit.db;

import android.content.Context;

public class KitDBHelper {
    static final String DB_NAME = "nim_kit.db";
    private final Context context;

    public KitDBHelper(Context context) {
        this.context = context;
    }

    public void deleteAll() {
        context.deleteDatabase(DB_NAME);
    }
}
