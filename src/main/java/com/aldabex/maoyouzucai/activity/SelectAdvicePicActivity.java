/*
 * Lists the device's images in a grid, lets the user pick up to nine of them, and hands the picks
 * to a preview screen or back to the caller. initViews builds the grid and starts a worker thread.
 * On that thread queryLocalPics reads the image paths from MediaStore and posts them to the
 * main-thread handler, which fills picPaths and refreshes the adapter. The picks live in
 * selectedPics, keyed by grid position. Taps, preview results and getView all read or change that
 * map, so any change shows in the overlays and the counter.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.MapHolder;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 描 述 : 选择意见图片
 */
public class SelectAdvicePicActivity extends ActionBarActivity implements View.OnClickListener {

    //选中结果
    private TextView selectedNumText;
    //预览
    private TextView previewText;
    //完成操作
    private TextView doneText;
    //手机相册
    private GridView picGrid;
    //适配器
    private AdvicePicAdapter picAdapter;
    //请求码
    private final int requestCode = 101;
    //获取到的所有图片路径
    private ArrayList<String> picPaths = new ArrayList<>();
    //选择的图片路径
    private Map<Integer, String> selectedPics = new HashMap<>();

    //刷新界面
    private Handler handler = new Handler() {
        // Created on the main thread, so this runs there. queryLocalPics reads the paths on its
        // worker thread and then posts them in message 101, copied into picPaths here.
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 101 is handled; any other message is ignored.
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
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorBlack_32));
        titleBar.setTitle(ResourceUtil.getString2(R.string.phone_photos));
    }

    @Override
    protected void initViews() {
        previewText = (TextView) findViewById(R.id.tv_preview);
        previewText.setOnClickListener(this);
        selectedNumText = (TextView) findViewById(R.id.tv_selectable_num);
        doneText = (TextView) findViewById(R.id.tv_done);
        doneText.setOnClickListener(this);
        picGrid = (GridView) findViewById(R.id.gv_pic_container);
        picAdapter = new AdvicePicAdapter();
        picGrid.setAdapter(picAdapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null lookup means this position is not picked, so the tap toggles it. For
                // example, with 9 picks a tenth tap only shows the toast and the count stays 9,
                // while tapping one of the nine removes it and the count drops to 8.
                if (selectedPics.get(position) == null) {
                    if (selectedPics.size() >= 9) {
                        ToastUtils.showToast(ResourceUtil.getString2(R.string.cannot_upload_more_than_9));
                        return;
                    }
                    // The position indexes picPaths directly because the adapter draws cells in
                    // the same order as that list.
                    selectedPics.put(position, picPaths.get(position));
                    // Redraws the cells so getView can show or hide the overlay for the changed
                    // position.
                    picAdapter.notifyDataSetChanged();
                } else {
                    selectedPics.remove(position);
                    picAdapter.notifyDataSetChanged();
                }
                // Runs after both branches. The over-limit return skips it because the size did
                // not change.
                selectedNumText.setText(String.valueOf(selectedPics.size()));
            }
        });
        // Must come after the adapter is set, because the handler calls
        // picAdapter.notifyDataSetChanged when the paths arrive; the grid stays empty until then.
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
        return R.layout.activity_select_advice_pic;
    }

    @Override
    protected int getTitleResId() {
        // Returns a colour resource, the same white used for the title bar background above.
        return R.color.colorWhite;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_preview:        //预览已选中的图片

                // The current picks travel in a MapHolder under "selected", and the reply is
                // handled by onActivityResult.
                Intent intent = new Intent(this, PreviewPicActivity.class);
                MapHolder holder = new MapHolder();
                holder.setMap(selectedPics);
                intent.putExtra("selected", holder);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.tv_done:          //完成

                // This intent is never started; it only carries the picks, under "selected", back
                // to the caller through setResult with result code 101.
                Intent intent1 = new Intent(this, PreviewPicActivity.class);
                MapHolder holder1 = new MapHolder();
                holder1.setMap(selectedPics);
                intent1.putExtra("selected", holder1);
                setResult(requestCode, intent1);
                finish();

                break;
        }

    }

    /**
     * 读取本地相册
     */
    private void queryLocalPics() {

        ContentResolver mContentResolver = getContentResolver();
        // With no projection, selection or sort order, every row comes back in the provider's
        // default order.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        ArrayList<String> paths = new ArrayList<>();
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Each row's DATA column gives a file path. picPaths is only appended to from these,
            // once per activity.
            paths.add(path);
        }
        mCursor.close();
        //反序排列
        Collections.reverse(paths);
        // Hands the finished list to the main thread so picPaths and the adapter are touched only
        // there.
        handler.obtainMessage(requestCode, paths).sendToTarget();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Branches on the result code: 101 brings back a MapHolder, while a cancel or any other
        // code leaves the picks as they were.
        switch (resultCode) {
            case 101:
                //用预览页返回的结果替换选中的图片
                selectedPics.clear();
                MapHolder holder = (MapHolder) intent.getSerializableExtra("selected");
                Map<Integer, String> map = holder.getMap();
                selectedPics.putAll(map);
                selectedNumText.setText(String.valueOf(selectedPics.size()));
                picAdapter.notifyDataSetChanged();


                break;
            case RESULT_CANCELED:
                break;
        }
    }

    private class AdvicePicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero until the handler delivers the paths, so the grid starts empty.
            return picPaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Cells read picPaths by position instead, so nothing calls for an item object.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdviceViewHolder holder;
            // Reuses recycled cells and their cached holder, so child views are looked up once per
            // inflated cell.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.select_pic_item, null);
                holder = new AdviceViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AdviceViewHolder) convertView.getTag();
            }
            Glide.with(ProjectApplication.getInstance()).load(picPaths.get(position)).into(holder.picImage);
            // Both visibility branches are set on every call because a recycled cell keeps the
            // overlays from its last position; INVISIBLE keeps the cell's layout space.
            if (selectedPics.get(position) != null) {
                holder.alphaImage.setVisibility(View.VISIBLE);
                holder.selectedImage.setVisibility(View.VISIBLE);

            } else {
                holder.alphaImage.setVisibility(View.INVISIBLE);
                holder.selectedImage.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches the picture and the two overlay views of one grid cell.
     */
    private class AdviceViewHolder {
        private ImageView picImage;
        private ImageView selectedImage;
        private ImageView alphaImage;

        public AdviceViewHolder(View itemView) {
            picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
            selectedImage = (ImageView) itemView.findViewById(R.id.iv_selected_pic);
            alphaImage = (ImageView) itemView.findViewById(R.id.iv_alpha);
        }
    }

}
