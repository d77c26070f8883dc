package com.brilavik.java_assistant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers. A file is named by its folder and its name.
 */
public class FileManager {

    /**
     * Creates the folder (with its parents) and an empty file in it, unless they exist.
     * @return true if the file exists afterwards
     */
    public boolean createFile(String folderName, String fileName) {
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.isFile();
    }

    /**
     * Writes data to the file, after what it holds when append is true, in its place otherwise.
     * @return true if every byte was written
     */
    public boolean write(String folderName, String fileName, byte[] data, boolean append) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(folderName, fileName), append);
            fos.write(data);
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True if the file exists and is a file, not a folder.
     */
    public boolean isValidFile(File file) {
        return file != null && file.isFile();
    }

    /**
     * True if the file's name ends with the extension (".sms" etc.), case as written.
     */
    public boolean hasExtension(File file, String extension) {
        return file.getName().endsWith(extension);
    }
}
