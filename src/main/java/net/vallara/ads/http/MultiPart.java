/*
 * Holds one multipart part. Each public constructor fixes the kind of part by setting only one of
 * value, file or stream, and isFile tells a field part from a file part.
 */
package net.vallara.ads.http;

import java.io.File;
import java.io.InputStream;

/**
 * One part of a multipart POST: a form field, or a file read from a stream or from disk.
 */
public class MultiPart {
    private final String name;
    private final String value;
    private final String fileName;
    private final String contentType;
    private final File file;
    private final InputStream stream;

    public MultiPart(String name, String value) {
        this(name, value, null, null, null, null);
    }

    public MultiPart(String name, String fileName, String contentType, File file) {
        this(name, null, fileName, contentType, file, null);
    }

    public MultiPart(String name, String fileName, String contentType, InputStream stream) {
        this(name, null, fileName, contentType, null, stream);
    }

    /**
     * This is the only place the fields are set. Each public constructor passes null for the other
     * kinds, so a field part has no file name or content type.
     */
    private MultiPart(String name, String value, String fileName, String contentType, File file, InputStream stream) {
        this.name = name;
        this.value = value;
        this.fileName = fileName;
        this.contentType = contentType;
        this.file = file;
        this.stream = stream;
    }

    /**
     * A part built from a stream also counts as a file part, with getFile null. A part given a
     * null File or stream reports false and reads like a field with a null value.
     */
    public boolean isFile() {
        return file != null || stream != null;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public File getFile() {
        return file;
    }

    public InputStream getStream() {
        return stream;
    }
}
