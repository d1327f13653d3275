/*
 * A font's label and file name; only the file name has a public getter.
 */
package com.welrifen.addphotoonvideo.util;

public class FontItem {
    String name;
    String fileName;

    public FontItem(String name, String fileName) {
        this.name = name;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
