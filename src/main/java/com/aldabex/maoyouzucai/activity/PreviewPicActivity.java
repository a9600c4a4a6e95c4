/*
 * Shows pictures chosen on another screen full-screen in a pager and lets the user drop some from
 * the selection. The intent's "selected" MapHolder supplies a map from integer keys to picture
 * paths. The keys, sorted ascending, decide the page order, while selectedPics starts as a copy of
 * that map and tracks which keys are still chosen. The select icon toggles the current page's key
 * and updates the count. Done returns the remaining map in a new MapHolder with result code 101.
 */
package com.aldabex.maoyouzucai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.MapHolder;
import com.aldabex.maoyouzucai.listener.OnViewPagerPageSelectedListener;
import com.umeng.a.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PreviewPicActivity extends Activity implements View.OnClickListener {

    private ViewPager picViewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Never changed after onCreate, so every picture keeps its page even after it is deselected.
     */
    private Map<Integer,String> originalSelection;
    private Map<Integer,String> selectedPics = new HashMap<>();
    /**
     * Maps a page position to its map key; for example, keys {5, 2, 9} give pages for keys 2, 5
     * and 9.
     */
    private ArrayList<Integer> sortedKeys = new ArrayList<>();
    private ImageView selectIcon;
    private TextView selectableNumText;
    private TextView doneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_pic);
        originalSelection = ((MapHolder) getIntent().getSerializableExtra("selected")).getMap();
        selectedPics.putAll(originalSelection);
        selectIcon = (ImageView) findViewById(R.id.iv_select);
        selectIcon.setOnClickListener(this);
        selectableNumText = (TextView) findViewById(R.id.tv_selectable_num);
        // The count starts at the full size of the incoming selection, since everything begins
        // selected.
        selectableNumText.setText(String.valueOf(originalSelection.size()));
        doneText = (TextView) findViewById(R.id.tv_done);
        doneText.setOnClickListener(this);
        picViewPager = (ViewPager) findViewById(R.id.vp_pic_container);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return sortedKeys.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The path is read from the original map, so a deselected picture still displays
                // on its page.
                Glide.with(getApplicationContext()).load(originalSelection.get(sortedKeys.get(position)))
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        picViewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so that notifyDataSetChanged reaches the pager.
        refreshPictureList();
        picViewPager.addOnPageChangeListener(new OnViewPagerPageSelectedListener(){
            @Override
            public void onPageSelected(int position) {
                // A null from selectedPics means the key was deselected, and the icon is set to
                // match as each page is selected.
                if (selectedPics.get(sortedKeys.get(position))!=null){
                    selectIcon.setImageResource(R.mipmap.selected_pic);
                }else {
                    selectIcon.setImageResource(R.mipmap.disselected_pic);
                }
            }

        });
    }

    private void refreshPictureList() {
        // Keys are appended and then sorted ascending, so page order follows key order rather than
        // the map's own iteration order.
        sortedKeys.addAll(originalSelection.keySet());
        Collections.sort(sortedKeys);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_select:
                int currentItem = picViewPager.getCurrentItem();
                // For example, with keys [2, 5, 9], page 1 toggles key 5; re-adding a key takes
                // its path from originalSelection.
                int key = sortedKeys.get(currentItem);
                if (selectedPics.get(key) != null){
                    selectIcon.setImageResource(R.mipmap.disselected_pic);
                    selectedPics.remove(key);
                }else {
                    selectIcon.setImageResource(R.mipmap.selected_pic);
                    selectedPics.put(key,originalSelection.get(key));
                }
                selectableNumText.setText(String.valueOf(selectedPics.size()));
                break;
            case R.id.tv_done:
                Intent intent = new Intent(this, PreviewPicActivity.class);
                MapHolder holder = new MapHolder();
                holder.setMap(selectedPics);
                intent.putExtra("selected",holder);
                // The caller receives the map of still-selected pictures under "selected" with
                // result code 101.
                setResult(101,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        c_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        c_2.a(this);
    }

}
