// Stand-in for PictureSelector's LocalMedia: one chosen picture (its file, compressed copy and MIME type).
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path, compressPath, pictureType;

    public LocalMedia() {
    }

    public LocalMedia(String path, String compressPath, String pictureType) {
        this.path = path;
        this.compressPath = compressPath;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getPictureType() {
        return pictureType;
    }
}
