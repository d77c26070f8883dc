/*
 * Parses JSON text with Jackson and turns elements of a JSON array into the app's setting and
 * printer description objects. load fetches text by file name through the AssetManager helper and
 * parses it into a tree. If reading or parsing throws IOException, load returns null.
 * getSettingData and getPrinterInfo each take that root array and an index and read one element.
 * Hex strings are parsed with radix 16 and narrowed to byte, and interface and table names are
 * matched against enum constant names.
 */
package com.brilavik.siixutility.inside.file;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brilavik.android_assistant.AssetManager;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.format.item.dip.DipInfo;
import com.brilavik.siixutility.format.item.dip.DipItem;
import com.brilavik.siixutility.format.item.dip.SettingInfo;
import com.brilavik.siixutility.format.item.printer.PrinterInfo;
import com.brilavik.siixutility.format.item.printer.SupportInterfaceInfo;
import com.brilavik.siixutility.inside.process.DataTable;

import java.io.IOException;
import java.util.ArrayList;

public class JsonFile {

    /**
     * Shared helper that load uses to fetch the text for a target file name.
     */
    AssetManager mAssetManager = new AssetManager();

    /***************************************************************
	 * @var mObjectMapper
	 * @fn  JsonNode,ObjectNode,ArrayNodeの名がつくものを読み込むオブジェクト
	 *      Jackson (FasterXml)
	 **************************************************************/
    private ObjectMapper mObjectMapper = new ObjectMapper();

    /***************************************************************
	 * @fn  convertStringIntoJsonNode
	 * @brief jsonモデルの文字列をFasterXmlが読み込める型にする
	 * @param jsonModel Jsonの設定文字列
	 * @return FasterXmlが読み込める型を返す
     **************************************************************/
    public final JsonNode convertStringIntoJsonNode(String jsonModel) throws IOException {
		// Malformed JSON makes readTree throw an IOException subtype, which this method passes on
		// to its caller.
		JsonNode jsonNode = mObjectMapper.readTree(jsonModel);
		return jsonNode;
	}

