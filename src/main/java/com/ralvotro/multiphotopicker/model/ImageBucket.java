/*
 * Plain holder for one named group of ImageItem entries, with a count and a selection flag; it has
 * no logic.
 */
package com.ralvotro.multiphotopicker.model;

import java.util.List;

/**
 * 类说明: 照片的分类<br>
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
    public boolean selected = false;
}
