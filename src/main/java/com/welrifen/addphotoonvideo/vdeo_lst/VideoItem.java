/*
 * Holds one listed video's file name, full path and size; the loader sets the size as display
 * text, which may be empty.
 */
package com.welrifen.addphotoonvideo.vdeo_lst;

public class VideoItem {
    private String name;
    private String path;
    private String size;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
