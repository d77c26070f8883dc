package com.brilavik.siixutility.inside.file;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.brilavik.java_assistant.FileManager;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.format.item.file.FileItem;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.container.ContainerForFileInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base for setting files. Subclasses build file bytes from menu state, extract setting values from
 * raw data, and parse a file into ContainerForFileInfo.
 */
public abstract class BaseFile extends FileManager {

	/************************************************************************
     * @fn load
     * @brief 対象ファイルを読み込み、ファイル情報を取得
     * @param appInfo
     * @param pathAndFileName  対象ファイルのFilePath + FileName
     * @return
     ***********************************************************************/
	public ContainerForFileInfo load(AppInfo appInfo, String pathAndFileName){
		// All parsing is left to the subclass's hasFileData.
		return hasFileData(appInfo, pathAndFileName);
	}

	/************************************************************************
     * @fn  save
     * @brief Fileにデータを書き込む
     * @param context
     * @param targetFolderName    設定値を保存するFolderName
     * @param fileName       FileName
     * @param data           ファイルに書き込む生データ
     * @return
     ***********************************************************************/
	public boolean save(Context context, String targetFolderName, String fileName, byte[] data) {
		// The result of createFile is not checked. Only the result of write decides success and
		// whether the media scan runs.
		createFile(targetFolderName, fileName);
		boolean bwrite = write(targetFolderName, fileName, data, false);
		if(bwrite) {
			// ファイル書き込み成功したときにだけメディアスキャンを行う。
			MediaScannerConnection.scanFile(context,
					new String[]{targetFolderName + "/" + fileName},
					new String[]{"text/plain"}, null);
		}

		return bwrite;
	}

	/************************************************************************
     * @fn  getDirectoryAndFile
     * @brief ディレクトリ内の全ファイル/フォルダを取得
     * @param context
     * @param currentDirectoryName カレントディレクトリ名(String)
     * @param extensions     extensions ファイル/ディレクトリを一覧に追加する拡張子(String型のArray)
     * @return   FileItem型のArrayList
     ***********************************************************************/
	public synchronized ArrayList<FileItem> getDirectoryAndFile(final Context context, String currentDirectoryName, final String... extensions) {

		String sdCardPath = Environment.getExternalStorageDirectory().getPath();
		// Strips the storage root so the steps below work on a relative path. For example, with
		// root /sdcard, "/sdcard/a/b" becomes "a/b".
		if(currentDirectoryName != null && currentDirectoryName.startsWith(sdCardPath + "/")) {
			currentDirectoryName = currentDirectoryName.substring(sdCardPath.length() + 1, currentDirectoryName.length());
		}

		// 要素種別: 0 = 前のディレクトリへ戻る, 1 = フォルダ, 2 = ファイル
		final ArrayList<FileItem> results = new ArrayList<>();
		// A null name means the root itself, which gets no back entry. For "a/b" the back entry
		// points to root + "/a". For "a", which has no slash, its path is null, meaning the root.
		if (currentDirectoryName != null) {
			int lastSlash = currentDirectoryName.lastIndexOf("/");
			if (lastSlash > 0) {
				String parent = currentDirectoryName.substring(0, lastSlash);
				results.add(new FileItem(FileItem.FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY,
						sdCardPath + "/" + parent,
						context.getString(R.string.file_info_word_Return_previous_directory_name)
				));
			} else {
				results.add(new FileItem(FileItem.FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY,
						null,
						context.getString(R.string.file_info_word_Return_previous_directory_name)
				));
			}
		}



		if (currentDirectoryName != null) {
			currentDirectoryName = sdCardPath + "/" + currentDirectoryName;
		} else {
			currentDirectoryName = sdCardPath;
		}
		final File file = new File(currentDirectoryName);
		// list() gives null for a folder that is gone or can't be read; it is listed as empty.
		final String[] fileNames = file.list();
		for (String fileName : fileNames != null ? fileNames : new String[0]) {
			File item = new File(file.getPath() + "/" + fileName);
			if (item.isDirectory()) {
				results.add(new FileItem(
						FileItem.FILE_TYPE_FOLDER,
						item.getPath(),
						item.getName()
				));
			} else {
				boolean accept = true;
				// Only a null array accepts every file. Calling with no extensions passes an empty
				// array, which lists folders only. Matching is a case-sensitive suffix test.
				if (extensions != null) {
					accept = false;
					for (String extend : extensions) {
						if (item.getName().endsWith(extend)) {
							accept = true;
							break;
						}
					}
				}
				if (accept) {
					results.add(new FileItem(
							FileItem.FILE_TYPE_FILE,
							item.getPath(),
							item.getName()
					));
				}
			}
		}
		return results;
	}

	/************************************************************
	 * @fn      read
	 * @brief   指定したファイルを読み込むメソッド
	 * @param fileName
	 * @param fileSize
	 * @return
	 ***********************************************************/
	protected final synchronized byte[] read(String fileName, int fileSize) {
		// Returned when the file cannot be opened or read, so callers always get a non-null array.
		byte[] buffer = new byte[]{0};
		try (FileInputStream fis = new FileInputStream(fileName)) {
			byte[]			tmpBuff		= new byte[fileSize];
			byte[]			outBuff		= new byte[fileSize];
			int				readSizeAll	= 0;

			// read() may return fewer bytes than asked. This loop keeps reading until fileSize
			// bytes are gathered or the end of the file is reached, asking each time for no more
			// than the space left. A shorter file gives only the bytes it holds, so the readers'
			// length checks see it.
			do {
				int readSize = fis.read(tmpBuff, 0, fileSize - readSizeAll);
				if(readSize == -1){
					break;
				}
				System.arraycopy(tmpBuff, 0, outBuff, readSizeAll, readSize);
				readSizeAll += readSize;
			}while(readSizeAll < fileSize);

			return Arrays.copyOf(outBuff, readSizeAll);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/************************************************************************
	 * 抽象メソッド
	 ***********************************************************************/
	public abstract byte[] createFileData(AppInfo appInfo, OptionMenu menu);
	public abstract byte[] getSettingValue(AppInfo appInfo, byte[] settingData);
	protected abstract ContainerForFileInfo hasFileData(AppInfo appInfo, String fullPath);

}
