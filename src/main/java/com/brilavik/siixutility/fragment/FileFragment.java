/*
 * Lets the user browse external storage and either pick a file to open or pick a folder to save
 * into, depending on the "OPTION_MENU" argument. onCreateView wires the list and buttons and
 * empties the shared item list. onResume then loads the starting listing, but only once both
 * storage permissions are granted; otherwise it requests them, and the permission callbacks either
 * call onResume again or leave the screen. Tapping a folder or the return entry clears and refills
 * the same list in place and notifies the adapter. Tapping a file only records and highlights its
 * path, which the OK button later uses or passes on.
 */
package com.brilavik.siixutility.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brilavik.android_assistant.RequestPermissionFragment;
import com.brilavik.android_assistant.StorageManager;
import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.MainActivity;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.format.adapter.FileAdapter;
import com.brilavik.siixutility.format.item.file.FileItem;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.file.BaseFile;
import com.brilavik.siixutility.inside.file.SmsFile;
import com.brilavik.siixutility.inside.process.OptionMenu;

import java.util.ArrayList;

/**
 *
 * ファイル閲覧画面にて、ユーザの操作を制御するクラス
 *
 */
public class FileFragment extends RequestPermissionFragment {

    /**
     * Both permissions are requested together, but onDenyPermission only leaves the screen when
     * the read permission is refused.
     */
    private static final String[] USE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,   //外部ストレージを使用するため
            Manifest.permission.WRITE_EXTERNAL_STORAGE}; //外部ストレージを使用するため

    private FileAdapter mFileAdapter;
    /**
     * Does the directory listing, filtered by the extension chosen from the transition
     * destination.
     */
    private BaseFile mFileManager = new SmsFile();
    /**
     * Backing list handed to mFileAdapter; it is only cleared and refilled, never replaced, and
     * onResume treats a size of 0 as "not loaded yet".
     */
    private ArrayList<FileItem> mFileItemList = new ArrayList<>();
    /**
     * Last folder entered by tapping a folder; going up does not change it, and an empty value
     * makes saving fall back to the external storage root.
     */
    private String mFolderName = new String();
    /**
     * Path of the highlighted file, read by the OK button in open mode; it is set back to "" when
     * moving up a directory because the highlight is dropped as well.
     */
    private String mFlieName = new String();
    private View mClickedView = null;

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
        View view = inflater.inflate(R.layout.fragment_file_view, container, false);
        ((ActivityManager)getActivity()).setMenuVisible(false);

        ListView listView = (ListView) view.findViewById(R.id.list_file);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FileItem clickedItem = (FileItem)adapterView.getAdapter().getItem(position);
                // The return entry and folder entries share one branch because both reload the
                // list from the item's path; only the field they update differs.
                switch (clickedItem.getFileType()) {
                    case FileItem.FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY: //フォルダを選択した場合
                    case FileItem.FILE_TYPE_FOLDER:
                        if (clickedItem.getFileType() == FileItem.FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY) {
                            mFlieName = ""; //選択したファイル名をリセットする
                        }
                        if (clickedItem.getFileType() == FileItem.FILE_TYPE_FOLDER) {
                            mFolderName = clickedItem.getFilePath(); //選択したフォルダ名を保持する
                        }

                        //選択する機能に応じて、ファイル選択時の表示アイテムを設定する
                        String fileType = null;
                        // Same destination-to-extension mapping as in onResume, so both must be
                        // kept in sync; e.g. COMMUNICATION_SETTING_FRAGMENT lists ".scs" files,
                        // and any other destination passes null.
                        switch (((ActivityManager)getActivity()).getTransitionDestination()) {
                            case MEMORY_SWITCH_SETTING_FRAGMENT:
                                fileType = ".sms";
                                break;
                            case COMMUNICATION_SETTING_FRAGMENT:
                                fileType = ".scs";
                                break;
                            case DISPLAY_SETTING_FRAGMENT:
                                fileType = ".smsd";
                                break;
                            default:
                                break;
                        }

                        //選択したフォルダ内のファイル・フォルダ一覧を取得する
                        mFileItemList.clear();
                        // The tapped item's path is the directory to list, for both a folder and
                        // the return entry.
                        mFileItemList.addAll(mFileManager.getDirectoryAndFile(getContext(), clickedItem.getFilePath(), fileType));

                        // The highlight refers to a position in the old listing, so it is removed
                        // before the adapter redraws the new one.
                        mFileAdapter.deleteHighlightViewItem(); //ハイライトセットを初期化する
                        mFileAdapter.notifyDataSetChanged();
                        break;
                    case FileItem.FILE_TYPE_FILE: //ファイルを選択した場合
                        mFlieName = clickedItem.getFilePath(); //選択したファイル名を保持する
                        // Uses the clicked row view and position, so only the most recently tapped
                        // file stays highlighted.
                        mFileAdapter.setHighlightViewItem(view, position); //選択したファイルをハイライト表示させる
                        break;
                    default:
                        break;
                }
            }
        });

        //OKボタン
        Button okButton = (Button) view.findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity)getActivity();
                AppInfo appInfo = (AppInfo) getActivity().getApplication();
                // The argument holds an enum name written with name() by the caller, e.g.
                // GuideFragment stores MENU_OPEN_FILE.
                OptionMenu optionMenu = OptionMenu.valueOf(getArguments().getString("OPTION_MENU"));
                switch (optionMenu) {
                    // Open mode reads the path held in mFlieName; the result is reported through
                    // the activity's handler.
                    case MENU_OPEN_FILE:
                        //選択したファイル名を読み込む
                        appInfo.mProcessManager.executeReadFile(appInfo, getContext(), ((MainActivity) getActivity()).getHandler(),
                                OptionMenu.MENU_OPEN_FILE, mFlieName, false);
                        break;
                    case MENU_SAVE_FILE:
                        //対象フォルダ未選択時に、選択したフォルダ名が空である場合
                        if (mFolderName == null || mFolderName.equals("")) {
                            mFolderName = StorageManager.getExternalStorageDirectoryPath();
                        }

                        //ファイル名入力画面へ遷移する
                        Bundle bundle = new Bundle();
                        // FileNameFragment reads this key to build the full path it writes to.
                        bundle.putString("FOLDER_NAME", mFolderName);
                        mainActivity.replaceAndCommitFragment(FileNameFragment.getClassName(), bundle, true);
                        break;
                    default:
                        break;
                }
            }
        });

        //キャンセルボタン
        Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直前の画面に戻る
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Because the list is emptied here, the following onResume sees size 0 and reloads the
        // starting listing.
        mFileItemList.clear(); //onCreateView関数時に一度初期化することで、前回起動した時のデータが参照されてしまうこと(ファイルパスなど)を防ぐ
        mFileAdapter = new FileAdapter(getContext(), 0, mFileItemList);
        listView.setAdapter(mFileAdapter);

        return view;
    }

    /**
     * 一時停止状態から復帰する
     */
    @Override
    public void onResume() {
        super.onResume();
        // Both permissions must be granted; if either is missing, nothing is listed.
        if ((PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && //読み込み権限がある
                (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) { //書き込み権限がある
            //ファイル情報がまだ作成されていない場合
            if (mFileItemList.size() == 0) {
                String fileType = null;
                switch (((ActivityManager)getActivity()).getTransitionDestination()) {
                    case MEMORY_SWITCH_SETTING_FRAGMENT:
                        fileType = ".sms";
                        break;
                    case COMMUNICATION_SETTING_FRAGMENT:
                        fileType = ".scs";
                        break;
                    case DISPLAY_SETTING_FRAGMENT:
                        fileType = ".smsd";
                        break;
                    default:
                        break;
                }
                // A null path asks getDirectoryAndFile for its starting directory.
                mFileItemList.addAll(mFileManager.getDirectoryAndFile(getContext(), null, fileType));
            }

            // Runs even when the list was already filled, so a returning screen redraws existing
            // items.
            mFileAdapter.notifyDataSetChanged();
        } else { //読み込み権限または書き込み権限がない
            //システムダイアログを表示して、パーミッションの権限をユーザに承諾をもらう
            requestPermissions(USE_PERMISSIONS);
        }
    }

    /**
     * パーミッション権限の表示ダイアログのタイトル名称を設定する
     * @return タイトル名称
     */
    @Override
    protected String createRationaleTitle() {
        // This and the next three methods supply the texts that the base class shows in its
        // permission explanation dialog.
        return getContext().getString(R.string.explanation_of_authority_title_storage);
    }

    /**
     * パーミッション権限の表示ダイアログのメッセージ名称を設定する
     * @return メッセージ名称
     */
    @Override
    protected String createRationaleMessage() {
        return getContext().getString(R.string.explanation_of_authority_message_storage);
    }

    /**
     * パーミッション権限の表示ダイアログのリクエスト名称を設定する
     * @return リクエスト名称
     */
    @Override
    protected String createRationalePositive() {
        return getContext().getString(R.string.button_name_next);
    }

    /**
     * パーミッション権限の表示ダイアログのスキップ名称を設定する
     * @return スキップ名称
     */
    @Override
    protected String createRationaleNegative() {
        return getContext().getString(R.string.button_name_skip);
    }

    /**
     * パーミッションの権限が許可された場合
     * @param permission 許可されたパーミッション権限
     */
    @Override
    protected void onAllowPermission(String permission) {
        //呼び出し元のライフサイクルを考慮して、onResume関数を明示的に呼び出す
        onResume();
    }

    /**
     * パーミッションの権限が拒否された場合
     * @param permission 拒否されたパーミッション権限
     */
    @Override
    protected void onDenyPermission(String permission) {
        // Only a refused read permission closes the screen; a refused write permission alone is
        // not handled here.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    /**
     * パーミッションのダイアログでスキップを選択した場合
     * @param permission スキップしたパーミッション権限
     */
    @Override
    protected void onSkipRequestPermissions(String[] permission) {
        // The base handling runs first, then the screen is closed because no listing can be shown.
        super.onSkipRequestPermissions(permission);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Name passed to replaceAndCommitFragment to open this screen.
     */
    public static String getClassName() {
        return "FileFragment";
    }
}
