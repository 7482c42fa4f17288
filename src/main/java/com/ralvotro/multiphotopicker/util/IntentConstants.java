/*
 * Intent extra keys used by the picker screens: the image list, the tapped position, the number of
 * slots left and the bucket name.
 */
package com.ralvotro.multiphotopicker.util;

/**
 * Description:<br>
 * 照片选择的参数控制
 */
public class IntentConstants {
    public static final String EXTRA_IMAGE_LIST = "image_list";
    /** 点击的照片位置索引值 */
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
    /** 剩余可选的位置 */
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    public static final String EXTRA_BUCKET_NAME = "buck_name";
}
