/*
 * Builds the dua folder path by joining the external storage root and a fixed relative path with
 * exactly one slash between them; getDuaDirectory returns the relative part alone.
 */
package com.drasania.ixvavio;

import android.content.Context;
import android.os.Environment;

public class FILES {

    private static final String DUA_BASE = "Android/data/com.drasania.android.ixvavio.donation/files/duas/";
    private FILES() {}

    public static String getDuaBaseDirectory(Context context) {
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        String duaPath = null;

        if (storagePath != null){
            if (!storagePath.endsWith("/")) {
                storagePath += "/";
            }

            duaPath = storagePath + DUA_BASE;

        }
        return duaPath;

    }

    public static String getDuaDirectory() {
        return DUA_BASE;
    }
}