	/**
	 * Synchronized because both helpers are shared fields. A null return means the text could not
	 * be read or parsed, so callers must check for null before passing the node to the readers
	 * below.
	 */
	public synchronized JsonNode load(Context context, String targetFileName) {
		JsonNode jsonNode = null;
		try {
			String settingData = mAssetManager.getStringData(context, targetFileName);
			jsonNode = convertStringIntoJsonNode(settingData);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonNode;
	}

	/**
	 * Reads element i of rootNode. When a requested index or key is absent, Jackson's get returns
	 * null and the chained calls throw NullPointerException, so the JSON must hold every key used
	 * here.
	 */
	public SettingInfo getSettingData(JsonNode rootNode, int i) {
		JsonNode settingNode = rootNode.get(i);

		String settingNameJp = settingNode.get("SETTING_NAME").get("JP").asText();
		String settingNameEn = settingNode.get("SETTING_NAME").get("EN").asText();
		boolean settingVisible = settingNode.get("SETTING_VISIBLE").asBoolean();
		// Stays a zero-length array when SETTING_DIP_DATA has no entries, since the real array is
		// allocated only on the first loop pass.
		byte[] settingDipData = new byte[0];

		ArrayList<DipInfo> dipInfoList = new ArrayList<>();

		// 設定データの初期値をHex文字列からbyteに変換
		for (int index = 0; index < settingNode.get("SETTING_DIP_DATA").size(); index++) {
			if (index == 0) {
				settingDipData = new byte[settingNode.get("SETTING_DIP_DATA").size()];
			}

			// INITIAL_VALUE is hex. For example, "FF" parses to 255 and the byte cast gives -1,
			// while "7F" gives 127. Text that is not hex throws NumberFormatException.
			settingDipData[index] = (byte) Integer.parseInt(settingNode.get("SETTING_DIP_DATA").get(index).get("INITIAL_VALUE").asText(), 16);
		}

		//---------------------------------------------------------------------------------
		if (settingVisible) {
			// 設定が見える
			for (int dipItemIndex = 0; dipItemIndex < settingNode.get("DIP_ITEM").size(); dipItemIndex++) {
				// Reached only for visible settings; a hidden setting ends with an empty DipInfo
				// list even if it has DIP_ITEM entries.
				JsonNode dipNode = settingNode.get("DIP_ITEM").get(dipItemIndex);

				int dipId = dipNode.get("DIP_ID").asInt();
				String dipNameJp = dipNode.get("DIP_NAME").get("JP").asText();
				String dipNameEn = dipNode.get("DIP_NAME").get("EN").asText();
				boolean dipVisible = dipNode.get("DIP_VISIBLE").asBoolean();
				int bytePosition = dipNode.get("BYTE_POSITION").asInt();
				int bitPosition = dipNode.get("BIT_POSITION").asInt();
				int bitLength = dipNode.get("BIT_LENGTH").asInt();
				int inputMethod = dipNode.get("INPUT_METHOD").asInt();

				ArrayList<DipItem> dipItemList = new ArrayList<>();

				// List input collects the selectable items. Number, character and password input
				// each store one DipItem holding only the min and max. Any other INPUT_METHOD
				// value leaves dipItemList empty, yet the DipInfo is still added.
				switch (inputMethod) {
					case DipInfo.INPUT_METHOD_LIST:
						for (int index = 0; index < dipNode.get("ITEM").size(); index++) {
							JsonNode item = dipNode.get("ITEM").get(index);
							String itemNameJp = item.get("ITEM_NAME").get("JP").asText();
							String itemNameEn = item.get("ITEM_NAME").get("EN").asText();
							// ITEM_VALUE is hex narrowed to byte; for example, "0A" becomes 10.
							byte byteItemValue = (byte) Integer.parseInt(item.get("ITEM_VALUE").asText(), 16);

							dipItemList.add(new DipItem(itemNameJp, itemNameEn, byteItemValue));
						}
						break;
					case DipInfo.INPUT_METHOD_NUMBER:
					case DipInfo.INPUT_METHOD_CHARACTER:
					case DipInfo.INPUT_METHOD_PASSWORD:
						int valueMin = dipNode.get("VALUE_MIN").asInt();
						int valueMax = dipNode.get("VALUE_MAX").asInt();
						dipItemList.add(new DipItem(valueMin, valueMax));
						break;
				}
				dipInfoList.add(new DipInfo(dipId, dipNameJp, dipNameEn, dipVisible, bytePosition, bitPosition, bitLength, inputMethod, dipItemList));
			}
		}

		return new SettingInfo(settingNameJp, settingNameEn, settingVisible, settingDipData, dipInfoList);
	}

	/**
	 * Reads element i of rootNode. As in getSettingData, every key read below must exist, or a
	 * NullPointerException follows.
	 */
	public PrinterInfo getPrinterInfo(JsonNode rootNode, int i) {
		ArrayList<SupportInterfaceInfo> supportInterfaceInfoList = new ArrayList<>();

		JsonNode printerInfoNode = rootNode.get(i);
		String printerModelName = printerInfoNode.get("PRINTER_MODEL_NAME").asText();
		byte[] byteModuleId = new byte[printerInfoNode.get("MODEL_ID").size()];
		for (int index = 0; index < printerInfoNode.get("MODEL_ID").size(); index++) {
			// Each MODEL_ID entry is a hex string cast to byte; for example, "80" gives 128,
			// stored as -128.
			byteModuleId[index] = (byte) Integer.parseInt(printerInfoNode.get("MODEL_ID").get(index).get("ID").asText(), 16);
		}

		int[] intProductId = new int[printerInfoNode.get("PRODUCT_ID").size()];
		for (int index = 0; index < printerInfoNode.get("PRODUCT_ID").size(); index++) {
			// Unlike the other ID lists, PRODUCT_ID values are read with asInt rather than parsed
			// as hex.
			intProductId[index] = printerInfoNode.get("PRODUCT_ID").get(index).get("ID").asInt();
		}

		// The key read here is TYPR_ID, while the table entries below use TYPE_ID, so the JSON
		// must use each spelling where it is read.
		byte[] byteTypeId = new byte[printerInfoNode.get("TYPR_ID").size()];
		for (int index = 0; index < printerInfoNode.get("TYPR_ID").size(); index++) {
			byteTypeId[index] = (byte) Integer.parseInt(printerInfoNode.get("TYPR_ID").get(index).get("ID").asText(), 16);
		}

		String memorySwitchFilePath = printerInfoNode.get("SETTING_FILE_PATH").get("MEMORY_SWITCH_SETTING").asText();
		String bluetoothFilePath = printerInfoNode.get("SETTING_FILE_PATH").get("BLUETOOTH_SETTING").asText();
		String wlanFilePath = printerInfoNode.get("SETTING_FILE_PATH").get("WIRELESS_SETTING").asText();
		String displayTitleFilePath = printerInfoNode.get("SETTING_FILE_PATH").get("DISPLAY_SETTING").asText();

		//----------------------------------------------------------------
		for (int index = 0; index < printerInfoNode.get("COMMUNICATION_SETTING_TABLE_INFO").size(); index++) {
			// Starts as BLUETOOTH, so an INTERFACE string that matches none of the three names is
			// treated as Bluetooth.
			Interface portType = Interface.BLUETOOTH;
			String port = printerInfoNode.get("COMMUNICATION_SETTING_TABLE_INFO").get(index).get("INTERFACE").asText();
			if (port.equals(Interface.BLUETOOTH.name())) {
				portType = Interface.BLUETOOTH;
			}
			if (port.equals(Interface.USB.name())) {
				portType = Interface.USB;
			}
			if (port.equals(Interface.TCP.name())) {
				portType = Interface.TCP;
			}

			// In the same way, any DATA_TABLE string other than the two names falls back to the
			// Bluetooth setting table.
			DataTable dataTable = DataTable.DATA_TABLE_BLUETOOTH_SETTING;
			String data = printerInfoNode.get("COMMUNICATION_SETTING_TABLE_INFO").get(index).get("DATA_TABLE").asText();
			if (data.equals(DataTable.DATA_TABLE_BLUETOOTH_SETTING.name())) {
				dataTable = DataTable.DATA_TABLE_BLUETOOTH_SETTING;
			}
			if (data.equals(DataTable.DATA_TABLE_WIRELESS_SETTING.name())) {
				dataTable = DataTable.DATA_TABLE_WIRELESS_SETTING;
			}

			// Each table entry's MODEL_ID and TYPE_ID are hex strings narrowed to byte, just like
			// the top-level ID lists.
			byte byteCommunicationSettingTableModuleId = (byte) Integer.parseInt(printerInfoNode.get("COMMUNICATION_SETTING_TABLE_INFO").get(index).get("MODEL_ID").asText(), 16);
			byte byteCommunicationSettingTableTypeId = (byte) Integer.parseInt(printerInfoNode.get("COMMUNICATION_SETTING_TABLE_INFO").get(index).get("TYPE_ID").asText(), 16);

			supportInterfaceInfoList.add(new SupportInterfaceInfo(portType, dataTable, byteCommunicationSettingTableModuleId, byteCommunicationSettingTableTypeId));
		}

		boolean factoryDefaultResponse = printerInfoNode.get("FACTORY_SETTING_RESPONSE").asBoolean();
		boolean bluetoothMsSetting = printerInfoNode.get("MS_BLUETOOTH_SETTING").asBoolean();
		boolean bluetoothCommand = printerInfoNode.get("BLUETOOTH_COMMAND").asBoolean();
		boolean WlanCommand = printerInfoNode.get("WLAN_COMMAND").asBoolean();
		// FILE_VERSION is read with asInt, not as hex.
		int fileVersion = printerInfoNode.get("FILE_VERSION").asInt();

		// FILE_SIZE is kept as raw hex bytes in JSON order and is not combined into a single
		// number here.
		byte[] fileSize = new byte[printerInfoNode.get("FILE_SIZE").size()];
		for (int index = 0; index < printerInfoNode.get("FILE_SIZE").size(); index++) {
			fileSize[index] = (byte) Integer.parseInt(printerInfoNode.get("FILE_SIZE").get(index).get("BYTE").asText(), 16);
		}

		return new PrinterInfo(printerModelName, byteModuleId, intProductId, byteTypeId, memorySwitchFilePath, bluetoothFilePath, wlanFilePath, displayTitleFilePath, supportInterfaceInfoList, factoryDefaultResponse, bluetoothMsSetting, bluetoothCommand, WlanCommand, fileVersion, fileSize);
	}

}
