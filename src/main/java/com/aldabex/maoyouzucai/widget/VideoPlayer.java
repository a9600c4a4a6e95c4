/*
 * Extends JCVideoPlayerStandard with its own layout and a play shortcut. It also tells an optional
 * listener each time the player goes full screen.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.aldabex.maoyouzucai.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPlayer extends JCVideoPlayerStandard {

    /**
     * Null by default; then entering full screen notifies no one.
     */
    private OnFullScreenListener fullScreenListener;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_layout;
    }

    public void play(){
        startVideo();
    }

    @Override
    public void startWindowFullscreen() {
        // The listener is told only after the base class has finished entering full screen.
        super.startWindowFullscreen();
        if (fullScreenListener != null){
            fullScreenListener.onFullScreen();
        }
    }

    @Override
    public void clearFullscreenLayout() {
        super.clearFullscreenLayout();
    }

    public interface OnFullScreenListener{
        public void onFullScreen();
    }

    public void setOnFullScreenListener(OnFullScreenListener fullScreenListener){
        this.fullScreenListener = fullScreenListener;
    }

}
