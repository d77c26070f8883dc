/*
 * Result codes for printer communication and file handling; NO_ERROR marks success.
 */
package com.brilavik.siixutility.inside.process;

//====================================================================
// エラーコード
//====================================================================
public enum ErrorCode {
	NO_ERROR ,
	NOT_SUPPORT_PRINTER ,
	CONNECTION_FAILED ,
	DISCONNECTION_FAILED ,
	NOT_MATCH_PRINTER ,
	LOAD_FAILED ,
	WRITE_FAILURE ,
	NO_REGISTRATION_DATA ,
	TEST_PRINT_FAILED ,

	FILE_NOT_LOADED ,
	UNSUPPORTED_PRINTER_FILE ,
	DIFFERENT_MODEL_FILE ,
	/**
	 * SmsdFile.hasFileData reports this when the read length differs from the expected layout
	 * length.
	 */
	INVALID_FILE ,
	DIFFERENT_CONFIGURATION_FILE ,
	INFORMATION_ACQUISITION_FAILURE ,
	FILE_SAVE_FAILURE ,
}
