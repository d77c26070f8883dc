/*
 * Hosts the app's fragment screens, starting from the home fragment. It chooses the settings table
 * and the next menu action when an activity started with REQUEST_CODE_DEVICE_SEARCH_FRAGMENT
 * returns. Screen changes decided in onActivityResult are stored in mVisible_LoadScreen and
 * mVisible_HomeScreen, then carried out in onResume, which Android calls after onActivityResult.
 * The options menu and the back button depend on the current fragment and on the application-wide
 * AppInfo state. This activity sets up AppInfo in onCreate, tears it down in onDestroy, and uses
 * it in onPause to disconnect a selected printer.
 */
package com.brilavik.siixutility;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;

import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.dialog.FinishAppDialog;
import com.brilavik.siixutility.dialog.FinishSettingFragmentDialog;
import com.brilavik.siixutility.format.item.printer.PrinterInfo;
import com.brilavik.siixutility.format.item.printer.SupportInterfaceInfo;
import com.brilavik.siixutility.fragment.HomeFragment;
import com.brilavik.siixutility.fragment.LoadingFragment;
import com.brilavik.siixutility.fragment.MemorySwitchSettingFragment;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.DataTable;
import com.brilavik.siixutility.inside.process.OptionMenu;
import com.brilavik.siixutility.listener.TransitionDestinationList;

import java.util.ArrayList;

/**
 * Main Activity
 */
public class MainActivity extends ActivityManager {

    // メモリスイッチ設定画面・閉じるボタン押下時の戻る処理
    public boolean mDeleteAuthority = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(getClassName(), "onCreate start");

        // 親のonCreateを実行
        super.onCreate(savedInstanceState);

