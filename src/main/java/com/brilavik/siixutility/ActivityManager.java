/*
 * Base activity that turns option-menu choices into printer jobs, fragment swaps in the content
 * container, or a launch of the device search activity, and that also serves as the target for
 * screen-change, finish, redraw, snackbar and dialog callbacks. Menu handlers read shared state on
 * the AppInfo application object: the setting table, edit flag, data table, interface, address and
 * printer-selected flag. When no printer is selected, each printer action opens the device search
 * activity and appends its menu constant to the static mMenuQueue. onCreate must run before
 * anything that uses mHandler or mFragmentManager.
 */
package com.brilavik.siixutility;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.dialog.EditDiscardWarningDialog;
import com.brilavik.siixutility.dialog.FailureNotificationDialog;
import com.brilavik.siixutility.dialog.PrinterChangeWarningDiaLog;
import com.brilavik.siixutility.dialog.SendingConfirmationDialog;
import com.brilavik.siixutility.dialog.SettingContentsChangeWarningDiaLog;
import com.brilavik.siixutility.fragment.AppInfoFragment;
import com.brilavik.siixutility.fragment.DeviceSearchFragment;
import com.brilavik.siixutility.fragment.FileFragment;
import com.brilavik.siixutility.fragment.LicenseInfoFragment;
import com.brilavik.siixutility.fragment.LoadingFragment;
import com.brilavik.siixutility.fragment.MemorySwitchSettingFragment;
import com.brilavik.siixutility.fragment.PrinterInfoFragment;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.container.ContainerForChangeFileInfo;
import com.brilavik.siixutility.inside.container.ContainerForConnection;
import com.brilavik.siixutility.inside.process.DataTable;
import com.brilavik.siixutility.inside.process.OptionMenu;
import com.brilavik.siixutility.listener.FinishList;
import com.brilavik.siixutility.listener.OnDialogDisplayListener;
import com.brilavik.siixutility.listener.OnFinishListener;
import com.brilavik.siixutility.listener.OnRedrawListener;
import com.brilavik.siixutility.listener.OnScreenChangeListener;
import com.brilavik.siixutility.listener.OnSnackBarListener;
import com.brilavik.siixutility.listener.TransitionDestinationList;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 画面遷移およびオプションメニュー(処理監視)機能を提供します。<br>
 * このActivityClassを継承し、画面遷移処理を実装してください。
 */
