package com.calbedor.net.core;

/**
 * One file of a multipart post: the name it is sent under, where it lies and its mime type.
 */
public class FilePart {

    private final String fileName;
    private final String filePath;
    private final String mimetype;

    public FilePart(String fileName, String filePath, String mimetype) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.mimetype = mimetype;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimetype() {
        return mimetype;
    }
}
