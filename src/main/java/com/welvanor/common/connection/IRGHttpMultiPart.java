package com.welvanor.common.connection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One part of a multipart/form-data POST: a file, or a text value.
 */
public class IRGHttpMultiPart {
    private final String name;
    private final String filename;
    private final String contentType;
    private final File uploadFile;
    private final String value;

    public IRGHttpMultiPart(String name, String filename, String contentType, File file) {
        this.name = name;
        this.filename = filename;
        this.contentType = contentType;
        this.uploadFile = file;
        this.value = null;
    }

    public IRGHttpMultiPart(String name, String value) {
        this.name = name;
        this.filename = null;
        this.contentType = null;
        this.uploadFile = null;
        this.value = value;
    }

    public boolean isFilePart() {
        return uploadFile != null;
    }

    /**
     * The upload file opened for reading, or null when it cannot be opened.
     */
    public InputStream getInputStream() {
        try {
            return new FileInputStream(uploadFile);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public File getUploadFile() {
        return uploadFile;
    }

    public String getName() {
        return name;
    }

    public String getFilename() {
        return filename;
    }

    public String getContentType() {
        return contentType;
    }

    public String getValue() {
        return value;
    }
}
