/*
 * Pairs one communication interface a printer supports with the DataTable used for it and the
 * model and type identifier bytes that belong to that interface.
 */
package com.brilavik.siixutility.format.item.printer;

import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.inside.process.DataTable;

public class SupportInterfaceInfo {

    private Interface mInterface;
    private DataTable mDataTable;
    private byte mModelId;
    private byte mTypeId;

    /**
     * Keeps the references as given; nothing is checked for null.
     */
    public SupportInterfaceInfo(Interface interfaceType, DataTable dataTable, byte modelId, byte typeId) {
        this.mInterface = interfaceType;
        this.mDataTable = dataTable;
        this.mModelId = modelId;
        this.mTypeId = typeId;
    }

    public Interface getInterface() {
        return mInterface;
    }

    public DataTable getDataTable() {
        return mDataTable;
    }

    public byte getModelId() {
        return mModelId;
    }

    public byte getTypeId() {
        return mTypeId;
    }
}
