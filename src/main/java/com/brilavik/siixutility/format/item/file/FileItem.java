/*
 * Describes one entry of a directory listing, its kind, path and name, stored and returned
 * unchanged.
 */
package com.brilavik.siixutility.format.item.file;

public class FileItem {
    /**
     * The FILE_TYPE_ constants give its named values, setting a return-to-parent entry apart from
     * folders and files; the constructor accepts any int.
     */
    private int mFileType;
    private String mFilePath;
    private String mFileName;
    /**
     * Constant variables which represents file type.
     */
    public static final int FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY = 0;// 1つ前のディレクトリに戻る
    public static final int FILE_TYPE_FOLDER = 1;// フォルダ
    public static final int FILE_TYPE_FILE = 2;// ファイル

    private FileItem() {
    }

    public FileItem(int fileType, String filePath, String fileName) {
        this.mFileType = fileType;
        this.mFilePath = filePath;
        this.mFileName = fileName;
    }

    public int getFileType() {
        return mFileType;
    }

    /**
     * get filepath
     */
    public String getFilePath() {
        return mFilePath;
    }

    public String getFileName() {
        return mFileName;
    }
}
