/*
 * Holds one locked file's path; SecurePanel.secureFiles keeps a list of these.
 */
package com.galterix.filelocker.model;

public class FileEntry {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
