package com.brilavik.android_assistant;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's assets.
 */
public class AssetManager {

    /**
     * The asset's whole content as UTF-8 text, as it is.
     * @throws IOException if the asset is missing or cannot be read
     */
    public String getStringData(Context context, String fileName) throws IOException {
        InputStream inputStream = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return outputStream.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
