/*
 * Records the outcome of examining a file: an ErrorCode and, when the full constructor is used,
 * the file's path, bytes, size, type, version, data table kind, supported-printer list number, and
 * model and type IDs. Fields are set only in the constructors and read back through getters.
 */
package com.brilavik.siixutility.inside.container;

import com.brilavik.siixutility.inside.file.FileType;
import com.brilavik.siixutility.inside.process.DataTable;
import com.brilavik.siixutility.inside.process.ErrorCode;

public class ContainerForFileInfo {

    private ErrorCode mExaminationOutcome;
    private String mFilePath;
    private byte[] mFileData;
    private int mFileSize;
    private FileType mFileType;
    private byte mFileVer;
    private DataTable mDataTable;
    private int mSupportPrinterListNumber;
    private byte mModelId;
    private byte mTypeId;

    /**
     * Result-only form: the path becomes the empty string, data, type and table stay null, size,
     * list number and IDs are 0, and the version is 1.
     */
    public ContainerForFileInfo(ErrorCode ResultFlag){
        this.mExaminationOutcome = null;
        this.mFilePath = "";
        this.mFileData = null;
        this.mFileSize = 0;
        this.mFileType = null;
        this.mFileVer = 1;
        this.mDataTable = null;
        this.mSupportPrinterListNumber = 0;
        this.mModelId = 0;
        this.mTypeId = 0;

        this.mExaminationOutcome = ResultFlag;
    }

    public ContainerForFileInfo(ErrorCode ResultFlag, String filepath, byte[] filedata, int filesize, FileType filetype, byte filever, DataTable dataTable, int listNumber, byte modelId, byte typeId){
        this.mExaminationOutcome = ResultFlag;
        this.mFilePath = filepath;
        this.mFileData = filedata;
        this.mFileSize = filesize;
        this.mFileType = filetype;
        this.mFileVer = filever;
        this.mDataTable = dataTable;
        this.mSupportPrinterListNumber = listNumber;
        this.mModelId = modelId;
        this.mTypeId = typeId;
    }

    /**
     * Returns the ErrorCode passed to either constructor.
     */
    public ErrorCode isExaminationOutcome(){
        return mExaminationOutcome;
    }

    public String getFilePath(){
        return mFilePath;
    }

    /**
     * Returns the same array the constructor received, so changes made through it are visible to
     * every holder.
     */
    public byte[] getFileData(){
        return mFileData;
    }

    public int getFileSize(){
        return mFileSize;
    }

    public FileType getFileType(){
        return mFileType;
    }

    public byte getFileVer(){
        return mFileVer;
    }

    public DataTable getDataTable(){
        return mDataTable;
    }

    public int getSupportPrinterListNumber(){
        return mSupportPrinterListNumber;
    }

    public byte getModelId(){
        return mModelId;
    }

    public byte getTypeId(){
        return mTypeId;
    }
}