public abstract class ActivityManager extends AppCompatActivity implements OnScreenChangeListener,
        OnFinishListener, OnRedrawListener, OnSnackBarListener, OnDialogDisplayListener {
    /**
     * Static, so one deque is shared by every instance and thread. This class only appends to it:
     * each printer action started while no printer is selected adds its menu constant.
     * getMenuQueue hands the same deque to callers.
     */
    public static BlockingDeque<OptionMenu> mMenuQueue = new LinkedBlockingDeque<>();
    /**
     * フラグメントマネージャー
     */
    protected FragmentManager mFragmentManager;
    /**
     * ハンドラ―
     */
    ConcreteHandler mHandler;
    /**
     * ロード画面表示フラグ
     */
    public boolean mVisible_LoadScreen = false;
    /**
     * ホーム画面表示フラグ
     */
    public boolean mVisible_HomeScreen = false;
    /**
     * 画面遷移フラグ
     */
    private TransitionDestinationList mTransitionDestination = TransitionDestinationList.MEMORY_SWITCH_SETTING_FRAGMENT;
    /**
     * オプションメニューの表示可否
     */
    private boolean menuVisible = true;

    // デバイス検索アクティビティのリクエストコード
    public final int REQUEST_CODE_DEVICE_SEARCH_FRAGMENT = 1;

    /**
     * getter
     */
    public ConcreteHandler getHandler() {
        // Null until onCreate has run, so callers reached before onCreate get null.
        return mHandler;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(getClassName(), "onCreate start");
        super.onCreate(savedInstanceState);
        // UIスレッドのハンドラ―生成
        mHandler = new ConcreteHandler();
        // フラグメントマネージャーのインスタンス生成
        mFragmentManager = getSupportFragmentManager();// フラグメントマネージャー
        Log.d(getClassName(), "onCreate end");
    }

    /**
     * 画面遷移フラグを設定します
     */
    public void setTransitionDestination(TransitionDestinationList transitionDestination) {
        this.mTransitionDestination = transitionDestination;
    }

    /**
     * 画面遷移フラグを取得します
     */
    public TransitionDestinationList getTransitionDestination() {
        return mTransitionDestination;
    }

    /**
     * Returns the static deque itself, so anything a caller adds or removes is seen by every
     * instance.
     */
    public BlockingDeque<OptionMenu> getMenuQueue() {
        return mMenuQueue;
    }

    @SuppressWarnings("unused")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast needs the application class to be AppInfo; any other application class throws
        // ClassCastException here.
        AppInfo application = (AppInfo) getApplication();
        switch (item.getItemId()) {
            // Warns only when all three conditions hold, a non-null table with at least one entry
            // and the edited flag set, and passes the menu constant to the warning dialog. A null
            // or empty table loads straight away, even when mIsEdited is true.
            case R.id.menu_read: {
                // ユーザーが値を変更しているか判定
                if (application.mSettingTable != null &&
                        application.mSettingTable.size() >= 1 &&
                        application.mIsEdited) {
                    // 編集内容破棄確認ダイアログ表示
                    new EditDiscardWarningDialog().create(this, this, getSupportFragmentManager(),
                            mHandler, OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER);
                } else {
                    // 設定情報読み込み処理
                    loadSettings(mHandler);
                }
                break;
            }
            // Writing needs at least one entry but ignores the edit flag. For a null or empty
            // table, MENU_WRITE_SETTINGS_TO_PRINTER is among the menus
            // onFailureDialogDisplayListener accepts, so a failure dialog appears instead of the
            // confirmation.
            case R.id.menu_write: {
                // 設定情報が存在するか判定
                if (application.mSettingTable != null &&
                        application.mSettingTable.size() >= 1) {
                    // 送信確認ダイアログ表示
                    new SendingConfirmationDialog().create(this, this, getSupportFragmentManager(),
                            mHandler);
                } else {
                    // セッティングリスト内に情報が存在しない場合、失敗ダイアログを表示
                    onFailureDialogDisplayListener(OptionMenu.MENU_WRITE_SETTINGS_TO_PRINTER,
                            getString(R.string.option_menu_execution_result_message_no_registration_data));
                }
                break;
            }
            case R.id.menu_open_flie: {
                // ユーザーが値を変更しているか判定
                if (application.mSettingTable != null &&
                        application.mSettingTable.size() >= 1 &&
                        application.mIsEdited) {
                    // 編集内容破棄確認ダイアログ表示
                    new EditDiscardWarningDialog().create(this, this, getSupportFragmentManager(),
                            mHandler, OptionMenu.MENU_OPEN_FILE);
                } else {
                    // ファイル読み込み処理
                    readFile(mHandler);
                }
                break;
            }
            // Saving checks neither the table nor the edit flag; it always opens the file fragment
            // in save mode.
            case R.id.menu_save_file:
                // ファイル書き込み処理
                writeFile(mHandler);
                break;
            case R.id.menu_read_factory:
                // ユーザーが値を変更しているか判定
                if (application.mSettingTable != null &&
                        application.mSettingTable.size() >= 1 &&
                        application.mIsEdited) {
                    // 編集内容破棄確認ダイアログ表示
                    new EditDiscardWarningDialog().create(this, this, getSupportFragmentManager(),
                            mHandler, OptionMenu.MENU_LOAD_FACTORY_DEFAULT_SETTING);
                } else {
                    // 出荷時設定読み込み処理
                    loadFactoryDefaultSetting(mHandler);
                }
                break;
            case R.id.menu_test_printing:
                printTest(mHandler);
                break;
            case R.id.menu_printer_info:
                printerInformation(mHandler);
                break;
            case R.id.menu_printer_select:
                printerSelect();
                break;
            case R.id.menu_disconnect:
                // Passing true asks the process manager to report the disconnect with a message.
                disconnectCommunication(mHandler, true);
                break;
            case R.id.menu_open_source_license:
                openSourceLicenseInfo();
                break;
            case R.id.menu_app_info:
                appInfo();
                break;
            case R.id.menu_setting_browser:
                settingBrowser();
                break;
            default:
                break;
        }
        // Returns true for every id, unknown ones included, so the menu event is always reported
        // as consumed.
        return true;
    }

    @SuppressWarnings("unused")
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        AppInfo application = (AppInfo) getApplication();
        // The browser item is shown only for the wireless setting table over TCP, which matches
        // the condition settingBrowser checks before it opens the page.
        MenuItem item_settingBrowser = menu.findItem(R.id.menu_setting_browser);
        if (null != item_settingBrowser) {
            if (application.mDataTable == DataTable.DATA_TABLE_WIRELESS_SETTING &&
                    application.mInterface == Interface.TCP) {
                item_settingBrowser.setVisible(true);
            } else {
                item_settingBrowser.setVisible(false);
            }
        }

        MenuItem ope_flie = menu.findItem(R.id.menu_open_flie); // ファイル読み込み
        MenuItem sav_flie = menu.findItem(R.id.menu_save_file); // ファイル書き込み

        /** ファイル読み書きが必要ない場合、項目を非表示 */
        if (ope_flie != null && sav_flie != null &&
                (application.mDataTable == DataTable.DATA_TABLE_BLUETOOTH_SETTING ||
                        application.mDataTable == DataTable.DATA_TABLE_WIRELESS_SETTING)) {
            ope_flie.setVisible(false);
            sav_flie.setVisible(false);
        }

        MenuItem item_printTest = menu.findItem(R.id.menu_test_printing);
        if (null != item_printTest) {
            /** ディスプレイ設定の時は，テスト印字を非表示 */
            if (application.mDataTable == DataTable.DATA_TABLE_DISPLAY_SETTING) {
                item_printTest.setVisible(false);
            }
        }

         // When setMenuVisible(false) was called, returning false keeps the menu from being
         // displayed.
         return menuVisible;
    }

    /**
     * オプションメニューの表示、非表示
     *
     * @param visible 表示する場合true
     */
    public void setMenuVisible(boolean visible) {
        menuVisible = visible;

        // メニューを書き直す
        invalidateOptionsMenu();
    }

    /**
     * デバイス選択
     *
     * @Note 処理シーケンス
     * 1.デバイス選択アクティビティ遷移
     */
    public void printerSelect() {
        // Goes through onScreenChange, which starts DeviceSearchActivity for a result with request
        // code 1 (REQUEST_CODE_DEVICE_SEARCH_FRAGMENT).
        onScreenChange(TransitionDestinationList.DEVICE_SEARCH);
    }

    /**
     * 通信切断
     *
     * @param handler
     */
    public void disconnectCommunication(ConcreteHandler handler, boolean shouldMessage) {
        AppInfo application = (AppInfo) getApplication();
        application.mProcessManager.executeDisconnectCommunication(application,getApplicationContext(),handler,
                OptionMenu.MENU_DISCONNECT_COMMUNICATION,shouldMessage);
    }

    /**
     * 設定情報読み込み
     */
    public void loadSettings(ConcreteHandler handler) {
        AppInfo application = (AppInfo) getApplication();
        // No job is started until a printer is selected: the search activity is launched first and
        // the requested menu is queued. loadFactoryDefaultSetting, printTest and
        // printerInformation follow the same pattern.
        if ( !application.mIsPrinterSelected ) {
            printerSelect();
            mMenuQueue.add(OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER);
        } else {
            application.mProcessManager.executeLoadSettings(application, getApplicationContext(),
                    handler, OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER);
            // mVisible_LoadScreen keeps a second loading fragment from being pushed. This class
            // never sets the flag; it starts false, so by default each job adds a loading fragment
            // to the back stack.
            if (!mVisible_LoadScreen) {
                replaceAndCommitFragment(LoadingFragment.getClassName(), null, true);
            }
        }
    }

    /**
     * 設定情報書き込み
     */
    public void writeSettings(ConcreteHandler handler) {
        AppInfo application = (AppInfo) getApplication();
        if ( !application.mIsPrinterSelected ) {
            printerSelect();
            mMenuQueue.add(OptionMenu.MENU_WRITE_SETTINGS_TO_PRINTER);
        } else {
            application.mProcessManager.executeWriteSettings(application,getApplicationContext(),
                    handler, OptionMenu.MENU_WRITE_SETTINGS_TO_PRINTER);
            if (!mVisible_LoadScreen) {
                replaceAndCommitFragment(LoadingFragment.getClassName(), null, true);
            }
        }
    }

    /**
     * 設定情報読み込み(ファイルからの読み込み)
     */
	public void readFile(@SuppressWarnings("unused") ConcreteHandler handler) {
		// The handler is not used. FileFragment gets its mode as the enum constant's name under
		// the key "OPTION_MENU"; writeFile passes MENU_SAVE_FILE the same way.
		Bundle mbundle = new Bundle();
		mbundle.putString("OPTION_MENU", OptionMenu.MENU_OPEN_FILE.name());
        replaceAndCommitFragment(FileFragment.getClassName(), mbundle, true);
    }

    /**
     * 設定情報書き込み(ファイルへの書き込み)
     */
	public void writeFile(@SuppressWarnings("unused") ConcreteHandler handler) {
		Bundle mbundle = new Bundle();
		mbundle.putString("OPTION_MENU", OptionMenu.MENU_SAVE_FILE.name());
		replaceAndCommitFragment(FileFragment.getClassName(), mbundle, true);
    }

	/**
	 * 出荷時設定読み込み
	 */
	public void loadFactoryDefaultSetting(ConcreteHandler handler) {
		// As with loadSettings, the job starts only when a printer is selected. Otherwise the menu
		// constant is queued after the search activity is launched.
		AppInfo application = (AppInfo) getApplication();
		if ( !application.mIsPrinterSelected ) {
			printerSelect();
			mMenuQueue.add(OptionMenu.MENU_LOAD_FACTORY_DEFAULT_SETTING);
		} else {
			application.mProcessManager.executeLoadFactoryDefaultSetting(application,
					getApplicationContext(), handler, OptionMenu.MENU_LOAD_FACTORY_DEFAULT_SETTING);
			if (!mVisible_LoadScreen) {
				replaceAndCommitFragment(LoadingFragment.getClassName(), null, true);
			}
		}

	}

	/**
	 * プリンタテスト実行
	 * @param handler
	 */
	public void printTest(ConcreteHandler handler) {
		AppInfo application = (AppInfo) getApplication();
		if ( !application.mIsPrinterSelected ) {
			printerSelect();
			mMenuQueue.add(OptionMenu.MENU_TEST_PRINTING);
		} else {
			application.mProcessManager.executePrintTest(application, getApplicationContext(),
					handler,OptionMenu.MENU_TEST_PRINTING);
			if (!mVisible_LoadScreen) {
				replaceAndCommitFragment(LoadingFragment.getClassName(), null, true);
			}
		}
	}

	/**
	 * プリンタ情報取得
	 */
	public void printerInformation(ConcreteHandler handler) {
		AppInfo application = (AppInfo) getApplication();
		if ( !application.mIsPrinterSelected ) {
			printerSelect();
			mMenuQueue.add(OptionMenu.MENU_PRINTER_INFORMATION);
		} else {
			application.mProcessManager.executePrinterInformation(application, getApplicationContext(),
					handler, OptionMenu.MENU_PRINTER_INFORMATION);
			if (!mVisible_LoadScreen) {
				replaceAndCommitFragment(LoadingFragment.getClassName(), null, true);
			}
		}
	}

	// 無線設定をTCPで接続中の場合、プリンターの設定ページをWebブラウザで開く
	public void settingBrowser() {
		AppInfo application = (AppInfo) getApplication();
		// A selected printer with any other interface or data table does nothing, with no message.
		// The printer-selected check comes first, so an unselected printer always goes to device
		// search, even when TCP or wireless would not apply.
		if ( application.mIsPrinterSelected ) {
			if (application.mInterface == Interface.TCP &&
					application.mDataTable == DataTable.DATA_TABLE_WIRELESS_SETTING) {
				// 現在接続中のプリンターアドレスを使用
				Uri inputUri = Uri.parse("http://" + application.mAddress);

				Intent intent = new Intent(Intent.ACTION_VIEW,inputUri);
				startActivity(intent);
			}
		} else {
			printerSelect();
			mMenuQueue.add(OptionMenu.MENU_SETTING_BROWSER);
		}
	}

	/**
	 * ソースライセンス情報取得
	 */
	public void openSourceLicenseInfo() {
		replaceAndCommitFragment(LicenseInfoFragment.getClassName(), null, true);
	}

	/**
	 * アプリ情報取得
	 */
	public void appInfo() {
		replaceAndCommitFragment(AppInfoFragment.getClassName(), null, true);
	}

	/**
	 * アプリケーション終了
	 */
	@Override
	public void onFinish(FinishList finishList) {
		// FINISH_LIST_APP removes the whole task on API 21 and later. Below that it calls
		// super.finish, which skips any finish override in a subclass. FINISH_LIST_FRAGMENT pops
		// one back-stack entry, and values not listed are ignored.
		switch (finishList) {
			case FINISH_LIST_APP:
				// アプリ終了
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					finishAndRemoveTask();
				} else {
					super.finish();
				}
				break;
			case FINISH_LIST_ACTIVITY_OK:
				// アクティビティ終了
				finish();
				break;
			case FINISH_LIST_FRAGMENT:
				// フラグメント終了
				mFragmentManager.popBackStack();
				break;
		}
	}

	/**
	 * 画面遷移
	 */
	@Override
	public void onScreenChange(TransitionDestinationList dest) {
		// For the fragment destinations, the back stack is trimmed to a fixed index before the new
		// fragment is pushed. Flag 0 (not inclusive) keeps the entry at that index and removes
		// everything above it. With entries [A,B,C,D], PRINTER_INFO_FRAGMENT leaves [A,B] and then
		// adds PrinterInfoFragment.
		switch (dest) {
			case DEVICE_SEARCH:
				Intent intent = new Intent(this, DeviceSearchActivity.class);
				startActivityForResult(intent, REQUEST_CODE_DEVICE_SEARCH_FRAGMENT);
				break;
			case PRINTER_INFO_FRAGMENT: {
				// BackStackを2番目のエントリまで戻す
				int popBackEntryId = mFragmentManager.getBackStackEntryAt(1).getId();
				mFragmentManager.popBackStack(popBackEntryId, 0);
				replaceAndCommitFragment(PrinterInfoFragment.getClassName(), null, true);
				break;
			}
			case MEMORY_SWITCH_SETTING_FRAGMENT: {
				// BackStackを先頭のエントリまで戻す
				int popBackEntryId = mFragmentManager.getBackStackEntryAt(0).getId();
				mFragmentManager.popBackStack(popBackEntryId, 0);
				replaceAndCommitFragment(MemorySwitchSettingFragment.getClassName(), null, true);
				break;
			}
		}
	}

	/**
	 * 再描画に伴い画面遷移
	 * @param dest 画面
	 */
	@Override
	public void onRedrawListener(TransitionDestinationList dest) {
		// Redraws replace the fragment without a back-stack entry, so Back skips the replaced
		// screen. Destinations other than these two are ignored.
		switch (dest) {
			case DEVICE_SEARCH :
				replaceAndCommitFragment(DeviceSearchFragment.getClassName(), null, false);
				break;
			case MEMORY_SWITCH_SETTING_FRAGMENT :
				replaceAndCommitFragment(MemorySwitchSettingFragment.getClassName(), null, false);
				break;
		}
	}

	/**
	 * SnackBar表示
	 * @param massage 表示するメッセージ
	 */
	@Override
	public void onSnackBarListener(String massage) {
		// The current layout must contain main_view as a LinearLayout; otherwise the cast throws,
		// or Snackbar.make receives null.
		Snackbar sb = Snackbar.make((LinearLayout)findViewById(R.id.main_view), massage, Snackbar.LENGTH_LONG);
		sb.show();
	}

	/**
	 * 失敗ダイアログ表示
	 */
	@Override
	public void onFailureDialogDisplayListener(OptionMenu menu, String massage) {
		// Only the seven listed menus produce a dialog; any other menu, such as MENU_SAVE_FILE, is
		// silently dropped.
		switch(menu){
			case MENU_PRINTER_INFORMATION:
			case MENU_LOAD_SETTINGS_FROM_THE_PRINTER:
			case MENU_LOAD_FACTORY_DEFAULT_SETTING:
			case MENU_WRITE_SETTINGS_TO_PRINTER:
			case MENU_OPEN_FILE:
			case MENU_SELECT_PRINTER:
			case MENU_TEST_PRINTING: {
				new FailureNotificationDialog().create(this, this, getSupportFragmentManager(), menu, massage);
				break;
			}
			default: {

			}
		}
	}

	/**
	 * 設定変更ダイアログ表示
	 * @param obj クラス
	 */
	@Override
	public void onSettingChangeDialogDisplayListener(OptionMenu menu, Object obj) {
		// The type of obj must match the menu: ContainerForChangeFileInfo for MENU_OPEN_FILE,
		// ContainerForConnection for MENU_SELECT_PRINTER. A mismatch throws ClassCastException,
		// and other menus do nothing.
		switch (menu) {
			case MENU_OPEN_FILE: {
				// ファイルからの読み込みの場合、設定内容変更警告ダイアログを表示
				ContainerForChangeFileInfo info = (ContainerForChangeFileInfo) obj;
				new SettingContentsChangeWarningDiaLog().create(this, this, getSupportFragmentManager(),
						getHandler(), menu, info.getFilePath());
				break;
			}
			case MENU_SELECT_PRINTER: {
				ContainerForConnection info = (ContainerForConnection) obj;
				// The dialog receives the menu stored in the container, not the menu parameter,
				// together with the connection details needed to switch printers.
				new PrinterChangeWarningDiaLog().create(this, this, getSupportFragmentManager(),
						getHandler(), info.getMenu(), info.getInterface(), info.getDeviceName(),
						info.getAddress(), info.getMacAddress(), info.getSerialNumber());
			}
		}
	}

	/**
	 * フラグメントの置き換えを実行します。
	 *
	 * @param fragmentName フラグメントのクラス名
	 * @param bundle       第一引数で渡したクラス名のフラグメントに引き継ぎたい情報(無ければnull)
	 * @param addBackStack Fragmentを破棄するかの是非(true:破棄しない、false：破棄する)
	 */
	public void replaceAndCommitFragment(String fragmentName, Bundle bundle, boolean addBackStack) {
		// Every screen change in this class passes through here. The fragment comes from its
		// simple class name, and with addBackStack the back-stack entry is named after that class,
		// which is how onScreenChange's index-based pops count entries.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		Fragment fragment = instantiation(fragmentName);
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		// replace removes every fragment currently in the contents container before the new one is
		// added.
		transaction.replace(R.id.contents, fragment);
		// 指定された場合のみBack stackへ登録する
		if (addBackStack) {
			transaction.addToBackStack(fragmentName);
		}
		// commit only schedules the transaction; the fragment is attached later on the main
		// thread, not before this method returns.
		transaction.commit();
	}

	/**
	 * クラス名を指定してインスタンスを生成する
	 *
	 * @param fragmentName クラス名
	 * @return インスタンス
	 */
	private Fragment instantiation(String fragmentName) {
		try {
			// fragmentName must be a bare class name inside the fragment package;
			// "LoadingFragment", for example, is resolved with the package prefix added.
			// newInstance needs a public no-argument constructor.
			Class<?> fragmentClass = Class.forName("com.brilavik.siixutility.fragment." + fragmentName);
			return (Fragment) fragmentClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Each of the four caught exceptions is printed and ends here, so the caller receives null
		// instead of an exception.
		return null;
	}

    /**
     * 現在のクラス名を取得します。
     *
     * @return ActivityManagerのクラス名
     */
    public static String getClassName() {
        // Returns a fixed literal, used as the log tag in onCreate. Because the method is static,
        // subclasses log under the same tag.
        return "ActivityManager";
    }
}
