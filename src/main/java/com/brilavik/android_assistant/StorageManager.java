package com.brilavik.android_assistant;

import android.os.Environment;

/**
 * Storage locations.
 */
public class StorageManager {

    /**
     * The path of the shared (external) storage's root folder.
     */
    public static String getExternalStorageDirectoryPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
