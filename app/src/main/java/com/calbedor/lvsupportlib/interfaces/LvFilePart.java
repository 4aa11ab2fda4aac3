package com.calbedor.lvsupportlib.interfaces;

/**
 * A file to send in a multipart request of the little video support lib: the name the server
 * sees, the local path and the mime type. The host app turns it into its own file part.
 */
public class LvFilePart {
    private final String fileName;
    private final String filePath;
    private final String mimetype;

    public LvFilePart(String fileName, String filePath, String mimetype) {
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
