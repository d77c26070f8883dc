/*
 * Runs user menu requests against a connected printer or display device on one worker thread. Each
 * public execute method wraps its arguments in a ContainerForMenuInfo, appends it to a shared
 * queue under executeLockObject and calls startRunnning, and run takes the queued requests one at
 * a time in arrival order. For each request, run dispatches on the menu to private steps such as
 * connect, checkPrinter, loadSettings, writeSettings, readFile and writeFile, which read and
 * change the shared AppInfo and talk to the device through a single PrinterManager. Outcomes
 * become handler messages, which are flushed after every request even if a step throws.
 * writeSettings waits for a power-off report that arrives through onStatusChanged, so that
 * callback and the worker share mPowerOffDetectionFlag.
 */
package com.brilavik.siixutility.inside.process;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.fasterxml.jackson.databind.JsonNode;
import com.brilavik.android_assistant.CommunicationManager;
import com.brilavik.java_assistant.ByteManager;
import com.brilavik.java_assistant.FileManager;
import com.brilavik.java_assistant.ThreadManager;
import com.brilavik.java_assistant.TimeManager;
import com.brilavik.sii_device_assistant.CallbackListener;
import com.brilavik.sii_device_assistant.CommandIdentifier;
import com.brilavik.sii_device_assistant.DisplayCommand;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.sii_device_assistant.PrinterCommand;
import com.brilavik.sii_device_assistant.PrinterManager;
import com.brilavik.sii_device_assistant.ProductId;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.format.item.dip.DipId;
import com.brilavik.siixutility.format.item.dip.DipInfo;
import com.brilavik.siixutility.format.item.dip.SettingInfo;
import com.brilavik.siixutility.format.item.printer.SupportInterfaceInfo;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.container.ContainerForChangeFileInfo;
import com.brilavik.siixutility.inside.container.ContainerForConnection;
import com.brilavik.siixutility.inside.container.ContainerForDialog;
import com.brilavik.siixutility.inside.container.ContainerForFileInfo;
import com.brilavik.siixutility.inside.container.ContainerForMenuInfo;
import com.brilavik.siixutility.inside.file.BaseFile;
import com.brilavik.siixutility.inside.file.FileType;
import com.brilavik.siixutility.inside.file.JsonFile;
import com.brilavik.siixutility.inside.file.ScsFile_Ver1;
import com.brilavik.siixutility.inside.file.ScsFile_Ver10;
import com.brilavik.siixutility.inside.file.SmsFile;
import com.brilavik.siixutility.inside.file.SmsdFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Extends ThreadManager so that run can act as the worker loop started by startRunnning, and
 * implements CallbackListener so that it can register itself with the PrinterManager while
 * writeSettings waits for the device to report that it has powered off.
 */
public class ProcessManager extends ThreadManager implements CallbackListener {
	
	// -----------------------------------------------------------------------------
	//		フィールド変数
	// -----------------------------------------------------------------------------
	private final Object executeLockObject = new Object();					// メニュー処理実行のロックオブジェクト
	/**
	 * Created lazily in run with the context of the first request the worker processes. When the
	 * loop ends it is disconnected if still connected and set back to null. The private device
	 * steps dereference it without a null check, so they may be called only from inside run.
	 */
	private PrinterManager mPrinterManager = null;							// プリンタ―マネージャークラス
	private ByteManager mByteManager = new ByteManager();					// バイトマネージャークラス
	private TimeManager mTimeManager = new TimeManager();					// 時刻を管理するクラス
	/**
	 * First-in, first-out request queue: execute methods append at the end, and run removes
	 * element 0.
	 */
	private final Vector<ContainerForMenuInfo> mMenuObjectBox = new Vector<ContainerForMenuInfo>();	// メニュー処理オブジェクトボックス
	/**
	 * Set to true only by onStatusChanged. writeSettings resets it to false before and after its
	 * power-off wait. The field is volatile so that the worker's polling loop sees a write made on
	 * the callback's thread.
	 */
	public volatile boolean mPowerOffDetectionFlag = false;							// 電源オフ検知フラグ（true:成功 false:失敗）
	
