/*
 * Record for one image: its id, thumbnail and source paths, and a selection flag; being
 * Serializable lets lists of it travel in intent extras.
 */
package com.ralvotro.multiphotopicker.model;

import java.io.Serializable;

/**
 * 类说明:<br>
 * 单张图片的信息
 */
public class ImageItem implements Serializable{
    private static final long serialVersionUID = -7188270558443739436L;
    public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;
}
