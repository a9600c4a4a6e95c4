/*
 * Shows the device's images in a grid so the user can pick one as an avatar. Tapping an image
 * sends it to a crop step. When that step's result arrives under request code 6709, it is passed
 * back to the caller with RESULT_OK. As in the other picker, initViews starts a worker thread
 * whose queryLocalPics reads MediaStore paths. It posts them in message 101 to a main-thread
 * handler that fills picPaths and refreshes the adapter. The back icon and the "cancel" title text
 * both just finish.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.BitmapUtil;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.base.ActionBarActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 描 述 : 选择头像图片
 */

public class SelectIconPicActivity extends ActionBarActivity {

    //手机相册
    private GridView picGrid;
    //适配器
    private IconPicAdapter picAdapter;
    //请求码
    private final int requestCode = 101;
    //获取到的所有图片路径
    private ArrayList<String> picPaths = new ArrayList<>();

    //刷新界面
    private Handler handler = new Handler() {
        // Runs on the main thread. queryLocalPics posts message 101 from its worker thread with
        // the loaded paths, which are copied into picPaths here.
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores every message except 101.
            if (msg.what == requestCode) {
                picPaths.addAll((ArrayList<String>) msg.obj);
                picAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 5);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.phone_photos));
        // The right-hand text acts as cancel; onRightTextClick handles its tap.
        titleBar.setRightText(ResourceUtil.getString2(R.string.cancel));
        titleBar.setRightTextColor(ResourceUtil.getColor2(R.color.colorWhite));
    }

    @Override
    protected void initViews() {
        picGrid = (GridView) findViewById(R.id.gv_pic_container);
        picAdapter = new IconPicAdapter();
        picGrid.setAdapter(picAdapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes picPaths. The path is turned into a Uri and given to
                // BitmapUtil.cropImage, whose result is taken in onActivityResult.
                BitmapUtil.cropImage(SelectIconPicActivity.this, BitmapUtil.toUri(picPaths.get(position)));
            }
        });
        // Runs after the adapter is set, since the handler refreshes picAdapter once the paths
        // arrive.
        loadPicsInBackground();
    }


    private void loadPicsInBackground() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                queryLocalPics();
            }
        }.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_pic;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    public void onLeftIconClick() {
        // No result is set, so the caller gets the default RESULT_CANCELED.
        super.onLeftIconClick();
        finish();
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // Finishes without a result, just like the back icon.
        finish();
    }


    /**
     * 读取本地相册
     */
    private void queryLocalPics() {

        ContentResolver mContentResolver = getContentResolver();
        // With no projection, filter or sort order, every image row is returned in the provider's
        // default order.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        ArrayList<String> paths = new ArrayList<>();
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            paths.add(path);
        }
        // The list is reversed before posting, so the last row returned shows first in the grid.
        mCursor.close();
        //反序排列
        Collections.reverse(paths);
        // The list is posted rather than written here, so picPaths changes only on the main
        // thread.
        handler.obtainMessage(requestCode, paths).sendToTarget();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the request code only; any code other than 6709 is ignored.
        switch (requestCode) {
            // 裁剪完成后返回结果
            case 6709:
                // Forwards the returned intent unchanged to whoever started this picker, then
                // closes it.
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    private class IconPicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero until the paths are delivered, so the grid starts empty.
            return picPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IconViewHolder holder;
            // Inflates a cell only when there is no recycled view; otherwise it reuses the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.select_pic_item, null);
                holder = new IconViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (IconViewHolder) convertView.getTag();
            }
            // centerCrop scales the image to fill the ImageView and trims the overflow, so
            // thumbnails are not letterboxed.
            Glide.with(getApplicationContext()).load(picPaths.get(position)).centerCrop().into(holder.picImage);
            return convertView;
        }
    }

    /**
     * Holds a cell's child views so they are looked up only once per inflated cell.
     */
    private class IconViewHolder {
        private ImageView picImage;
        private ImageView selectedImage;

        public IconViewHolder(View itemView) {
            picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
            selectedImage = (ImageView) itemView.findViewById(R.id.iv_selected_pic);
        }
    }

}
