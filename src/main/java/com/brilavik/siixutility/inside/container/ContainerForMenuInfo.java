/*
 * Bundles the inputs of one menu operation into a single object that cannot be changed once it is
 * built. The constructor and every setter are private, so instances come only from the static
 * factories and are read through the public getters. Each factory fills just the fields its
 * operation uses. All other fields keep their defaults: null, false, or true for the message flag.
 * The three printer-selection factories take an Activity and derive the AppInfo from it; the other
 * factories receive the AppInfo directly and leave the Activity null.
 */
package com.brilavik.siixutility.inside.container;

import android.app.Activity;
import android.content.Context;

import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.handler.ConcreteHandler;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

/**
 * A reader must know which factory built an instance. A getter for a field that factory did not
 * set returns the field's default rather than failing.
 */
public class ContainerForMenuInfo {
	// 全クラスで使う内容
    private AppInfo mAppInfo = null;
    /**
     * Set only by the three printer-selection factories; containers from the other factories
     * return null from getActivity.
     */
    private Activity mActivity = null;
    private ConcreteHandler mHandler = null;
    private Context mContext = null;
    /**
     * Every factory stores the menu it is given, so this is non-null whenever the caller passed a
     * menu.
     */
    private OptionMenu mMenu = null;

	// ファイル情報
    private String mFolderName = null;
    /**
     * Set only by createReadFileObject and createWriteFileObject; of these, only the write factory
     * also sets mFolderName.
     */
    private String mFileName = null;

    // その他
    private boolean mShouldMessag = true;

	// プリンター選択
    private Interface mPortType = null;
    private String mDeviceName = null;
    /**
     * Stored by all three printer-selection factories, alongside the device name.
     */
    private String mAddress = null;
    /**
     * Only the TCP factory fills this; it is null for Bluetooth and USB selections.
     */
    private String mMacAddress = null;
    /**
     * Only the USB factory fills this; it is null for Bluetooth and TCP selections.
     */
    private String mSerialNumber = null;

    /**
     * Defaults to false; only createReadFileObject can set it to true.
     */
    private boolean mRewriteAuthorityFlag = false;

    /**
     * Private so that the static factories below are the only way to obtain an instance.
     */
    private ContainerForMenuInfo() {
    }

