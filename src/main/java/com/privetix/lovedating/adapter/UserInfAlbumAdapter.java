/*
 * Shows a user's photo album as a grid of square thumbnails, built from a JSONArray whose elements
 * carry a "thumbnailurl" field. When showAddButton is true, getCount and getView agree on one
 * extra trailing "add" cell while fewer than 8 photos exist, and on at most 8 cells overall.
 * Tapping a photo opens BigImageActivity with the whole array and the tapped index. Tapping the
 * add cell runs this adapter's own onClick, which offers a choice of gallery picking or camera
 * capture. The camera result comes back to the host Activity under request code 14.
 */
package com.privetix.lovedating.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.BigImageActivity;
import com.privetix.lovedating.util.KLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralvotro.multiphotopicker.view.ImageBucketChooseActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

/**
 * 用户详情个人相册适配器
 */
public class UserInfAlbumAdapter extends BaseAdapter implements View.OnClickListener {

    private int currAlbumLength = 0;
    private boolean isRefresh = true;
    private JSONArray jsonArr;
    private Activity context;
    /**
     * Screen width in pixels, read once in the constructor and used to size every cell.
     */
    private int screenW;
    private ImageLoader imageLoader;
    ImageOptions imageOptions;
    /**
     * Selects the picker's upper limit: 0 allows up to 16 photos in total, any other value up to
     * 8.
     */
    private int flag;
    private boolean showAddButton;

    public UserInfAlbumAdapter(Activity context, JSONArray jsonArr, boolean showAddButton, int flag) {

        this.jsonArr = jsonArr;
        this.context = context;
        this.flag=flag;
        this.showAddButton=showAddButton;
        imageLoader = ImageLoader.getInstance();
        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        screenW = dm.widthPixels;

        imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.empty_photo)
                .setLoadingDrawableId(R.drawable.empty_photo)
                .setFadeIn(true)
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.MATRIX)
                .build();
    }


    @Override
    public int getCount() {

        // With the add button shown, a 3-photo album gives 4 cells, while 8 or 10 photos give
        // exactly 8 cells, so photos past the eighth are not displayed. Without the add button,
        // every photo gets a cell.
        int num=8;
        if(showAddButton) {
            KLog.e("共" + ((jsonArr.length() >= num)? num : (jsonArr.length() + 1)) + "!!!!!!!!");
            return (jsonArr.length() >= num) ? num : (jsonArr.length() + 1);
        }else{
            return jsonArr.length();
        }
    }

    @Override
    public Object getItem(int position) {

        // Returns null when the position has no element, such as the add cell's index, because
        // getJSONObject throws for an index out of range.
        JSONObject jsonObject = null;
        try {
            jsonObject = jsonArr.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh ImageView is built on every call and convertView is ignored, so cells are never
        // recycled.
        ImageView image = new ImageView(context);
        // Integer division runs left to right. For example, a screen width of 1080 gives 1080/4 =
        // 270, then ×5 = 1350, then /6 = 225 px per side.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(screenW / 4*5 / 6, screenW / 4*5 / 6);
        image.setLayoutParams(param);
        image.setScaleType(ImageView.ScaleType.CENTER);

        KLog.e("第" + position + "!!!!!!!!");

        int num = 8;
        // This test mirrors getCount: the add cell sits at index length only while length < 8.
        if (showAddButton && jsonArr.length()<num && position == jsonArr.length()) {

            image.setImageResource(R.drawable.add_album);
            image.setOnClickListener(this);
        } else {


            DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(
                    (new RoundedBitmapDisplayer(10))).build();
            // Keeps the index inside the array, so no JSON lookup runs for a position with no
            // photo.
            if(position<jsonArr.length()) {
                JSONObject temp = null;
                try {
                    // The element is read back as a string and parsed again into a new JSONObject
                    // before its thumbnail URL is taken.
                    temp = new JSONObject(jsonArr.getString(position));
                    imageLoader.displayImage(temp.getString("thumbnailurl"), image, options);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //点击查看大图
                        Intent intent = new Intent(context, BigImageActivity.class);
                        // The viewer gets the full list as JSON text plus the index, so it can
                        // open on the tapped photo.
                        intent.putExtra("urls", jsonArr.toString());
                        intent.putExtra("currIndex", position);
                        intent.putExtra("showBottomOpera", showAddButton);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return image;
    }

    @Override
    public void onClick(View v) {

        //弹出对话框，选择图片获取方案

        ShowPickDialog();

    }

    /**
     * 选择提示对话框
     */
    private void ShowPickDialog() {

        new AlertDialog.Builder(context)
                .setTitle("选择图片")
                .setItems(new String[]{"从相片中选择", "照相"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which == 0)
                                {
                                    //进入到选择图片
                                    Intent intent1 = new Intent(context, ImageBucketChooseActivity.class);

                                    if(flag==0){
                                        // Passes how many more photos may be picked. For example,
                                        // 5 existing photos with flag 1 leave 8 − 5 = 3.
                                        intent1.putExtra("can_add_image_size", 16 - jsonArr.length());
                                    }else{
                                        intent1.putExtra("can_add_image_size", 8 - jsonArr.length());
                                    }

                                    intent1.putExtra("returnToFragment4", true);
                                    context.startActivity(intent1);
                                }
                                else
                                {
                                    //进入到拍照
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //"android.media.action.IMAGE_CAPTURE"

                                    // The capture is always written to the same file under
                                    // external storage, so each new photo overwrites the previous
                                    // one.
                                    File out = new File(Environment.getExternalStorageDirectory(), "/py/photo/photo_album.jpg");

                                    Uri uri = Uri.fromFile(out);

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    // The host Activity's onActivityResult must handle request
                                    // code 14 and read the file above.
                                    context.startActivityForResult(intent, 14);
                                }
                            }
                        })
                .setNegativeButton("取消", null).show();
    }

}
