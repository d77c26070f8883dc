/*
 * Proposes a save file name built from the connected printer's model name and the current time,
 * and lets the user edit it. On OK it adds an extension chosen by the active data table and builds
 * the path from the "FOLDER_NAME" argument set by FileFragment. If that file already exists, the
 * save is handed to OverwriteWarningDialog; otherwise the write starts at once through the process
 * manager. onDestroyView hides the soft keyboard so it does not stay open on the next screen.
 */
package com.brilavik.siixutility.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.brilavik.java_assistant.DateAndTimeOutputFormat;
import com.brilavik.java_assistant.FileManager;
import com.brilavik.java_assistant.TimeManager;
import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.MainActivity;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.dialog.OverwriteWarningDialog;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.io.File;
import java.util.Date;

/**
 *
 * ファイル名設定画面にて、ユーザの操作を制御するクラス
 *
 */
public class FileNameFragment extends Fragment {

    /**
     * Supplies the current date that is formatted into the default name.
     */
    private TimeManager mTimeManager = new TimeManager();
    /**
     * Used only to check whether the target file already exists.
     */
    private FileManager mFileManager = new FileManager();

    /**
     * レイアウトビューを作成する
     * @param inflater レイアウトに変換されるXML
     * @param container ルートビュー
     * @param savedInstanceState バンドル
     * @return 作成したレイアウトビュー
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_file_name, container, false);
        ((ActivityManager)getActivity()).setMenuVisible(false);
        final MainActivity mainActivity = (MainActivity)getActivity();
        AppInfo appInfo = (AppInfo) getActivity().getApplication();

        //接続中のプリンタ機種名から「-」以降を取得する
        String deviceName = appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getPrinterModelName();
        // Keeps the text after the first "-", e.g. "AA-100/200" gives "100/200"; without "-",
        // indexOf returns -1, so the start index is 0 and the whole name is kept.
        deviceName = deviceName.substring(deviceName.indexOf("-") + 1);

        //機種名にスラッシュが含まれる場合、その手前までを使用する
        if (deviceName.contains("/")) {
            // Cuts at the first "/", so "100/200" becomes "100".
            deviceName = deviceName.substring(0, deviceName.indexOf("/"));
        }

        //現在日時をファイル名用の書式に変換する
        Date currentDate = mTimeManager.getDate();
        // The date is formatted with the UTILITY_FOR_FILE pattern and appended after an
        // underscore.
        String fileDate = TimeManager.outputConversion(DateAndTimeOutputFormat.UTILITY_FOR_FILE, currentDate);

        //保存ファイル名を設定する
        String fileName = deviceName + "_" + fileDate;
        EditText fileNameEditText = (EditText) view.findViewById(R.id.editText_saveFileName);
        // Only the base name is shown; the extension is added when OK is pressed, so the user
        // cannot edit or remove it.
        fileNameEditText.setText(fileName);

        //OKボタン
        Button okButton = (Button) view.findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo appInfo = (AppInfo) getActivity().getApplication();
                // The text is read again on each click, so edits are included; e.g. a
                // display-settings table turns "100_x" into "100_x.smsd", and Bluetooth and
                // wireless both use ".scs".
                String fileName = ((EditText) view.findViewById(R.id.editText_saveFileName)).getText().toString();
                switch (appInfo.mDataTable) {
                    case DATA_TABLE_MEMORY_SWITCH_SETTING:
                        fileName += ".sms";
                        break;
                    case DATA_TABLE_BLUETOOTH_SETTING:
                    case DATA_TABLE_WIRELESS_SETTING:
                        fileName += ".scs";
                        break;
                    case DATA_TABLE_DISPLAY_SETTING:
                        fileName += ".smsd";
                        break;
                    default:
                        break;
                }

                //ファイル保存場所の選択画面で選択したフォルダ名を取得する
                final String folderName = getArguments().getString("FOLDER_NAME");

                //同じフォルダに対象ファイルが存在するのかを判定する
                File flie = new File(folderName + "/" + fileName);
                // If the file already exists, OverwriteWarningDialog receives the folder and file
                // name and asks whether to overwrite; otherwise the write starts directly.
                if (mFileManager.isValidFile(flie)) { //同じフォルダに対象ファイルが存在する場合
                    //上書きか否かの判定ダイアログを表示する
                    OverwriteWarningDialog overwriteWarningDialog = new OverwriteWarningDialog();
                    overwriteWarningDialog.create(getActivity(), getContext(), getActivity().getSupportFragmentManager(),
                            OptionMenu.MENU_SAVE_FILE, folderName, fileName);
                } else { //同じフォルダに対象ファイルが存在しない場合、
                    appInfo.mProcessManager.executeWriteFile(appInfo, getContext(), ((MainActivity) getActivity()).getHandler(),
                            OptionMenu.MENU_SAVE_FILE, folderName, fileName);
                }
            }
        });

        //キャンセルボタン
        Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }

    /**
     * レイアウトビューを破棄する
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, and there may be no focused view, so
        // hiding is skipped in that case.
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Name passed to replaceAndCommitFragment to open this screen.
     */
    public static String getClassName() {
        return "FileNameFragment";
    }
}