    /**
     * Builds a printer-selection container for a Bluetooth connection. activity must be an
     * ActivityManager whose Application is an AppInfo, or the casts below throw
     * ClassCastException; a null activity throws NullPointerException. The serial number and MAC
     * address stay null.
     */
    public static ContainerForMenuInfo createPrinterSelectObject_Bluetooth(Activity activity, Context context, ConcreteHandler handler, OptionMenu menu,
                                                                           Interface portType, String deviceName, String address) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        // The Activity must be stored first, because the next line reads it back through
        // getActivity to reach the Application.
        container.setActivity            (activity                       );
        // No AppInfo is passed in here; it is taken from the Activity's Application object.
        AppInfo appInfo = (AppInfo) ((ActivityManager) container.getActivity()).getApplication();
        container.setAppInfo(appInfo);
        container.setContext             (context                        );
        container.setHandler             (handler                        );
        container.setMenu                (menu                           );
        container.setPortType            (portType                       );
        container.setDeviceName          (deviceName                     );
        container.setAddress             (address                        );
        return container;
    }

    /**
     * Follows the same steps and preconditions as the Bluetooth factory, then also stores the
     * serial number; the MAC address stays null.
     */
    public static ContainerForMenuInfo createPrinterSelectObject_USB(Activity activity, Context context, ConcreteHandler handler, OptionMenu menu,
                                                                     Interface portType, String deviceName, String address, String serialNumber) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        container.setActivity            (activity                       );
        // Same cast chain as the Bluetooth factory: the Activity must be an ActivityManager and
        // its Application an AppInfo.
        AppInfo appInfo = (AppInfo) ((ActivityManager) container.getActivity()).getApplication();
        container.setAppInfo(appInfo);
        container.setContext             (context                        );
        container.setHandler             (handler                        );
        container.setMenu                (menu                           );
        container.setPortType            (portType                       );
        container.setDeviceName          (deviceName                     );
        container.setAddress             (address                        );
        container.setSerialNumber        (serialNumber                   );
        return container;
    }

    /**
     * Follows the same steps and preconditions as the Bluetooth factory, then also stores the MAC
     * address; the serial number stays null.
     */
    public static ContainerForMenuInfo createPrinterSelectObject_TCP(Activity activity, Context context, ConcreteHandler handler, OptionMenu menu,
                                                                     Interface portType, String deviceName, String address, String macAddress) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        container.setActivity            (activity                       );
        AppInfo appInfo = (AppInfo) ((ActivityManager) container.getActivity()).getApplication();
        container.setAppInfo(appInfo);
        container.setContext             (context                        );
        container.setHandler             (handler                        );
        container.setMenu                (menu                           );
        container.setPortType            (portType                       );
        container.setDeviceName          (deviceName                     );
        container.setAddress             (address                        );
        container.setMacAddress          (macAddress                     );
        return container;
    }

    /**
     * The only factory that sets mShouldMessag, so every other container reports true from
     * isShouldMessag. The Activity and all printer-selection fields stay null.
     */
    public static ContainerForMenuInfo createDisconnectCommunicationObject(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu, boolean shouldMessag) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        container.setAppInfo         (appInfo                );
        container.setContext         (context                );
        container.setHandler         (handler                );
        container.setMenu            (menu                   );
        container.setShouldMessag    (shouldMessag           );
        return container;
    }

    /**
     * Holds only the four shared inputs. createWriteSettingsObject,
     * createLoadFactoryDefaultSettingObject, createPrintTestObject and
     * createPrinterInformationObject build identical containers, so nothing inside an instance
     * shows which of these factories made it.
     */
    public static ContainerForMenuInfo createLoadSettingsObject(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        container.setAppInfo         (appInfo                );
        container.setContext         (context                );
        container.setHandler         (handler                );
        container.setMenu            (menu                   );
        return container;
    }

    public static ContainerForMenuInfo createWriteSettingsObject(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        container.setAppInfo         (appInfo                );
        container.setContext         (context                );
        container.setHandler         (handler                );
        container.setMenu            (menu                   );
        return container;
    }

    /**
     * The folder name stays null, so the fileName passed here is the only path information this
     * container carries. rewriteAuthorityFlag is stored as given.
     */
    public static ContainerForMenuInfo createReadFileObject(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu,
                                                            String fileName, boolean rewriteAuthorityFlag) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        container.setAppInfo         (appInfo              );
        container.setContext         (context              );
        container.setHandler         (handler              );
        container.setMenu            (menu                 );
        container.setFileName        (fileName             );
        container.setRewriteAuthorityFlag(rewriteAuthorityFlag);
        return container;
    }

    /**
     * Keeps the folder and the file name as separate values for the caller to join. The rewrite
     * flag stays false.
     */
    public static ContainerForMenuInfo createWriteFileObject(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu,
                                                             String folderName, String fileName) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        container.setAppInfo         (appInfo              );
        container.setContext         (context              );
        container.setHandler         (handler              );
        container.setMenu            (menu                 );
        container.setFolderName      (folderName           );
        container.setFileName        (fileName             );
        return container;
    }

    public static ContainerForMenuInfo createLoadFactoryDefaultSettingObject(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        container.setAppInfo         (appInfo                );
        container.setContext         (context                );
        container.setHandler         (handler                );
        container.setMenu            (menu                   );
        return container;
    }

    public static ContainerForMenuInfo createPrintTestObject(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        container.setAppInfo         (appInfo                );
        container.setContext         (context                );
        container.setHandler         (handler                );
        container.setMenu            (menu                   );
        return container;
    }

    public static ContainerForMenuInfo createPrinterInformationObject(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu) {
        ContainerForMenuInfo container = new ContainerForMenuInfo();
        container.setAppInfo         (appInfo                );
        container.setContext         (context                );
        container.setHandler         (handler                );
        container.setMenu            (menu                   );
        return container;
    }

    /**
     * These setters are called only from the factories above, so a container's fields are fixed
     * once a factory returns it.
     */
    private void setAppInfo          (AppInfo appInfo        ) { this.mAppInfo          = appInfo;          }
    private void setActivity         (Activity activity      ) { this.mActivity         = activity;         }
    private void setHandler          (ConcreteHandler handler) { this.mHandler          = handler;          }
    private void setContext          (Context context        ) { this.mContext          = context;          }
    private void setMenu             (OptionMenu menu        ) { this.mMenu             = menu;             }
    private void setFolderName       (String folderName      ) { this.mFolderName       = folderName;       }
    private void setFileName         (String fileName        ) { this.mFileName         = fileName;         }
    private void setShouldMessag     (boolean shouldMessag   ) { this.mShouldMessag     = shouldMessag;     }
    private void setPortType         (Interface portType     ) { this.mPortType         = portType;         }
    private void setDeviceName       (String deviceName      ) { this.mDeviceName       = deviceName;       }
    private void setAddress          (String address         ) { this.mAddress          = address;          }
    private void setMacAddress       (String macAddress      ) { this.mMacAddress       = macAddress;       }
    private void setSerialNumber     (String serialNumber    ) { this.mSerialNumber     = serialNumber;     }
    private void setRewriteAuthorityFlag(boolean bool) { this.mRewriteAuthorityFlag = bool; }

    /**
     * The getters return the stored references as they are, so the Activity, Context, handler and
     * menu are the caller's own objects, shared rather than copied.
     */
    public AppInfo      getAppInfo         () { return mAppInfo;   }
    public Activity     getActivity        () { return mActivity;  }
    public ConcreteHandler getHandler      () { return mHandler;   }
    public Context      getContext         () { return mContext;   }
    public OptionMenu   getMenu            () { return mMenu;      }
    public String       getFolderName      () { return mFolderName;      }
    public String       getFileName        () { return mFileName;        }
    /**
     * True unless the container came from createDisconnectCommunicationObject with shouldMessag
     * set to false.
     */
    public boolean      isShouldMessag     () { return mShouldMessag;}
    public Interface    getPortType        () { return mPortType;  }
    public String       getDeviceName      () { return mDeviceName;}
    public String       getAddress         () { return mAddress;   }
    public String       getMacAddress      () { return mMacAddress;}
    public String       getSerialNumber    () { return mSerialNumber; }
    /**
     * False unless the container was built by createReadFileObject with the flag set to true.
     */
    public boolean      isRewriteAuthorityFlag() { return mRewriteAuthorityFlag; }
}
