/*
 * Mutable holder for one file's metadata: stored name, display name, size, MIME type and
 * extension. Each field has a plain getter and setter, and nothing is validated.
 */
package us.zoom.video_sdk;

import androidx.annotation.Nullable;

public class FileInfo {
    public String fileName;
    public String displayName;
    public long size;
    /**
     * May be null, and getMimeType returns it as is, so callers must check it before use.
     */
    @Nullable
    public String mimeType;
    public String extension;

    /**
     * Fields are assigned exactly as given; size is not checked, so zero or negative values are
     * stored unchanged.
     */
    public FileInfo(@Nullable String fileName, String displayName, long size, @Nullable String mimeType, String ext) {
        this.fileName = fileName;
        this.displayName = displayName;
        this.size = size;
        this.mimeType = mimeType;
        this.extension = ext;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(@Nullable String fileName) {
        this.fileName = fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(@Nullable String displayName) {
        this.displayName = displayName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(@Nullable String mimeType) {
        this.mimeType = mimeType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(@Nullable String ext) {
        this.extension = ext;
    }
}