	// -----------------------------------------------------------------------------
	//		プロセス処理を実行する
	// -----------------------------------------------------------------------------
	@Override
	public void run() {
		// プロセス処理実行
		// --------------------------------------------------
		// The queue is made with the manager, so a request queued before the worker first runs
		// waits for it. Requests are taken first in, first out. The lock is held only while
		// dequeuing, so callers can enqueue while a request is running.
		while (isActive()) {
			// Stays null when the queue was empty at the moment of the check, and the whole
			// dispatch is then skipped for this pass of the loop.
			ContainerForMenuInfo object = null;
			boolean isStopRun = false;
			synchronized (executeLockObject) {
				// The element is read and removed inside the same lock, so two passes can never
				// take the same request.
				if (mMenuObjectBox.size() > 0) {
					object = mMenuObjectBox.elementAt(0);	// 先頭からコンテナの参照を取得
					mMenuObjectBox.removeElementAt(0);		// 先頭からコンテナを削除
				}
			}
			// 処理実行
			if (object != null) {
				OptionMenu menu = object.getMenu();
				AppInfo appInfo = object.getAppInfo();
				Context context = object.getContext();
				ConcreteHandler handler = object.getHandler();
				// Starts as NO_ERROR because some branches, such as the disconnect menu, never
				// assign it and still report success.
				ErrorCode result = ErrorCode.NO_ERROR;
				// プリンター通信管理クラスを生成
				if (mPrinterManager == null) {
					// The manager keeps the context it was built with, but connect calls
					// setContext with each new request's context before it opens a connection.
					mPrinterManager = new PrinterManager(context);
				}
				// プロパティ設定
				mPrinterManager.setSendTimeout(2000);
				mPrinterManager.setReceiveTimeout(5000);
				// スレッド処理
				try {
					switch (menu) {
					case MENU_SELECT_PRINTER:					// プリンター選択
						// checkPrinter runs only when the connection opened. It is called with
						// selectedPrinter true, so on success it records the interface, address,
						// ids and name in appInfo.
						result = connect(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress());
						if (result == ErrorCode.NO_ERROR) {
							result = checkPrinter(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress(), object.getMacAddress(), true);
						}
						// Keeps the printer selection when settings are already loaded, so the
						// user's settings table still has a printer identity; with no table the
						// selection is cancelled as well as the link.
						if (result == ErrorCode.CONNECTION_FAILED || result == ErrorCode.NOT_SUPPORT_PRINTER) {
							// 接続失敗・サポート対象外
							if (appInfo.mSettingTable != null && appInfo.mSettingTable.size() != 0) {
								// 設定テーブルがある場合はプリンター選択を解除しない
								disconnect(appInfo, false);
							} else {
								disconnect(appInfo, true);
							}
						} else if (result == ErrorCode.NOT_MATCH_PRINTER) {
							// データテーブル不一致の場合
							disconnect(appInfo, false);
						}
						// connect and checkPrinter return only NO_ERROR, CONNECTION_FAILED,
						// NOT_SUPPORT_PRINTER or NOT_MATCH_PRINTER, so the final else is reached
						// only on success. The mismatch warning receives every connection
						// parameter of the request in a ContainerForConnection.
						if (result == ErrorCode.NOT_MATCH_PRINTER) {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_PRINTER_CHANGE_WARNING, new ContainerForConnection(object.getActivity(), object.getAppInfo(), object.getContext(), object.getHandler(), object.getMenu(), object.getPortType(), object.getDeviceName(), object.getAddress(), object.getMacAddress(), object.getSerialNumber()));
						} else if (result == ErrorCode.CONNECTION_FAILED || result == ErrorCode.NOT_SUPPORT_PRINTER) {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FAILED, new ContainerForDialog(OptionMenu.MENU_SELECT_PRINTER, createMessage(context, menu, result)));
						} else {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_ACTIVITY_FINISH, result);
						}
						break;
					case MENU_DISCONNECT_COMMUNICATION:			// 通信切断
						// The return value of disconnect is not used, so result stays NO_ERROR and
						// the snackbar, when shouldMessage is set, always shows the disconnection
						// success text.
						disconnect(appInfo, false);
						if (object.isShouldMessag()) {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION, createMessage(context, menu, result));
						}
						break;
					case MENU_LOAD_SETTINGS_FROM_THE_PRINTER:	// プリンターから設定読み込み
						// loadSettings needs a settings template in appInfo to know which items to
						// read. The boolean that createDataTable returns is not checked here.
						if (!appInfo.hasDataTable()) {
							// データテーブルを生成
							createDataTable(appInfo, context);
						}
						// The result of this connect is ignored; loadSettings itself reconnects
						// once and retries when the first read returns nothing.
						if (!mPrinterManager.isConnect()) {
							// プリンターと通信未接続の場合は通信接続を試みる
							connect(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress());
						}
						result = loadSettings(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress(), false);
						// The move-to-settings message is queued before the outcome message in
						// both branches, so the settings screen is requested whatever the read
						// result.
						handler.accumulateMessageData(ConcreteHandler.MESSAGE_FRAGMENT_MOVE_SETTING, null);
						if (result == ErrorCode.NO_ERROR) {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION, createMessage(context, menu, result));
						} else {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FAILED, new ContainerForDialog(OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER, createMessage(context, menu, result)));
						}
						break;
					case MENU_WRITE_SETTINGS_TO_PRINTER:		// プリンターに設定書き込み
						if (!mPrinterManager.isConnect()) {
							// プリンターと通信未接続の場合は通信接続を試みる
							connect(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress());
						}
						// writeSettings resends once after reconnecting, and reports failure
						// through WRITE_FAILURE or NO_REGISTRATION_DATA, each of which has its own
						// text in createMessage.
						result = writeSettings(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress(), menu);
						handler.accumulateMessageData(ConcreteHandler.MESSAGE_FRAGMENT_MOVE_SETTING, null);
						if (result == ErrorCode.NO_ERROR) {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION, createMessage(context, menu, result));
						} else {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FAILED, new ContainerForDialog(OptionMenu.MENU_WRITE_SETTINGS_TO_PRINTER, createMessage(context, menu, result)));
						}
						break;
					case MENU_OPEN_FILE:						// ファイルを開く
						// readFile may replace the whole data table or only the current values,
						// depending on whether a table exists and on the rewrite flag.
						result = readFile(appInfo, context, object.isRewriteAuthorityFlag(), object.getFileName());
						handler.accumulateMessageData(ConcreteHandler.MESSAGE_FRAGMENT_MOVE_SETTING, null);
						if (result == ErrorCode.NO_ERROR) {
							// Freshly opened values count as unedited, so the edited flag is
							// cleared only on a successful open.
							appInfo.mIsEdited = false;
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION, createMessage(context, menu, result));
						} else if (result == ErrorCode.DIFFERENT_CONFIGURATION_FILE || result == ErrorCode.DIFFERENT_MODEL_FILE) {
							// A configuration or model mismatch does not fail outright: the
							// warning dialog receives the activity, handler, menu and file name in
							// a ContainerForChangeFileInfo instead.
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FILE_CHANGE_WARNING, new ContainerForChangeFileInfo(object.getActivity(), object.getAppInfo(), object.getContext(), object.getHandler(), object.getMenu(), object.getFileName()));
						} else {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FAILED, new ContainerForDialog(OptionMenu.MENU_OPEN_FILE, createMessage(context, menu, result)));
						}
						break;
					case MENU_SAVE_FILE:						// ファイルに保存
						result = writeFile(appInfo, context, menu, object.getFolderName(), object.getFileName());
						handler.accumulateMessageData(ConcreteHandler.MESSAGE_FRAGMENT_MOVE_SETTING, null);
						// The same snackbar is used for success and failure; createMessage picks
						// the saved text or the save-failed text from the result.
						handler.accumulateMessageData(ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION, createMessage(context, menu, result));
						break;
					case MENU_LOAD_FACTORY_DEFAULT_SETTING:		// 出荷時設定読み込み
						if (!appInfo.hasDataTable()) {
							// データテーブルを生成
							createDataTable(appInfo, context);
						}
						if (!mPrinterManager.isConnect()) {
							// プリンターと通信未接続の場合は通信接続を試みる
							connect(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress());
						}
						// Relies on mPrinterListNumber from an earlier selection or file open to
						// pick the supported-printer entry.
						if (appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).isFactorySettingResponse()) {
							// 工場出荷設定のレスポンスがあるプリンター
							result = loadSettings(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress(), true);
						} else {
							// 電源を切っている場合は動作しないので、一度自動的に接続と切断を行う
							boolean communication = (mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_PRINTER_ID_MODEL_ID.getPrinterCommand(), CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]) != null);
							if (!communication) {
								// One reconnect and a second probe are tried before the factory
								// defaults are given up as LOAD_FAILED.
								if (connect(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress()) == ErrorCode.NO_ERROR) {
									if (mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_PRINTER_ID_MODEL_ID.getPrinterCommand(), CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]) != null) {
										communication = true;
									}
								}
							}
							if (communication) {
								// ローカル内で処理（工場出荷設定を格納しているひな型から、設定テーブルへコピーする）
								for (int i=0; i<appInfo.mSettingTable.size(); i++) {
									byte[] changeData = mByteManager.byteArrayAppend(appInfo.mFactorySettingTable.get(i).getDip_currentData());
									for (int j=0; j<changeData.length; j++) {
										appInfo.mSettingTable.get(i).getDip_currentData()[j] = changeData[j];
									}
								}
							}
							if (communication) {
								result = ErrorCode.NO_ERROR;
							} else {
								result = ErrorCode.LOAD_FAILED;
							}
						}
						handler.accumulateMessageData(ConcreteHandler.MESSAGE_FRAGMENT_MOVE_SETTING, null);
						if (result == ErrorCode.NO_ERROR) {
							appInfo.mIsEdited = false;
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION, createMessage(context, menu, result));
						} else {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FAILED, new ContainerForDialog(OptionMenu.MENU_LOAD_FACTORY_DEFAULT_SETTING, createMessage(context, menu, result)));
						}
						break;
					case MENU_TEST_PRINTING:					// テスト印字
						if (!mPrinterManager.isConnect()) {
							// プリンターと通信未接続の場合は通信接続を試みる
							connect(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress());
						}
						// Unlike the load and write steps, printTest makes no reconnect attempt of
						// its own; the only retry is the connect above when the link was already
						// down.
						result = printTest();
						handler.accumulateMessageData(ConcreteHandler.MESSAGE_FRAGMENT_MOVE_SETTING, null);
						if (result == ErrorCode.NO_ERROR) {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION, createMessage(context, menu, result));
						} else {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FAILED, new ContainerForDialog(OptionMenu.MENU_TEST_PRINTING, createMessage(context, menu, result)));
						}
						break;
					case MENU_PRINTER_INFORMATION:			// プリンタ情報
						if (!mPrinterManager.isConnect()) {
							// プリンターと通信未接続の場合は通信接続を試みる
							connect(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress());
						}
						result = printerInformation(appInfo, context, object.getPortType(), object.getDeviceName(), object.getAddress());
						// Only a successful read moves to the printer information screen; a
						// failure returns to the settings screen and shows the error dialog.
						if (result == ErrorCode.NO_ERROR) {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_FRAGMENT_MOVE_PRINTER_INFO, null);
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION, createMessage(context, menu, result));
						} else {
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_FRAGMENT_MOVE_SETTING, null);
							handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_FAILED, new ContainerForDialog(OptionMenu.MENU_PRINTER_INFORMATION, createMessage(context, menu, result)));
						}
						break;
					default:
						break;
					}
				} finally {
					// Flushing in finally sends any messages queued before an exception, so the UI
					// is still told about the request's earlier steps.
					handler.sendAccumulatedData();
				}
			} else {
				isStopRun = false;
			}
			// 確認
			synchronized(executeLockObject){
				// Checked after the request finishes, so a request queued while this one ran keeps
				// the loop going instead of stopping it.
				if (mMenuObjectBox.size() == 0) {
					isStopRun = true;
				}
			}
			// stopRunnning is called only when the queue is empty; each execute method calls
			// startRunnning after adding a request, which is how later work resumes the worker.
			if (isStopRun) {
				// スレッド処理終了
				stopRunnning();
			}
		}
		// プリンター通信管理クラスのリソース解放
		if (mPrinterManager != null) {
			if (mPrinterManager.isConnect()) {
				mPrinterManager.disconnect();	// 通信切断
			}
			mPrinterManager = null;
		}
	}
	
	// -----------------------------------------------------------------------------
	//		表示メッセージを作成する
	// -----------------------------------------------------------------------------
	private String createMessage(Context context, OptionMenu menu, ErrorCode result) {
		// Returns an empty string for any result or menu not listed below.
		String text = new String("");
		// プログレスダイアログのメッセージをセットする
		switch (result) {
		// The success text depends on the menu, but every failure code maps to one text whatever
		// the menu. For example, LOAD_FAILED from either the printer-read menu or the
		// factory-default menu gives the same read-failed message.
		case NO_ERROR:
			switch (menu) {
			case MENU_SELECT_PRINTER:					// プリンター選択（成功）							
				text = context.getString(R.string.option_menu_execution_result_message_connection_success_for_multiple_devices);
				break;
			case MENU_DISCONNECT_COMMUNICATION:			// 通信切断（成功）
				text = context.getString(R.string.option_menu_execution_result_message_disconnection_success);
				break;
			case MENU_LOAD_SETTINGS_FROM_THE_PRINTER:	// プリンターから設定読込（成功）
				text = context.getString(R.string.option_menu_execution_result_message_read_success);
				break;
			case MENU_WRITE_SETTINGS_TO_PRINTER:		// プリンターに設定書込（成功）
				text = context.getString(R.string.option_menu_execution_result_message_write_success);
				break;
			case MENU_OPEN_FILE:						// ファイルを開く（成功）
				text = context.getString(R.string.option_menu_execution_result_message_open_file_success);
				break;
			case MENU_SAVE_FILE:						// ファイル保存（成功）
				text = context.getString(R.string.option_menu_execution_result_message_open_save_success);
				break;
			case MENU_LOAD_FACTORY_DEFAULT_SETTING:		// 出荷時設定読込（成功）
				// Factory-default loading reuses the printer-read success text.
				text = context.getString(R.string.option_menu_execution_result_message_read_success);
				break;
			case MENU_TEST_PRINTING:					// テスト印字（成功）
				text = context.getString(R.string.option_menu_execution_result_message_print_success);
				break;
			case MENU_PRINTER_INFORMATION:				// プリンター情報取得（成功）
				text = context.getString(R.string.option_menu_execution_result_message_acquire_printer_information_success);
				break;
			default:
				break;
			}
			break;
		case CONNECTION_FAILED:				// 接続失敗
			text = context.getString(R.string.option_menu_execution_result_message_connection_failed_for_multiple_devices);
			break;
		case NOT_SUPPORT_PRINTER:			// サポート対象外
			text = context.getString(R.string.option_menu_execution_result_message_unsupported_printer_for_multiple_devices);
			break;
		case DISCONNECTION_FAILED:			// 通信切断失敗
			text = context.getString(R.string.option_menu_execution_result_message_disconnection_failed_for_multiple_devices);
			break;
		case LOAD_FAILED:					// 設定読込失敗
			text = context.getString(R.string.option_menu_execution_result_message_read_failed);
			break;
		case WRITE_FAILURE:					// 設定書込失敗
			text = context.getString(R.string.option_menu_execution_result_message_write_failed);
			break;
		case NO_REGISTRATION_DATA:			// 登録データなし
			text = context.getString(R.string.option_menu_execution_result_message_no_registration_data_for_multiple_devices);
			break;
		case FILE_NOT_LOADED:				// ファイル読込失敗（異常ファイル）
			text = context.getString(R.string.option_menu_execution_result_message_open_file_failed);
			break;
		case DIFFERENT_MODEL_FILE:			// 別モデルファイル
			text = context.getString(R.string.option_menu_execution_result_message_different_model_file);
			break;
		case DIFFERENT_CONFIGURATION_FILE:	// 別構成ファイル
			text = context.getString(R.string.option_menu_execution_result_message_different_configuration_file);
			break;
		case UNSUPPORTED_PRINTER_FILE:		// 非対象プリンタファイル
			text = context.getString(R.string.option_menu_execution_result_message_unsupported_file);
			break;
		case INVALID_FILE:					// 無効ファイル
			text = context.getString(R.string.option_menu_execution_result_message_invalid_file);
			break;
		case FILE_SAVE_FAILURE:				// ファイル保存失敗
			text = context.getString(R.string.option_menu_execution_result_message_open_save_failed);
			break;
		case TEST_PRINT_FAILED:				// テスト印字失敗
			text = context.getString(R.string.option_menu_execution_result_message_print_failed);
			break;
		case INFORMATION_ACQUISITION_FAILURE:	// プリンター情報取得失敗
			text = context.getString(R.string.option_menu_execution_result_message_acquire_printer_information_failed);
			break;
		default:
			break;
		}
		return text;
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：プリンター選択を実行（Bluetooth）
	// -----------------------------------------------------------------------------
	public void executePrinterSelect_Bluetooth(Activity activity, Context context, ConcreteHandler handler, OptionMenu menu, Interface portType, String deviceName, String address) {
		// Only the container is built under the lock; startRunnning is called after the lock is
		// released, so the worker can take the lock and dequeue at once.
		synchronized(executeLockObject){
			ContainerForMenuInfo object = ContainerForMenuInfo.createPrinterSelectObject_Bluetooth(activity, context, handler, menu, portType, deviceName, address);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：プリンター選択を実行（USB）
	// -----------------------------------------------------------------------------
	public void executePrinterSelect_USB(Activity activity, Context context, ConcreteHandler handler, OptionMenu menu, Interface portType, String deviceName, String address, String serialNumber) {
		synchronized(executeLockObject){
			// The USB variant also carries the device serial number in the container.
			ContainerForMenuInfo object = ContainerForMenuInfo.createPrinterSelectObject_USB(activity, context, handler, menu, portType, deviceName, address, serialNumber);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：プリンター選択を実行（WLAN／有線LAN共通）
	// -----------------------------------------------------------------------------
	public void executePrinterSelect_TCP(Activity activity, Context context, ConcreteHandler handler, OptionMenu menu, Interface portType, String deviceName, String address, String macAddress) {
		synchronized(executeLockObject){
			// The TCP variant carries the MAC address, which checkPrinter stores in appInfo for
			// the TCP interface only.
			ContainerForMenuInfo object = ContainerForMenuInfo.createPrinterSelectObject_TCP(activity, context, handler, menu, portType, deviceName, address, macAddress);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：通信切断を実行
	// -----------------------------------------------------------------------------
	public void executeDisconnectCommunication(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu, boolean shouldMessage) {
		synchronized(executeLockObject){
			// shouldMessage decides whether run posts a snackbar after disconnecting.
			ContainerForMenuInfo object = ContainerForMenuInfo.createDisconnectCommunicationObject(appInfo, context, handler, menu, shouldMessage);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：プリンターから設定読込を実行
	// -----------------------------------------------------------------------------
	public void executeLoadSettings(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu) {
		synchronized(executeLockObject){
			ContainerForMenuInfo object = ContainerForMenuInfo.createLoadSettingsObject(appInfo, context, handler, menu);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：プリンターに設定書込を実行
	// -----------------------------------------------------------------------------
	public void executeWriteSettings(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu) {
		synchronized(executeLockObject){
			ContainerForMenuInfo object = ContainerForMenuInfo.createWriteSettingsObject(appInfo, context, handler, menu);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：ファイルを開くを実行
	// -----------------------------------------------------------------------------
	public void executeReadFile(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu, String fileName, boolean rewriteAuthority) {
		synchronized(executeLockObject){
			// rewriteAuthority lets readFile discard an existing settings table instead of
			// checking the file against it.
			ContainerForMenuInfo object = ContainerForMenuInfo.createReadFileObject(appInfo, context, handler, menu, fileName, rewriteAuthority);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：ファイルに保存を実行
	// -----------------------------------------------------------------------------
	public void executeWriteFile(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu, String folder, String fileName) {
		synchronized(executeLockObject){
			ContainerForMenuInfo object = ContainerForMenuInfo.createWriteFileObject(appInfo, context, handler, menu, folder, fileName);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：出荷時設定読込を実行
	// -----------------------------------------------------------------------------
	public void executeLoadFactoryDefaultSetting(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu) {
		synchronized(executeLockObject){
			ContainerForMenuInfo object = ContainerForMenuInfo.createLoadFactoryDefaultSettingObject(appInfo, context, handler, menu);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：テスト印字を実行
	// -----------------------------------------------------------------------------
	public void executePrintTest(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu) {
		synchronized(executeLockObject){
			ContainerForMenuInfo object = ContainerForMenuInfo.createPrintTestObject(appInfo, context, handler, menu);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		メニュー分岐：プリンター情報を実行
	// -----------------------------------------------------------------------------
	public void executePrinterInformation(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu) {
		synchronized(executeLockObject){
			ContainerForMenuInfo object = ContainerForMenuInfo.createPrinterInformationObject(appInfo, context, handler, menu);
			mMenuObjectBox.add(object);
		}
		// スレッド処理開始
		startRunnning();
	}
	
	// -----------------------------------------------------------------------------
	//		データテーブルを生成する
	// -----------------------------------------------------------------------------
	private boolean createDataTable(AppInfo appInfo, Context context) {
		// 1度データテ―ブルを削除して生成を行う
		appInfo.deleteDataTable();
		// 新しくデータテーブルを生成する
		// --------------------------------------------------
		String filePath = "";
		// A data table kind not listed here leaves filePath empty, and JsonFile.load is still
		// called with it.
		switch (appInfo.mDataTable) {
		case DATA_TABLE_MEMORY_SWITCH_SETTING:
			filePath = appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getFilePath_MemorySwitchSetting();
			break;
		case DATA_TABLE_BLUETOOTH_SETTING:
			filePath = appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getFilePath_BluetoothSetting();
			break;
		case DATA_TABLE_WIRELESS_SETTING:
			filePath = appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getFilePath_WirelessLanSetting();
			break;
		case DATA_TABLE_DISPLAY_SETTING:
			filePath = appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getFilePath_DisplaySetting();
			break;
		default:
			break;
		}
		// ひな型となるJSONデータを取得
		JsonFile jsonFile = new JsonFile();
		// The node is treated as a list of entries: its size gives the number of SettingInfo
		// items, and getSettingData is asked for each index.
		JsonNode node = jsonFile.load(context, filePath);
		boolean loadSuccess = false;
		// A null node leaves both tables empty after deleteDataTable and makes the method return
		// false; the callers in this class do not check that flag.
		if (node != null) {
			loadSuccess = true;
			// バイトデータを生成し、設定データテーブル作成
			for (int i=0; i<node.size(); i++) {
				SettingInfo info = jsonFile.getSettingData(node, i);
				appInfo.mSettingTable.add(info);
			}
			// 工場出荷データテーブル作成
			for (int i=0; i<node.size(); i++) {
				SettingInfo info = jsonFile.getSettingData(node, i);
				appInfo.mFactorySettingTable.add(info);
			}
		} else {
			loadSuccess = false;
		}
		// 結果を返す
		return loadSuccess;
	}
	
	// -----------------------------------------------------------------------------
	//		プリンターが変わったか確認を行う
	// -----------------------------------------------------------------------------
	private ErrorCode checkPrinter(AppInfo appInfo, Context context, Interface portType, String deviceName, String address, String macAddress, boolean selectedPrinter) {
		// Starts as NOT_SUPPORT_PRINTER, so a device whose ids are both non-zero but match no
		// supported entry, or whose type id matches none of the entry's list, ends with that code.
		ErrorCode result = ErrorCode.NOT_SUPPORT_PRINTER;
		String text = deviceName;
		byte[] response = null;
		// 接続プリンターのモデルID・タイプIDを確認
		byte modelId = 0;
		byte typeId = 0;
		// The first pair of ids is read with printer commands or with display commands, depending
		// on the kind of device PrinterManager reports; 0 stays in place when a query gets no
		// reply.
		switch (mPrinterManager.DeviceIdentification(mPrinterManager.getDeviceModel())) {
		case DEVICE_TYPE_PRINTER:
			// Id（プリンター）
			response = mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_PRINTER_ID_MODEL_ID.getPrinterCommand(), CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
			if (response != null) {
				byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_HEX, response);
				modelId = resultList[0];
			}
			response = mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_PRINTER_ID_TYPE_ID.getPrinterCommand(), CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
			if (response != null) {
				byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_HEX, response);
				typeId = resultList[0];
			}
			break;
		case DEVICE_TYPE_DISPLAY:
			// Id（表示装置）
			response = mPrinterManager.writeAndWaitResponse(mByteManager.byteArrayAppend(DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
					new byte[]{4, 0, 0, 0},
					DisplayCommand.COMMAND_DISPLAY_ID_MODEL_ID.getDisplayCommand()), CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
			if (response != null) {
				byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_HEX, response);
				modelId = resultList[0];
			}
			response = mPrinterManager.writeAndWaitResponse(mByteManager.byteArrayAppend(DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
					new byte[]{4, 0, 0, 0},
					DisplayCommand.COMMAND_DISPLAY_ID_TYPE_ID.getDisplayCommand()), CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
			if (response != null) {
				byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_HEX, response);
				typeId = resultList[0];
			}
			break;
		}
		// サポートされているプリンターかのチェック
		// --------------------------------------------------
		int printerListNumber = -1;
		// Both ids must be non-zero; for example, a reply to the model query but none to the type
		// query gives modelId 7 and typeId 0, and the result becomes CONNECTION_FAILED.
		if (modelId != 0 && typeId != 0) {
			for (int i=0; i<appInfo.mSupportPrinter.size(); i++) {
				for (int j=0; j<appInfo.mSupportPrinter.get(i).getModelId().length; j++) {
					// The break below leaves only the model-id loop, so later supported entries
					// are still scanned; the last entry whose model id matches sets
					// printerListNumber, and NO_ERROR once set is never reverted here.
					if (modelId != appInfo.mSupportPrinter.get(i).getModelId()[j]) {
						continue;
					}
					String name = appInfo.mSupportPrinter.get(i).getPrinterModelName();
					// 名称未知または機種名が一致する場合、Bluetooth接続時は機器名称を取得する
					if (context.getString(R.string.word_unknown).equals(text) || name.equals(text)) {
						if (portType == Interface.BLUETOOTH) {
							byte[] nameCommand = null;
							if (appInfo.mSupportPrinter.get(i).isBluetoothCommand()) {
								nameCommand = PrinterCommand.COMMAND_GET_BT_DEVICE_NAME.getPrinterCommand();
							}
							else {
								nameCommand = PrinterCommand.COMMAND_BLUETOOTH_SETTING_GET_BT_DEVICE_NAME.getPrinterCommand();
							}
							response = mPrinterManager.writeAndWaitResponse(nameCommand, CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
							byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_CHAR, response);
							try {
								text = new String(resultList, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					// タイプIDが一致するか確認
					for (int k=0; k<appInfo.mSupportPrinter.get(i).getTypeId().length; k++) {
						if (typeId == appInfo.mSupportPrinter.get(i).getTypeId()[k]) {
							result = ErrorCode.NO_ERROR;
						}
					}
					// Recorded even when no type id matched, but it is used later only on paths
					// where result is NO_ERROR.
					printerListNumber = i;
					break;
				}
			}
		} else {
			result = ErrorCode.CONNECTION_FAILED;
		}
		// DisplayモデルIdからサポートされている表示装置かチェック
		// --------------------------------------------------
		byte modelId_display = 0;
		// A display id is queried only for a supported entry that has a non-empty display settings
		// file path; otherwise modelId_display stays 0.
		if (result == ErrorCode.NO_ERROR && !appInfo.mSupportPrinter.get(printerListNumber).getFilePath_DisplaySetting().equals("")) {
			response = mPrinterManager.writeAndWaitResponse(mByteManager.byteArrayAppend(DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
					new byte[]{4, 0, 0, 0},
					DisplayCommand.COMMAND_DISPLAY_ID_MODEL_ID.getDisplayCommand()), CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
			if (response != null) {
				byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_HEX, response);
				modelId_display = resultList[0];
			}
		}
		// データテーブルを確認し、一致しているか確認
		// --------------------------------------------------
		boolean equal = false;
		// With no data table loaded any supported device is accepted; with one loaded the device
		// must match the table, or the result turns into NOT_MATCH_PRINTER.
		if (result == ErrorCode.NO_ERROR) {
			// データテーブルを持つ場合（持たない場合は必ず同じ）
			if (appInfo.hasDataTable()) {
				switch(appInfo.mDataTable) {
				case DATA_TABLE_MEMORY_SWITCH_SETTING:
					// モデルデータが同じか確認
					if (modelId == appInfo.mModelId) {
						equal = true;
					} else {
						result = ErrorCode.NOT_MATCH_PRINTER;
					}
					break;
				case DATA_TABLE_BLUETOOTH_SETTING:
				case DATA_TABLE_WIRELESS_SETTING:
					// 設定機能一覧からモデルデータが一致しているデータを検索
					ArrayList<SupportInterfaceInfo> infos = appInfo.mSupportPrinter.get(printerListNumber).getSupportInterfaceInfos();
					// Looks for the interface entry whose port, model id and type id all equal the
					// connected device's; only that first match is compared against the loaded
					// table kind and stored model id.
					for (int i=0; i<infos.size(); i++) {
						SupportInterfaceInfo info = infos.get(i);
						if (info.getInterface() == portType && info.getModelId() == modelId && info.getTypeId() == typeId) {
							// データテーブルとモデルデータが同じか確認
							if (info.getDataTable() == appInfo.mDataTable && modelId == appInfo.mModelId) {
								equal = true;
							}
							break;
						}
					}
					if (!equal) {
						result = ErrorCode.NOT_MATCH_PRINTER;
					}
					break;
				case DATA_TABLE_DISPLAY_SETTING:
					// モデルデータが同じか確認
					if (modelId_display == appInfo.mModelId_Display) {
						equal = true;
					} else {
						if (modelId_display != 0) {
							result = ErrorCode.NOT_MATCH_PRINTER;
						} else {
							result = ErrorCode.CONNECTION_FAILED;
						}
					}
					break;
				default:
					break;
				}
			} else {
				equal = true;
			}
		}
		// プリンター選択時
		if (result == ErrorCode.NO_ERROR && equal && selectedPrinter) {
			// キャンセル
			appInfo.selectedPrinterCancellation();
			// プリンター情報をセットする
			switch (portType) {
			// Bluetooth and USB store only the address; TCP also stores the MAC address passed in
			// by executePrinterSelect_TCP.
			case BLUETOOTH:
				appInfo.mAddress = address;
				break;
			case USB:
				appInfo.mAddress = address;
				break;
			case TCP:
				appInfo.mAddress = address;
				appInfo.mMacAddress = macAddress;
				break;
			default:
				break;
			}
			// These fields are written only when selectedPrinter is true, the device is supported
			// and any loaded table matched; appInfo.selectedPrinterCancellation is called first,
			// just above.
			appInfo.mIsPrinterSelected = true;
			appInfo.mInterface = portType;
			appInfo.mPrinterListNumber = printerListNumber;
			appInfo.mModelId = modelId;
			appInfo.mTypeId = typeId;
			appInfo.mModelId_Display = modelId_display;
			// 名称未知の場合は定数データから機種名をコピー
			if (context.getString(R.string.word_unknown).equals(text)) {
				// A name that is still the unknown word after any Bluetooth query is replaced by
				// the supported entry's model name.
				appInfo.mDeviceName = appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getPrinterModelName();
			} else {
				appInfo.mDeviceName = text;
			}
		}
		return result;
	}
	
	// -----------------------------------------------------------------------------
	//		プリンタに通信接続を行う
	//		※プリンターの対応状況確認は行わない
	// -----------------------------------------------------------------------------
	private ErrorCode connect(AppInfo appInfo, Context context, Interface portType, String deviceName, String address) {
		// The returned code reflects only whether PrinterManager reports a live link afterwards;
		// it does not check that the device is supported.
		ErrorCode result = ErrorCode.CONNECTION_FAILED;
		if (mPrinterManager.isConnect()) {
			// 一度通信切断を行う
			disconnect(appInfo, false);
		}
		// プリンター通信管理クラスにコンテキストをセットする
		mPrinterManager.setContext(context);
		// 通信引数決定
		if (portType == null) {
			// A null portType makes the method reuse the interface, address and device name
			// already stored in appInfo, so the values passed in for those are ignored in that
			// case.
			portType = appInfo.mInterface;
			address = appInfo.mAddress;
			deviceName = appInfo.mDeviceName;
		}
		// 対象製品Idを入力（全プリンター共通型名を設定）
		int productId = ProductId.PRODUCT_ID_MP_B30.getProductId();
		// Bluetooth接続の場合ボンディングを実行する
		if (portType == Interface.BLUETOOTH) {
			// For Bluetooth, bonding is requested with 10000 and the target address before the
			// connection is opened.
			CommunicationManager communicationManager = new CommunicationManager();
			communicationManager.bonding(10000, address);
		}
		// USB接続の場合は機種名から製品IDを決定する
		if (portType == Interface.USB) {
			// For USB the address is the device name from the system USB list. The product id
			// comes from the first supported entry whose model name equals deviceName; with no
			// such entry the shared default set just above is kept.
			for (UsbDevice device: CommunicationManager.getUsbDeviceList(context).values()) {
				// 一致したデバイス名を探す
				if (device.getDeviceName().equals(address)) {
					// 機種名から製品IDを取得する
					for (int i=0; i<appInfo.mSupportPrinter.size(); i++) {
						if (appInfo.mSupportPrinter.get(i).getPrinterModelName().equals(deviceName)) {
							productId = appInfo.mSupportPrinter.get(i).getProductId()[0];
							break;
						}
					}
				}
			}
		}
		// 対象製品IDをプリンター通信管理クラスに設定
		mPrinterManager.connect(productId, address);
		if (mPrinterManager.isConnect()) {
			result = ErrorCode.NO_ERROR;
		}
		return result;
	}
	
	// -----------------------------------------------------------------------------
	//		プリンタに通信切断を行う
	// -----------------------------------------------------------------------------
	private ErrorCode disconnect(AppInfo appInfo, boolean selectPrinterCancellation) {
		// The result follows only the return value of PrinterManager.disconnect; cancelling the
		// selection happens first and does not affect it.
		ErrorCode result = ErrorCode.DISCONNECTION_FAILED;
		if (selectPrinterCancellation) {
			// プリンター選択解除を行う
			appInfo.selectedPrinterCancellation();
		}
		// 通信切断（設定テーブルは保持する）
		if (mPrinterManager.disconnect()) {
			result = ErrorCode.NO_ERROR;
		}
		return result;
	}
	
	// -----------------------------------------------------------------------------
	//		dip値をプリンターから取得する
	// -----------------------------------------------------------------------------
	private byte[] acquireDipValue(AppInfo appInfo, boolean factorySetting, DipInfo info) {
		// Returns the raw value for one setting item, sized by its kind, or null when a query was
		// sent and got no reply, or when the kind produces no buffer.
		DipId dipId = info.getDipId();
		// 初期化処理
		byte[] dipValue = null;
		byte command[] = null;
		CommandIdentifier identifier = null;
		// The supported entry's isBluetoothCommand flag chooses between dedicated Bluetooth
		// queries and reading the item out of the general function-setting block.
		boolean bluetooth = appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).isBluetoothCommand();
		switch (dipId) {
		case DIP_ID_MEMORY_SWITCH:						// メモリスイッチ
			identifier = CommandIdentifier.IDENTIFIER_HEX;
			if (factorySetting) {
				command = PrinterCommand.COMMAND_LOAD_FACTORY_SETTING.getPrinterCommand();			// 出荷時設定取得
			} else {
				command = PrinterCommand.COMMAND_LOAD_FUNCTION_SETTING.getPrinterCommand();		// 機能設定取得
			}
			break;
		case DIP_ID_DISPLAY_MEMORY_SWITCH:				// 表示装置メモリスイッチ
			identifier = CommandIdentifier.IDENTIFIER_DISPLAY_HEX;
			if (factorySetting) {
				command = mByteManager.byteArrayAppend(DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(), new byte[]{4, 0, 0, 0}, DisplayCommand.COMMAND_DISPLAY_LOAD_FACTORY_SETTING.getDisplayCommand());		// 出荷時設定取得
			} else {
				command = mByteManager.byteArrayAppend(DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(), new byte[]{4, 0, 0, 0}, DisplayCommand.COMMAND_DISPLAY_LOAD_FUNCTION_SETTING.getDisplayCommand());		// 機能設定取得
			}
			break;
		// Without the dedicated Bluetooth command set, no factory name query exists, so a factory
		// read gives a zero-filled name buffer.
		case DIP_ID_BLUETOOTH_DEVICE_NAME:				// 機器名称
			identifier = CommandIdentifier.IDENTIFIER_CHAR;
			if (bluetooth) {
				if (factorySetting) {
					command = PrinterCommand.COMMAND_GET_FACTORY_BT_DEVICE_NAME.getPrinterCommand();			// 工場出荷Bluetooth機器名称取得
				} else {
					command = PrinterCommand.COMMAND_GET_BT_DEVICE_NAME.getPrinterCommand();					// Bluetooth機器名称取得
				}
			}
			else {
				if (factorySetting) {
					command = null;																				// 工場出荷では取得しない
				} else {
					command = PrinterCommand.COMMAND_BLUETOOTH_SETTING_GET_BT_DEVICE_NAME.getPrinterCommand();	// Bluetooth機器名称取得
				}
			}
			break;
		// A PIN is requested only as a factory value on devices with the Bluetooth command set; in
		// every other case the item gets 16 zero bytes.
		case DIP_ID_PINCODE:							// PINコード
			identifier = CommandIdentifier.IDENTIFIER_CHAR;
			if (bluetooth) {
				if (factorySetting) {
					command = PrinterCommand.COMMAND_GET_FACTORY_PIN_CODE.getPrinterCommand();					// 工場出荷PINコード取得
				} else {
					command = null;																				// 工場出荷以外では取得しない
				}
			} else {
				command = null;																					// 取得対象なし
			}
			break;
		case DIP_ID_IOS_AUTO_CONNECTION:				// iOS自動接続設定
			identifier = CommandIdentifier.IDENTIFIER_HEX;
			if (bluetooth) {
				if (factorySetting) {
					command = PrinterCommand.COMMAND_GET_FACTORY_IOS_AUTO_CONNECTION.getPrinterCommand();		// 工場出荷iOS自動接続設定取得
				} else {
					command = PrinterCommand.COMMAND_GET_IOS_AUTO_CONNECTION.getPrinterCommand();				// iOS自動接続設定取得
				}
			} else {
				if (factorySetting) {
					command = PrinterCommand.COMMAND_LOAD_FACTORY_SETTING.getPrinterCommand();					// 出荷時設定取得
				} else {
					command = PrinterCommand.COMMAND_LOAD_FUNCTION_SETTING.getPrinterCommand();					// 機能設定取得
				}
			}
			break;
		case DIP_ID_INQUIRY_RESPONSE:					// Inquiry応答設定
			identifier = CommandIdentifier.IDENTIFIER_HEX;
			if (bluetooth) {
				if (factorySetting) {
					command = PrinterCommand.COMMAND_GET_FACTORY_INQUIRY_RESPONSE.getPrinterCommand();			// 工場出荷Inquiry応答設定取得
				} else {
					command = PrinterCommand.COMMAND_GET_INQUIRY_RESPONSE.getPrinterCommand();					// Inquiry応答設定取得
				}
			} else {
				if (factorySetting) {
					command = PrinterCommand.COMMAND_LOAD_FACTORY_SETTING.getPrinterCommand();					// 出荷時設定取得
				} else {
					command = PrinterCommand.COMMAND_LOAD_FUNCTION_SETTING.getPrinterCommand();					// 機能設定取得
				}
			}
			break;
		case DIP_ID_PROFILE:							// プロファイル
			identifier = CommandIdentifier.IDENTIFIER_HEX;
			if (bluetooth) {
				if (factorySetting) {
					command = null;																				// 工場出荷では取得しない
				} else {
					command = PrinterCommand.COMMAND_GET_PROFILE.getPrinterCommand();							// プロファイル取得
				}
			} else {
				command = null;																					// 取得対象なし
			}
			break;
		case DIP_ID_SECURITY_MODE:						// セキュリティモード
			identifier = CommandIdentifier.IDENTIFIER_HEX;
			if (bluetooth) {
				if (factorySetting) {
					command = null;																				// 工場出荷では取得しない
				} else {
					command = PrinterCommand.COMMAND_GET_SECURITY_MODE.getPrinterCommand();						// セキュリティモード取得
				}
			} else {
				if (factorySetting) {
					command = PrinterCommand.COMMAND_LOAD_FACTORY_SETTING.getPrinterCommand();					// 出荷時設定取得
				} else {
					command = PrinterCommand.COMMAND_LOAD_FUNCTION_SETTING.getPrinterCommand();					// 機能設定取得
				}
			}
			break;
		case DIP_ID_ASSOCMODEL:							// ASSOCModelコマンド
			identifier = CommandIdentifier.IDENTIFIER_HEX;
			if (bluetooth) {
				if (factorySetting) {
					command = null;																				// 工場出荷では取得しない
				} else {
					command = PrinterCommand.COMMAND_GET_ASSOC_MODEL.getPrinterCommand();						// ASSOCモデル取得
				}
			} else {
				if (factorySetting) {
					command = PrinterCommand.COMMAND_LOAD_FACTORY_SETTING.getPrinterCommand();					// 出荷時設定取得
				} else {
					command = PrinterCommand.COMMAND_LOAD_FUNCTION_SETTING.getPrinterCommand();					// 機能設定取得
				}
			}
			break;
		case DIP_ID_DHCP_TIMEOUT:						// DHCPタイムアウト設定
			identifier = CommandIdentifier.IDENTIFIER_HEX;
			if (factorySetting) {
				command = PrinterCommand.COMMAND_GET_FACTORY_WLAN_DHCP_TIMEOUT.getPrinterCommand();			// 工場出荷WLAN DHCPタイムアウト設定取得
			} else {
				command = PrinterCommand.COMMAND_GET_WLAN_DHCP_TIMEOUT.getPrinterCommand();					// WLAN DHCPタイムアウト設定取得
			}
			break;
		case DIP_ID_SAVE_DHCP_INFORMATION:				// DHCP情報保存設定
			identifier = CommandIdentifier.IDENTIFIER_HEX;
			if (factorySetting) {
				command = null;																					// 工場出荷では取得しない
			} else {
				command = PrinterCommand.COMMAND_GET_WLAN_SAVE_DHCP_INFO.getPrinterCommand();					// WLAN DHCP情報保存設定取得
			}
			break;
		case DIP_ID_RECEIVE_TIMEOUT:					// 受信タイムアウト設定
			identifier = CommandIdentifier.IDENTIFIER_HEX;
			if (factorySetting) {
				command = PrinterCommand.COMMAND_GET_FACTORY_WLAN_RECEIVE_TIMEOUT.getPrinterCommand();			// 工場出荷WLAN受信タイムアウト設定取得
			} else {
				command = PrinterCommand.COMMAND_GET_WLAN_RECEIVE_TIMEOUT.getPrinterCommand();					// WLAN受信タイムアウト設定取得
			}
			break;
		}
		// 通信実行
		byte[] response = null;
		boolean error = false;
		// When no command was chosen, nothing is sent, error stays false, and the fixed-size cases
		// below return zero-filled buffers; for example, a non-factory PIN read yields 16 zero
		// bytes.
		if (command != null && identifier != null) {
			// バイト配列を取得
			response = mPrinterManager.writeAndWaitResponse(command, identifier.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
			if (response != null) {
				response = mPrinterManager.responseAnalysis(identifier, response);
			} else {
				error = true;
				// 特定機種の旧ファームウェアではASSOCモデルを取得できないため、設定テーブルの値を使用する
				if (dipId == DipId.DIP_ID_ASSOCMODEL && appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getProductId()[0] == 298 && appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getModelId()[0] == 33 && appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getTypeId()[0] == 48) {
					byte[] fwResponse = mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_PRINTER_ID_FW_VER_MAIN.getPrinterCommand(), CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
					if (fwResponse != null) {
						try {
							byte[] data = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_CHAR, fwResponse);
							String fwVer = new String(data, "UTF-8");
							// On one of the three listed firmware strings, the value is taken from
							// index 51 of the first setting entry's current data and the missing
							// reply stops being an error.
							if (fwVer.equals("1.01.00") || fwVer.equals("1.02.00") || fwVer.equals("1.03.00")) {
								response = new byte[]{appInfo.mSettingTable.get(0).getDip_currentData()[51]};
								error = false;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// 受信内容からデータを切り出す
		if (!error) {
			// A display memory switch with no command or no reply leaves dipValue null, which load
			// treats as a failed read.
			switch(dipId) {
			case DIP_ID_MEMORY_SWITCH:						// メモリスイッチ（40バイト取得）
				// The first 40 bytes of the reply are copied, so the reply must hold at least 40
				// bytes.
				dipValue = new byte[40];
				if (response != null) {
					System.arraycopy(response, 0, dipValue, 0, dipValue.length);
				}
				break;
			case DIP_ID_DISPLAY_MEMORY_SWITCH:				// 表示装置メモリスイッチ（そのまま取得する）
				dipValue = response;
				break;
			case DIP_ID_BLUETOOTH_DEVICE_NAME:				// 機器名称（32バイト取得）
				// Shorter replies are zero-padded and longer ones truncated: a 5-byte name fills
				// indexes 0 to 4 and leaves 5 to 31 zero.
				dipValue = new byte[32];
				if (response != null) {
					for (int i=0; i<dipValue.length; i++) {
						if (response.length > i) {
							dipValue[i] = response[i];
						} else {
							dipValue[i] = 0;
						}
					}
				}
				break;
			case DIP_ID_PINCODE:							// PINコード（16バイト取得）
				dipValue = new byte[16];
				if (response != null) {
					for (int i=0; i<dipValue.length; i++) {
						if (response.length > i) {
							dipValue[i] = response[i];
						} else {
							dipValue[i] = 0;
						}
					}
				}
				break;
			case DIP_ID_IOS_AUTO_CONNECTION:				// iOS自動接続設定
			case DIP_ID_INQUIRY_RESPONSE:					// Inquiry応答設定
			case DIP_ID_PROFILE:							// プロファイル
			case DIP_ID_SECURITY_MODE:						// セキュリティモード
			case DIP_ID_ASSOCMODEL:							// ASSOCモデル
				dipValue = new byte[1];
				if (response != null) {
					if (bluetooth) {
						dipValue[0] = response[0];
					}
					else {
						// 機能設定の39バイト目から該当ビットを切り出す
						byte baseData = response[38];
						byte bitData = 0;
						// The mask is the OR of getBIT_FLAG for positions bitPosition through
						// bitPosition plus bitLength minus 1; for example, position 4 and length 2
						// combine the flags for 4 and 5. The masked bits are kept in place and not
						// shifted.
						int bitPosition = info.getBitPosition();
						int bitSize = info.getBitLength();
						for (int i=bitPosition; i<(bitPosition+bitSize); i++) {
							bitData = mByteManager.bit_OR(bitData, mByteManager.getBIT_FLAG(i));
						}
						dipValue[0] = mByteManager.bit_AND(baseData, bitData);
					}
				}
				break;
			case DIP_ID_DHCP_TIMEOUT:						// DHCPタイムアウト設定
			case DIP_ID_RECEIVE_TIMEOUT:					// 受信タイムアウト設定
				// Both timeout settings take the first two reply bytes in their received order.
				dipValue = new byte[2];
				if (response != null) {
					dipValue[0] = response[0];
					dipValue[1] = response[1];
				}
				break;
			case DIP_ID_SAVE_DHCP_INFORMATION:				// DHCP情報保存設定
				dipValue = new byte[1];
				if (response != null) {
					dipValue[0] = response[0];
				}
				break;
			default:
				break;
			}
		}
		return dipValue;
	}
	
	// -----------------------------------------------------------------------------
	//		プリンターから設定を読み込む
	// -----------------------------------------------------------------------------
	private byte[] load(AppInfo appInfo, boolean factorySetting) {
		// The item list decides how many device queries one load makes and in which order their
		// values are concatenated.
		ArrayList<DipInfo> items = new ArrayList<DipInfo>();
		// メモリースイッチ or 表示装置メモリスイッチの場合は先頭項目のみを取得する
		for (int i=0; i<appInfo.mSettingTable.size(); i++) {
			SettingInfo info = appInfo.mSettingTable.get(i);
			// For memory switch and display tables, one read of the first item of the first entry
			// returns the whole block, so the loop stops there; other tables read every item of
			// every entry, for example 3 and 2 items giving 5 queries.
			if (appInfo.mDataTable == DataTable.DATA_TABLE_MEMORY_SWITCH_SETTING || appInfo.mDataTable == DataTable.DATA_TABLE_DISPLAY_SETTING) {
				items.add(info.getItems().get(0));				// 先頭（MEMORY_SWITCH or DISPLAY_MEMORY_SWITCH）
				break;
			}
			items.addAll(info.getItems());
		}
		byte[] result = null;
		byte[] readValue = null;
		boolean error = false;
		for (int i=0; i<items.size(); i++) {
			byte[] dipValue = acquireDipValue(appInfo, factorySetting, items.get(i));
			// Any missing item aborts the whole read, so setSettingValue never receives a partial
			// buffer.
			if (dipValue == null) {
				error = true;
				break;
			}
			if (i == 0) {
				readValue = dipValue;
			} else {
				readValue = mByteManager.byteArrayAppend(readValue, dipValue);
			}
		}
		// An empty setting table gives no items, leaves readValue null and so returns null, which
		// callers report as a failed read.
		if (!error) {
			result = readValue;
		}
		return result;
	}
	
	// -----------------------------------------------------------------------------
	//		プリンターから設定読込を実行
	// -----------------------------------------------------------------------------
	private ErrorCode loadSettings(AppInfo appInfo, Context context, Interface portType, String deviceName, String address, boolean factorySetting) {
		// Tries one read and, when it returns nothing, reconnects and reads once more; a failed
		// reconnect gives LOAD_FAILED without a second read.
		ErrorCode result = ErrorCode.NO_ERROR;
		// プリンターからデータを読み込む
		byte[] readValue = load(appInfo, factorySetting);
		if (readValue == null) {
			// 通信確認を行う
			result = connect(appInfo, context, portType, deviceName, address);
			if (result == ErrorCode.NO_ERROR) {
				// データを再度取得する
				readValue = load(appInfo, factorySetting);
			} else {
				result = ErrorCode.LOAD_FAILED;
			}
		}
		if (result == ErrorCode.NO_ERROR && readValue != null) {
			// データ設定
			boolean setCompleted = false;
			if (factorySetting) {
				// The factory read and the file load in readFile fill the current buffers only,
				// and the normal printer read fills both.
				setCompleted = appInfo.setSettingValue(appInfo.mSettingTable, AppInfo.ADD_TO_CUREENT_BUFFERS, readValue);
			} else {
				setCompleted = appInfo.setSettingValue(appInfo.mSettingTable, AppInfo.ADD_TO_BOTH_BUFFERS, readValue);
			}
			// Success marks the values as unedited; only a normal printer read also sets
			// mIsColorSwitch.
			if (setCompleted) {
				appInfo.mIsEdited = false;
				if (!factorySetting) {
					appInfo.mIsColorSwitch = true;
				}
			} else {
				result = ErrorCode.LOAD_FAILED;
			}
		} else {
			result = ErrorCode.LOAD_FAILED;
		}
		return result;
	}
	
	// -----------------------------------------------------------------------------
	//		プリンターに書き込む
	// -----------------------------------------------------------------------------
	private ErrorCode writeSettings(AppInfo appInfo, Context context, Interface portType, String deviceName, String address, OptionMenu menu) {
		// Writes in four stages, each run only if the earlier ones left NO_ERROR: build and send
		// the file data, read the settings back, compare them with what was sent, and for some
		// tables confirm that the device powers off.
		ErrorCode result = ErrorCode.NO_ERROR;
		// 登録データ有無の確認
		byte[] writeByteData = null;
		// An empty settings table gives NO_REGISTRATION_DATA and nothing is sent.
		if (appInfo.mSettingTable.size() != 0) {
			// ファイルデータ作成
			BaseFile baseFile = null;
			switch(appInfo.mDataTable) {
			case DATA_TABLE_MEMORY_SWITCH_SETTING:
				baseFile = createFileClass(FileType.FILE_TYPE_SMS, (byte) 1);
				break;
			case DATA_TABLE_BLUETOOTH_SETTING:
			case DATA_TABLE_WIRELESS_SETTING:
				// The supported entry's file version picks the encoder: version 1 uses the
				// version-1 class, and version 10 is passed to createFileClass as 16 to get the
				// other class.
				switch(appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getFileVersion()) {
				case 1:
					baseFile = createFileClass(FileType.FILE_TYPE_SCS, (byte) 1);
					break;
				case 10:
					baseFile = createFileClass(FileType.FILE_TYPE_SCS, (byte) 16);
					break;
				}
				break;
			case DATA_TABLE_DISPLAY_SETTING:
				baseFile = createFileClass(FileType.FILE_TYPE_SMSD, (byte) 1);
				break;
			}
			writeByteData = baseFile.createFileData(appInfo, menu);
		} else {
			result = ErrorCode.NO_REGISTRATION_DATA;
		}
		// プリンターに設定値を書き込む
		if (result == ErrorCode.NO_ERROR && writeByteData != null) {
			// A failed send is followed by one reconnect and one resend; a failed reconnect counts
			// as a failed write.
			boolean writeCompleted = mPrinterManager.sendBinary(writeByteData);
			if (!writeCompleted) {
				if (connect(appInfo, context, portType, deviceName, address) == ErrorCode.NO_ERROR) {
					if (!mPrinterManager.sendBinary(writeByteData)) {
						writeCompleted = false;
					} else {
						writeCompleted = true;
					}
				} else {
					writeCompleted = false;
				}
			} else {
				writeCompleted = true;
			}
			if (!writeCompleted) {
				result = ErrorCode.WRITE_FAILURE;
			}
		}
		//プリンターに設定読込を行う
		if (result == ErrorCode.NO_ERROR) {
			// The settings are read back after writing into the comparison buffers. The checks below
			// compare them with the data that was sent.
			byte[] readValue = load(appInfo, false);
			if (readValue != null) {
				appInfo.setSettingValue(appInfo.mSettingTable, AppInfo.ADD_TO_COMPARISON_BUFFERS, readValue);
			} else {
				result = ErrorCode.WRITE_FAILURE;
			}
		}
		// 判定を行う
		if (result == ErrorCode.NO_ERROR) {
			// Every difference sets WRITE_FAILURE, but the loops keep going, so the result shows
			// only that some byte differed, not which one.
			switch(appInfo.mDataTable) {
			case DATA_TABLE_MEMORY_SWITCH_SETTING:			// メモリスイッチ
			case DATA_TABLE_DISPLAY_SETTING:				// 表示装置メモリスイッチ
				// メモリスイッチデータ比較
				for (int i=0; i<appInfo.mSettingTable.size(); i++) {
					// The comparison data is indexed with the current data's length, so both
					// arrays of an entry must be at least that long.
					for (int j=0; j<appInfo.mSettingTable.get(i).getDip_currentData().length; j++) {
						if (appInfo.mSettingTable.get(i).getDip_currentData()[j] != appInfo.mSettingTable.get(i).getDip_comparisonData()[j]) {
							// 異なる場合は比較エラー
							result = ErrorCode.WRITE_FAILURE;
						}
					}
				}
				break;
			case DATA_TABLE_BLUETOOTH_SETTING:				// Bluetooth設定
			case DATA_TABLE_WIRELESS_SETTING:				// WLAN設定
				// 送信時のデータと比較を行う
				for (int i=0; i<appInfo.mSettingTable.size(); i++) {
					SettingInfo info = appInfo.mSettingTable.get(i);
					for (int j=0; j<info.getItems().size(); j++) {
						DipInfo dipInfo = info.getItems().get(j);
						// The device name and PIN are left out of the read-back comparison, and
						// every other item must match exactly through Arrays.equals.
						if (dipInfo.getDipId() == DipId.DIP_ID_BLUETOOTH_DEVICE_NAME || dipInfo.getDipId() == DipId.DIP_ID_PINCODE) {
							continue;
						}
						if (!Arrays.equals(info.getmDipData(SettingInfo.DATA_CURRENT, dipInfo.getDipId()), info.getmDipData(SettingInfo.DATA_COMPARISON, dipInfo.getDipId()))) {
							result = ErrorCode.WRITE_FAILURE;
						}
					}
				}
				break;
			}
		}
		// 電源断の確認を行う
		if (result == ErrorCode.NO_ERROR) {
			try {
				switch(appInfo.mDataTable) {
				case DATA_TABLE_MEMORY_SWITCH_SETTING:			// メモリスイッチ
					// A memory switch write reaches the power-off check only on a Bluetooth link
					// when the supported entry's getMsBluetoothSetting is set, and it then falls
					// through into the Bluetooth and WLAN branch; otherwise the method returns
					// NO_ERROR here. A display table matches no case and skips the check.
					if (!(appInfo.mInterface == Interface.BLUETOOTH && appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getMsBluetoothSetting())) {
						return result;
					}
				case DATA_TABLE_BLUETOOTH_SETTING:				// Bluetooth設定
				case DATA_TABLE_WIRELESS_SETTING:				// WLAN設定
					// 電源断検知フラグ初期化
					mPowerOffDetectionFlag = false;
					// コールバックリスナーをセットする
					mPrinterManager.setCallbackListener(this);
					// 電源断コマンドを実行
					mPrinterManager.sendBinary(PrinterCommand.COMMAND_PRINTER_POWER_OFF.getPrinterCommand());
					// 時刻を取得しそこから10秒以内に電源断を検知するかを確認する（タイムアウト）
					Date date = mTimeManager.getDate();
					// The flag is checked before each 500 ms sleep and the elapsed time after it,
					// so the wait ends at the first poll that sees the flag or once
					// acquireDifferenceTime exceeds 10 * 1000 from the start.
					while (true) {
						if (mPowerOffDetectionFlag) {
							break;
						}
						Thread.sleep(500);
						// 判断処理
						if (mTimeManager.acquireDifferenceTime(date, mTimeManager.getDate()) > 10 * 1000) {
							// 10秒以上経過
							break;
						}
					}
					// 比較
					if (!mPowerOffDetectionFlag) {
						result = ErrorCode.WRITE_FAILURE;
					}
					// コールバックリスナーをクリアする
					mPrinterManager.deleteCallbackListener();
					// 電源断検知フラグ初期化
					mPowerOffDetectionFlag = false;
					break;
				}
			} catch (InterruptedException e) {
				// An interrupt during the wait counts as a failed write, and neither the callback
				// listener nor the flag is reset on that path.
				e.printStackTrace();
				result = ErrorCode.WRITE_FAILURE;
			}
		}
		return result;
	}
	
	// -----------------------------------------------------------------------------
	//		ファイルクラスを生成する
	// -----------------------------------------------------------------------------
	private BaseFile createFileClass(FileType type, byte version) {
		// Returns null for an SCS type whose version is neither 1 nor 16.
		BaseFile baseFile = null;
		switch (type) {
		case FILE_TYPE_SMS:								// 「*.sms」ファイルタイプ
			baseFile = new SmsFile();
			break;
		case FILE_TYPE_SCS:								// 「*.scs」ファイルタイプ
			if (version == 1) {
				baseFile = new ScsFile_Ver1();
			}
			if (version == 16) {
				baseFile = new ScsFile_Ver10();
			}
			break;
		case FILE_TYPE_SMSD:							// 「*.smsd」ファイルタイプ
			baseFile = new SmsdFile();
			break;
		}
		return baseFile;
	}
	
	// -----------------------------------------------------------------------------
	//		ファイルを開く
	// -----------------------------------------------------------------------------
	private ErrorCode readFile(AppInfo appInfo, Context context, boolean rewriteAuthority, String filePath) {
		// Stays INVALID_FILE when the file is not valid, has none of the three extensions, or its
		// loader returns no info.
		ErrorCode result = ErrorCode.INVALID_FILE;
		// ファイルクラスインスタンス作成
		BaseFile baseFile = null;
		FileManager fileManager = new FileManager();
		File file = new File(filePath);
		// The extension checks run in order, so when more than one succeeds the last one decides
		// the loader; any .scs file is opened with the version-16 class.
		if (fileManager.isValidFile(file)) {
			if (fileManager.hasExtension(file, ".sms")) {
				baseFile = createFileClass(FileType.FILE_TYPE_SMS, (byte) 1);
			}
			if (fileManager.hasExtension(file, ".scs")) {
				baseFile = createFileClass(FileType.FILE_TYPE_SCS, (byte) 16);
			}
			if (fileManager.hasExtension(file, ".smsd")) {
				baseFile = createFileClass(FileType.FILE_TYPE_SMSD, (byte) 1);
			}
		}
		ContainerForFileInfo info = null;
		if (baseFile != null && filePath != null) {
			info = baseFile.load(appInfo, filePath);
		}
		// 取得データより通信情報データを作成する
		if (info != null) {
			// The loader's own examination result is used as the starting code, so the table
			// checks below run only on files it accepted.
			result = info.isExaminationOutcome();
			if (result == ErrorCode.NO_ERROR) {
				// 設定済みかを確認する
				boolean exist = false;
				// A table already counts as existing when mSettingTable holds at least one entry.
				if (appInfo.mSettingTable != null && appInfo.mSettingTable.size() > 0) {
					exist = true;
				}
				// 書き込み権限
				if (exist && rewriteAuthority) {
					// プリンターとの通信接続を一度切断する
					if (mPrinterManager.isConnect()) {
						// With rewrite permission an existing table is discarded: the link is
						// closed with the selection cancelled, and the file is then handled as if
						// nothing were loaded.
						disconnect(appInfo, true);
					}
					appInfo.deleteDataTable();
					exist = false;
				}
				// 別の構成ファイルでないか確認を行う
				if (exist && appInfo.mDataTable != info.getDataTable()) {
					// 比較したデータテーブルが別の場合
					result = ErrorCode.DIFFERENT_CONFIGURATION_FILE;
				}
				// 構成ファイルが別の場合は確認処理を行わない
				if (exist && result == ErrorCode.NO_ERROR) {
					// These checks run only when a table of the same kind is loaded and kept. For
					// example, a loaded Bluetooth table and an .sms memory switch file without
					// rewrite permission give DIFFERENT_CONFIGURATION_FILE before they are
					// reached.
					switch (info.getDataTable()) {
					case DATA_TABLE_MEMORY_SWITCH_SETTING:					// メモリスイッチ
						boolean equal = false;
						// A memory switch file is accepted when its model id equals any of the
						// selected entry's model ids, not only the one stored in appInfo.
						byte[] modelIds = appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getModelId();
						for (int i=0; i<modelIds.length; i++) {
							if (modelIds[i] == info.getModelId()) {
								equal = true;
							}
						}
						if (!equal) {
							result = ErrorCode.DIFFERENT_MODEL_FILE;
						}
						break;
					case DATA_TABLE_BLUETOOTH_SETTING:						// Bluetooth設定
					case DATA_TABLE_WIRELESS_SETTING:						// WLAN設定
						// モデルID
						if (appInfo.mModelId != info.getModelId()) {
							result = ErrorCode.DIFFERENT_MODEL_FILE;
						}
						break;
					case DATA_TABLE_DISPLAY_SETTING:						// 表示装置メモリスイッチ
						// モデルID
						if (appInfo.mModelId_Display != info.getModelId()) {
							result = ErrorCode.DIFFERENT_MODEL_FILE;
						}
						break;
					default:
						break;
					}
				}
				if (result == ErrorCode.NO_ERROR) {
					// コピー処理
					if (!exist) {
						// Only when no table is kept does the file set the printer list number,
						// ids and table kind; a display file also sets the display model id, and a
						// new template is then built from them.
						appInfo.mPrinterListNumber = info.getSupportPrinterListNumber();
						appInfo.mModelId = info.getModelId();
						appInfo.mTypeId = info.getTypeId();
						appInfo.mDataTable = info.getDataTable();
						if (baseFile instanceof SmsdFile)
						{
							appInfo.mModelId_Display = info.getModelId();
						}
						// 新しくデータテーブルを生成する
						createDataTable(appInfo, context);
					}
					// 選択クラスを取得
					baseFile = createFileClass(info.getFileType(), info.getFileVer());
					// The decoder is rebuilt from the file's own type and version, not from the
					// extension-based loader above.
					byte[] writeValue = baseFile.getSettingValue(appInfo, info.getFileData());
					// データ設定
					if (!appInfo.setSettingValue(appInfo.mSettingTable, AppInfo.ADD_TO_CUREENT_BUFFERS, writeValue)) {
						result = ErrorCode.FILE_NOT_LOADED;
					}
				}
			}
		}
		return result;
	}
	
	// -----------------------------------------------------------------------------
	//		ファイルに保存する
	// -----------------------------------------------------------------------------
	private ErrorCode writeFile(AppInfo appInfo, Context context, OptionMenu menu, String folder, String fileName) {
		// Chooses the encoder from the loaded table kind and, for Bluetooth and WLAN, from the
		// entry's file version, just as writeSettings does; success needs both non-null data and a
		// true save.
		ErrorCode result = ErrorCode.FILE_SAVE_FAILURE;
		BaseFile baseFile = null;
		switch(appInfo.mDataTable) {
		case DATA_TABLE_MEMORY_SWITCH_SETTING:
			baseFile = createFileClass(FileType.FILE_TYPE_SMS, (byte) 1);
			break;
		case DATA_TABLE_BLUETOOTH_SETTING:
		case DATA_TABLE_WIRELESS_SETTING:
			switch(appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getFileVersion()) {
			case 1:
				baseFile = createFileClass(FileType.FILE_TYPE_SCS, (byte) 1);
				break;
			case 10:
				baseFile = createFileClass(FileType.FILE_TYPE_SCS, (byte) 16);
				break;
			}
			break;
		case DATA_TABLE_DISPLAY_SETTING:
			baseFile = createFileClass(FileType.FILE_TYPE_SMSD, (byte) 1);
			break;
		}
		byte[] file = baseFile.createFileData(appInfo, menu);
		if (file != null && baseFile.save(context, folder, fileName, file)) {
			result = ErrorCode.NO_ERROR;
		}
		return result;
	}
	
	// -----------------------------------------------------------------------------
	//		テスト印字を実行する
	// -----------------------------------------------------------------------------
	private ErrorCode printTest() {
		// Success means only that the test command was sent; no reply from the device is read.
		ErrorCode result = ErrorCode.TEST_PRINT_FAILED;
		boolean success = mPrinterManager.sendBinary(PrinterCommand.COMMAND_TEST_PRINT.getPrinterCommand());
		if (success) {
			result = ErrorCode.NO_ERROR;
		}
		return result;
	}
	
	// -----------------------------------------------------------------------------
	//		プリンター情報を実行する
	// -----------------------------------------------------------------------------
	private ErrorCode printerInformation(AppInfo appInfo, Context context, Interface portType, String deviceName, String address) {
		// Every information field is set to "-" first, so whatever getPrinterInfo does not fetch,
		// for example the address on USB, shows "-".
		ErrorCode result = ErrorCode.INFORMATION_ACQUISITION_FAILURE;
		appInfo.mDeviceInfo_Printer_Name = "-";
		appInfo.mDeviceInfo_Printer_Address = "-";
		appInfo.mDeviceInfo_Printer_MacAddress = "-";
		appInfo.mDeviceInfo_Printer_PrinterModel = "-";
		appInfo.mDeviceInfo_Printer_FWver = "-";
		appInfo.mDeviceInfo_Printer_SerialNumber = "-";
		appInfo.mDeviceInfo_Display_Name = "-";
		appInfo.mDeviceInfo_Display_FWver = "-";
		// 取得処理を行う
		if (getPrinterInfo(appInfo)) {
			// On failure one reconnect and one more attempt are made; a failed reconnect leaves
			// INFORMATION_ACQUISITION_FAILURE.
			result = ErrorCode.NO_ERROR;
		} else {
			// 通信確認を行う
			if (connect(appInfo, context, portType, deviceName, address) == ErrorCode.NO_ERROR) {
				if (getPrinterInfo(appInfo)) {
					result = ErrorCode.NO_ERROR;
				}
			}
		}
		return result;
	}
	
	// -----------------------------------------------------------------------------
	//		プリンタ情報を取得する
	// -----------------------------------------------------------------------------
	private boolean getPrinterInfo(AppInfo appInfo) {
		// Printer details are fetched in a chain where each query runs only if the one before
		// succeeded, then display details are fetched; true means each query that was attempted
		// got a reply.
		boolean isComplete = false;
		String text = null;
		byte[] response = null;
		try {
			// プリンターModelIdを取得
			byte idModel = 0;
			response = mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_PRINTER_ID_MODEL_ID.getPrinterCommand(), CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
			if (response != null) {
				byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_HEX, response);
				idModel = resultList[0];
			}
			// プリンターModelIdが正常に取得できている場合は処理実行
			if (idModel != 0) {
				// A non-zero model id means a printer answered; its model name, Bluetooth name on
				// a Bluetooth link, firmware and serial number follow.
				isComplete = true;
				// プリンターModel名称を取得
				response = mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_PRINTER_ID_MODEL_NAME.getPrinterCommand(), CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
				if (response != null) {
					byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_CHAR, response);
					text = new String(resultList, "UTF-8");
					appInfo.mDeviceInfo_Printer_PrinterModel = text;
				} else {
					isComplete = false;
				}
				// 機器名称を取得（Bluetooth）
				if (isComplete && appInfo.mInterface == Interface.BLUETOOTH) {
					// The Bluetooth name query uses the command set that the selected entry's
					// isBluetoothCommand flag picks, as in checkPrinter.
					if (appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).isBluetoothCommand()) {
						response = mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_GET_BT_DEVICE_NAME.getPrinterCommand(), CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
					}
					else {
						response = mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_BLUETOOTH_SETTING_GET_BT_DEVICE_NAME.getPrinterCommand(), CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
					}
					if (response != null) {
						byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_CHAR, response);
						text = new String(resultList, "UTF-8");
						appInfo.mDeviceInfo_Printer_Name = text;
					} else {
						isComplete = false;
					}
				}
				// FWバージョンを取得
				if (isComplete) {
					response = mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_PRINTER_ID_FW_VER_MAIN.getPrinterCommand(), CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
					if (response != null) {
						byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_CHAR, response);
						text = new String(resultList, "UTF-8");
						appInfo.mDeviceInfo_Printer_FWver = text;
					} else {
						isComplete = false;
					}
				}
				// シリアルナンバー取得
				if (isComplete) {
					response = mPrinterManager.writeAndWaitResponse(PrinterCommand.COMMAND_GET_SERIAL_NUMBER.getPrinterCommand(), CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
					if (response != null) {
						byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_CHAR, response);
						text = new String(resultList, "UTF-8");
						appInfo.mDeviceInfo_Printer_SerialNumber = text;
					} else {
						isComplete = false;
					}
				}
				// Address and MAC are copied from appInfo even when a query above failed, since
				// they need no device reply.
				if (appInfo.mInterface != Interface.USB) {
					// アドレス取得
					appInfo.mDeviceInfo_Printer_Address = appInfo.mAddress;
				}
				if (appInfo.mInterface == Interface.TCP) {
					// MACアドレス取得
					appInfo.mDeviceInfo_Printer_MacAddress = appInfo.mMacAddress;
				}
			} else {
				// A zero model id still counts as complete so far, which lets a display-only
				// device pass to the display queries below.
				isComplete = true;
			}
			// 表示装置IDの取得
			byte idModel_Display = 0;
			// The display is probed only if the printer part succeeded. No display reply is a
			// failure only when the printer gave no model id either: a printer-only device still
			// returns true, and a display-only one is judged by the display queries.
			if (isComplete) {
				response = mPrinterManager.writeAndWaitResponse(mByteManager.byteArrayAppend(DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
						new byte[]{4, 0, 0, 0},
						DisplayCommand.COMMAND_DISPLAY_ID_MODEL_ID.getDisplayCommand()), CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
				if (response != null) {
					byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_HEX, response);
					idModel_Display = resultList[0];
					// A display model id already in appInfo, from selection or a display file, is
					// not overwritten.
					if (appInfo.mModelId_Display == 0) {
						appInfo.mModelId_Display = idModel_Display;
					}
				} else if (idModel == 0) {
					// Neither a printer nor a display answered
					isComplete = false;
				}
			}
			// 表示装置情報の取得
			if (idModel_Display != 0) {
				// Name and firmware queries pass an extra false argument to writeAndWaitResponse
				// that the other queries in this class do not pass.
				if (isComplete) {
					// 表示装置Model名称を取得
					response = mPrinterManager.writeAndWaitResponse(mByteManager.byteArrayAppend(DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
							new byte[]{4, 0, 0, 0},
							DisplayCommand.COMMAND_DISPLAY_ID_MODEL_NAME.getDisplayCommand()), CommandIdentifier.IDENTIFIER_DISPLAY_CHAR.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0], false);
					if (response != null) {
						byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_CHAR, response);
						text = new String(resultList, "UTF-8");
						appInfo.mDeviceInfo_Display_Name = text;
					} else {
						isComplete = false;
					}
				}
				if (isComplete) {
					// FWバージョンを取得
					response = mPrinterManager.writeAndWaitResponse(mByteManager.byteArrayAppend(DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
							new byte[]{4, 0, 0, 0},
							DisplayCommand.COMMAND_DISPLAY_ID_FW_VER_MAIN.getDisplayCommand()), CommandIdentifier.IDENTIFIER_DISPLAY_CHAR.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0], false);
					if (response != null) {
						byte[] resultList = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_CHAR, response);
						text = new String(resultList, "UTF-8");
						appInfo.mDeviceInfo_Display_FWver = text;
						isComplete = true;
					} else {
						isComplete = false;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return isComplete;
	}
	
	// -----------------------------------------------------------------------------
	//		コールバックメソッド（電源断検知）
	// -----------------------------------------------------------------------------
	@Override
	public void onStatusChanged(int status) {
		// Only Integer.MIN_VALUE sets the flag, and other statuses leave it untouched; this method
		// never clears it, since writeSettings does that.
		if (status == Integer.MIN_VALUE) {
			// 電源断検知
			mPowerOffDetectionFlag = true;
		}
	}

}
