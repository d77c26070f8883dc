package com.brilavik.siixutility.inside.file;

import com.brilavik.sii_device_assistant.PrinterCommand;
import com.brilavik.siixutility.info.AppInfo;
import com.brilavik.siixutility.inside.process.OptionMenu;

/**
 * Writes and reads the version-1 layout. It keeps every byte position of the version-1.0 layout
 * and differs only in the header's file format id (Service ID 00 00 00 01, read back by
 * ScsFile.hasFileData as 1 instead of 0x10), so a saved file is reopened with this class.
 */
public class ScsFile_Ver1 extends ScsFile_Ver10
{
	@Override
	public byte[] createFileData(AppInfo info, OptionMenu menu)
	{
		byte[] data = super.createFileData(info, menu);

		// Service ID follows the start command: 00 00 01 00 becomes 00 00 00 01.
		int service = PrinterCommand.COMMAND_RULED_LINE_CONTINUOUS_START.getPrinterCommand().length;
		data[service + 2] = 0x00;
		data[service + 3] = 0x01;
		return data;
	}
}
