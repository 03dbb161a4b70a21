/*
 * Holds one folder of the media selector: its name, path, cover file and files, plus a count kept
 * apart from the list.
 */
package com.yongchun.library.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of media files: its name, path, cover (first file) and files.
 */
public class LocalMediaFolder {
    private String name;
    private String path;
    private String firstMediaPath;
    /**
     * Set separately from images and not derived from it; FileUtils.sortFolder orders folders by
     * this count.
     */
    private int imageNum;
    /**
     * Starts empty rather than null; setImages keeps the list passed, not a copy.
     */
    private List<LocalMedia> images = new ArrayList<>();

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

    public String getFirstMediaPath() {
        return firstMediaPath;
    }

    public void setFirstMediaPath(String firstMediaPath) {
        this.firstMediaPath = firstMediaPath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public void setImages(List<LocalMedia> images) {
        this.images = images;
    }
}
