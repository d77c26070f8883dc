/*
 * Lists three file kinds, told apart only by these constant names.
 */
package com.brilavik.siixutility.inside.file;

public enum FileType {
    FILE_TYPE_SMS,
    FILE_TYPE_SCS,
    FILE_TYPE_SMSD,
}
