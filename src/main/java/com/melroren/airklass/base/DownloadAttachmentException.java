/*
 * Throwable that carries the path and name of a file, both required non-null, and compares as a
 * value.
 */
package com.melroren.airklass.base;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadAttachmentException extends Throwable
{
    private final String filePath;
    private final String fileName;

    public DownloadAttachmentException(String filePath, String fileName) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getFilePath() {
        return filePath;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DownloadAttachmentException)) return false;
        // Equality looks only at path and name, not at message or stack trace, so two throws
        // naming the same file are equal.
        if (!Intrinsics.areEqual(filePath, ((DownloadAttachmentException)other).filePath)) return false;
        if (!Intrinsics.areEqual(fileName, ((DownloadAttachmentException)other).fileName)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: a path hash of 5 and a name hash of 3 give 5*31+3 = 158.
        return filePath.hashCode() * 31 + fileName.hashCode();
    }

    @Override
    public String toString() {
        return "DownloadAttachmentException(filePath=" + filePath + ", fileName=" + fileName + ")";
    }
}