        // アプリの復帰状態確認
        Intent intent = getIntent();
        int flags = intent.getFlags();
        // The system sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when an existing task is brought forward;
        // this extra instance clears AppInfo.mInitializeAppInfo and closes before inflating any
        // layout or touching the back stack.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // アプリが復帰状態の場合，AppInfoクラスの初期化フラグを無効にして，本アクティビティを終了
            AppInfo appInfo = ((AppInfo) getApplication());
            appInfo.mInitializeAppInfo = false;
            finish();
            // Without this return, the rest of onCreate would run on an activity that is already
            // finishing.
            return;
        } else {
            // アプリが通常状態の場合，アプリを通常通り実行
            // レイアウト(activity_main.xml)に関連付け
            setContentView(R.layout.activity_main);

            // 画面の向きを縦向きに固定
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            AppInfo appInfo = (AppInfo) getApplication();
            // Calls the application's onCreate directly, so AppInfo is set up again each time a
            // normal launch creates this activity; onDestroy pairs this with onTerminate.
            appInfo.onCreate();

            // Only on a fresh start, because after recreation the restored fragments are already
            // in place.
            if (savedInstanceState == null) {
                // フラグメントをHomeFragmentに変更（バックスタックに登録）
                replaceAndCommitFragment(HomeFragment.getClassName(), null, true);
            }

        }
        Log.d(getClassName(), "onCreate end");

    }

    @Override
    protected void onResume() {
        Log.d(getClassName(), "onResume start");

        super.onResume();

        // ハンドラのActivityの設定
        mHandler.setActivity(this);
        // ハンドラの再開
        mHandler.resume();

        // フラグ：視認用メッセージ画面の表示
        if (mVisible_LoadScreen) {
            // The loading screen requested by onActivityResult is pushed here, and the flag is
            // cleared so it appears once.
            replaceAndCommitFragment(LoadingFragment.getClassName(), null, true);
            mVisible_LoadScreen = false;
        }

        // フラグ：ホーム画面の表示
        if (mVisible_HomeScreen) {
            // 一度BackStackを空にし，新しくHomeFragmentを追加する．
            // 最上位のスタックエントリを削除
            mFragmentManager.popBackStack();
            // 残っているFragmentスタックの削除
            if (0 < mFragmentManager.getBackStackEntryCount()) {
                // popBackStack only enqueues the pop, so the count still includes the entry just
                // popped. Popping from the first entry inclusive then empties the stack; with
                // entries A, B, C everything is removed before HomeFragment becomes the only
                // entry. A LoadingFragment pushed just above in the same call is removed as well.
                mFragmentManager.popBackStack(mFragmentManager.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // HomeFragmentを追加
            replaceAndCommitFragment(HomeFragment.getClassName(), null, true);
            mVisible_HomeScreen = false;
        }

        Log.d(getClassName(), "onResume end");
    }

    @Override
    protected void onPause() {
        Log.d(getClassName(), "onPause start");

        super.onPause();

        // ハンドラの停止
        mHandler.pause();

        // プリンタと接続されていた場合，プリンタとの接続を切断
        AppInfo appInfo = (AppInfo) getApplication();
        // Disconnects each time the activity leaves the foreground with a printer selected, which
        // includes starting another activity on top.
        if (appInfo.mIsPrinterSelected) {

            appInfo.mProcessManager.executeDisconnectCommunication(
                    appInfo, this, getHandler(), OptionMenu.MENU_DISCONNECT_COMMUNICATION, false);
        }

        Log.d(getClassName(), "onPause end");
    }

    @Override
    protected void onDestroy() {
        Log.d(getClassName(), "onDestroy start");

        super.onDestroy();

        // AppInfoクラスのオンデストロイ処理を実行
        AppInfo appInfo = (AppInfo) getApplication();
        // Also runs on the brought-to-front path, where finish leads to onDestroy even though
        // appInfo.onCreate was skipped.
        appInfo.onTerminate();

        Log.d(getClassName(), "onDestroy end");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AppInfo appInfo = ((AppInfo) getApplication());
        MenuInflater inflater = getMenuInflater();
        Fragment currentFragment = mFragmentManager.findFragmentById(R.id.contents);

        // Home gets the information menu. The memory switch screen gets printer navigation for the
        // memory switch, Bluetooth and wireless tables, and display navigation for the display
        // table. Any other table or fragment adds no items.
        if (currentFragment instanceof HomeFragment) {
            // HomeFragmentの場合，対象のメニューを追加
            inflater.inflate(R.menu.information, menu);

        } else if (currentFragment instanceof MemorySwitchSettingFragment) {
            // SettingFragmentの場合，保持しているDataTableに応じて対象のナビゲーションを追加
            if (appInfo.mDataTable == DataTable.DATA_TABLE_MEMORY_SWITCH_SETTING ||
                    appInfo.mDataTable == DataTable.DATA_TABLE_BLUETOOTH_SETTING ||
                    appInfo.mDataTable == DataTable.DATA_TABLE_WIRELESS_SETTING) {
                // プリンター用のナビゲーションを追加
                inflater.inflate(R.menu.navigation_for_printer, menu);

            } else if (appInfo.mDataTable == DataTable.DATA_TABLE_DISPLAY_SETTING) {
                // ディスプレイ用のナビゲーションを追加
                inflater.inflate(R.menu.navigation_for_display, menu);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        AppInfo appInfo = (AppInfo) getApplication();
        // Back is handled according to the fragment in the contents container: Home shows the quit
        // dialog, LoadingFragment ignores the press, and other fragments get default handling.
        Fragment currentFragment = mFragmentManager.findFragmentById(R.id.contents);

        // カレントフラグメントがホーム画面の場合
        if (currentFragment instanceof HomeFragment) {
            // アプリ終了確認ダイアログ表示
            new FinishAppDialog().create(this, getApplicationContext(), getSupportFragmentManager());

        }
        // カレントフラグメントがメモリスイッチ設定画面の場合
        else if (currentFragment instanceof MemorySwitchSettingFragment) {
            // 編集が行われている場合
            if (appInfo.mIsEdited) {

                // 編集後の破棄を行うかを判定する
                if (this.mDeleteAuthority) {

                    // Edited data is dropped only when mDeleteAuthority is already true; otherwise
                    // the confirmation dialog appears and the screen stays. The data table is
                    // deleted before the fragment is popped, and the authority is reset afterwards
                    // so the next edit asks again.
                    appInfo.deleteDataTable();

                    // 前回の処理を行う
                    super.onBackPressed();

                    // 権限を無効
                    this.mDeleteAuthority = false;

                } else {
                    // 再確認ダイアログ表示
                    new FinishSettingFragmentDialog().create(this, this, getSupportFragmentManager());
                }
            }
            // 編集が行われていない場合
            else {
                // Unedited data is dropped without asking, in the same order as above.
                appInfo.deleteDataTable();

                // 前回の処理を行う
                super.onBackPressed();

                // 権限を無効
                this.mDeleteAuthority = false;
            }
        }
        else if (!(currentFragment instanceof LoadingFragment)) {
            // Note: LoadingFragmentの場合は何もしない．
            super.onBackPressed();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(getClassName(), "onActivityResult start");

        // インターフェース選択画面
        AppInfo appInfo = ((AppInfo) getApplication());

        // Only results for REQUEST_CODE_DEVICE_SEARCH_FRAGMENT are handled; other request codes
        // are ignored.
        switch (requestCode) {
            case REQUEST_CODE_DEVICE_SEARCH_FRAGMENT:
                // On RESULT_OK, the printer at mPrinterListNumber decides the data table and then
                // one queued menu action runs; this assumes the index lies within mSupportPrinter.
                switch (resultCode) {
                    // インターフェース選択
                    case Activity.RESULT_OK:
                        // プリンタ選択機能選択時のためのモデルリスト番号の取得
                        PrinterInfo printerInfo = appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber);

                        // データテーブルの選定
                        switch (getTransitionDestination()) {
                            // The memory switch and display screens use fixed tables, and any
                            // other destination leaves mDataTable unchanged.
                            case MEMORY_SWITCH_SETTING_FRAGMENT:
                                // メモリスイッチならテーブル固定
                                appInfo.mDataTable = DataTable.DATA_TABLE_MEMORY_SWITCH_SETTING;

                                break;
                            case COMMUNICATION_SETTING_FRAGMENT:
                                // まず初期化
                                appInfo.mDataTable = DataTable.DATA_TABLE_NONE;
                                // テーブル全サーチ
                                ArrayList<SupportInterfaceInfo> infos = printerInfo.getSupportInterfaceInfos();
                                // Takes the first supported interface that matches the selected
                                // interface, model ID and type ID. With no match the table stays
                                // DATA_TABLE_NONE, which the load branch below turns into a
                                // snackbar.
                                for (int i = 0; infos.size() > i; i++) {
                                    SupportInterfaceInfo info = infos.get(i);
                                    // インターフェース、モデルID、タイプIDが一致しているとき
                                    if ((info.getInterface() == appInfo.mInterface) &&
                                            (info.getModelId() == appInfo.mModelId) &&
                                            (info.getTypeId() == appInfo.mTypeId)) {
                                        appInfo.mDataTable = info.getDataTable();
                                        break;
                                    }
                                }
                                break;

                            case DISPLAY_SETTING_FRAGMENT:
                                // ディスプレイ設定ならテーブル固定
                                appInfo.mDataTable = DataTable.DATA_TABLE_DISPLAY_SETTING;

                                break;
                        }

                        // Only the head of the queue is taken, and the queue is cleared after this
                        // switch, so at most one action runs per result.
                        if (mMenuQueue.size() != 0) {
                            // メニューキューの取り出し
                            OptionMenu menu = mMenuQueue.poll();
                            if (menu != null) {
                                switch (menu) {
                                    // プリンタから設定読み込み
                                    case MENU_LOAD_SETTINGS_FROM_THE_PRINTER:
                                        // When the table is the wireless one over TCP and the
                                        // model has no wireless LAN file path, setup goes through
                                        // the browser and home is shown on resume instead of
                                        // loading settings.
                                        if ((getTransitionDestination() == TransitionDestinationList.COMMUNICATION_SETTING_FRAGMENT) &&
                                                (appInfo.mInterface == Interface.TCP) &&
                                                (appInfo.mDataTable == DataTable.DATA_TABLE_WIRELESS_SETTING) &&
                                                printerInfo.getFilePath_WirelessLanSetting().equals("")) {
                                            // Note: 無線LAN設定ファイルがない場合，ブラウザで設定し，HomeFragmentに戻るようにする．
                                            mVisible_HomeScreen = true;
                                            settingBrowser();
                                        }
                                        // Note: テーブルが設定されていない場合，HomeFragmentに戻るようにする
                                        else if ((getTransitionDestination() == TransitionDestinationList.COMMUNICATION_SETTING_FRAGMENT) &&
                                                (appInfo.mDataTable == DataTable.DATA_TABLE_NONE)) {
                                            // For communication settings with no matching table,
                                            // home is shown on resume and a snackbar reports that
                                            // the setting is unsupported.
                                            mVisible_HomeScreen = true;
                                            mHandler.accumulateMessageData(ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION, getString(R.string.unsupported_message_communication_setting));
                                            mHandler.sendAccumulatedData();
                                        } else {
                                            // Set before loadSettings so that the onResume that
                                            // follows pushes LoadingFragment.
                                            mVisible_LoadScreen = true;

                                            // 設定読み込み
                                            loadSettings(mHandler);
                                        }

                                        break;

                                    // プリンタに設定書き込み
                                    case MENU_WRITE_SETTINGS_TO_PRINTER:
                                        // プリンタに設定書き込み時に視認用メッセージ画面の表示を有効
                                        mVisible_LoadScreen = true;

                                        // 設定書き込み
                                        writeSettings(mHandler);

                                        break;

                                    // デフォルト設定読み込み
                                    case MENU_LOAD_FACTORY_DEFAULT_SETTING:
                                        // デフォルト設定読み込み時に視認用メッセージ画面の表示を有効
                                        mVisible_LoadScreen = true;

                                        // デフォルト設定読み込み
                                        loadFactoryDefaultSetting(mHandler);

                                        break;

                                    // テストプリント
                                    case MENU_TEST_PRINTING:
                                        // Test printing and printer information also request the
                                        // loading screen before starting.
                                        mVisible_LoadScreen = true;

                                        // テストプリント
                                        printTest(mHandler);

                                        break;

                                    // プリンタ情報
                                    case MENU_PRINTER_INFORMATION:
                                        mVisible_LoadScreen = true;

                                        // プリンタ情報
                                        printerInformation(mHandler);

                                        break;

                                    // Only the browser action runs without requesting the loading
                                    // screen.
                                    case MENU_SETTING_BROWSER:
                                        // Wi-Fi設定ブラウザ
                                        settingBrowser();

                                        break;

                                    default:
                                        break;
                                }
                            }
                        }

                        break;
                    // A cancel changes nothing here; the shared cleanup below clears the loading
                    // flag and, for every result code, the menu queue.
                    case Activity.RESULT_CANCELED:
                        break;

                    default:
                        break;
                }
                // インターフェース選択画面の閉じる処理
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 視認用メッセージ画面の表示を無効
                    mVisible_LoadScreen = false;
                }
                // メニューキューのクリア
                getMenuQueue().clear();

                break;

            default:
                break;
        }
        Log.d(getClassName(), "onActivityResult end");
    }

    static public String getClassName() {
        return "MainActivity";
    }
}
