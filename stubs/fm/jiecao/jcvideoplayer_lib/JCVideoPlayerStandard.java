// Stand-in for JCVideoPlayerStandard (fm.jiecao.jcvideoplayer_lib): the standard player frame
// with a thumbnail, a title, a start button and a fullscreen button. The views come from the
// layout's ids "thumb", "title", "start" and "fullscreen" when it has them, else they are built
// here. No decoding: start leaves the thumbnail in place (see JCVideoPlayer.startVideo).
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    public TextView titleTextView;
    public View startButton;
    public View fullscreenButton;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // No layout is given, so init builds the views itself; the library returns its own
        // standard layout, which also has a seek bar, play times and a back button.
        return 0;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        thumbImageView = (ImageView) findViewByName("thumb");
        if (thumbImageView == null) {
            thumbImageView = new ImageView(context);
            thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleTextView = (TextView) findViewByName("title");
        if (titleTextView == null) {
            titleTextView = new TextView(context);
            titleTextView.setTextColor(Color.WHITE);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = dp(8);
            titleTextView.setPadding(padding, padding, padding, padding);
            addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        startButton = findViewByName("start");
        if (startButton == null) {
            ImageView start = new ImageView(context);
            start.setImageResource(android.R.drawable.ic_media_play);
            startButton = start;
            addView(startButton, new LayoutParams(dp(48), dp(48), Gravity.CENTER));
        }
        fullscreenButton = findViewByName("fullscreen");
        if (fullscreenButton == null) {
            ImageView fullscreen = new ImageView(context);
            fullscreen.setImageResource(android.R.drawable.ic_menu_zoom);
            fullscreenButton = fullscreen;
            addView(fullscreenButton, new LayoutParams(dp(36), dp(36), Gravity.BOTTOM | Gravity.RIGHT));
        }
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This starts even with an empty url or on mobile data; the library's start button
                // warns in those cases instead of starting.
                startVideo();
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    backPress();
                } else {
                    startWindowFullscreen();
                }
            }
        });
    }

    @Override
    public boolean setUp(String url, int screen, Object... objects) {
        boolean result = super.setUp(url, screen, objects);
        if (titleTextView != null) {
            titleTextView.setText(this.objects.length > 0 && this.objects[0] != null ? this.objects[0].toString() : "");
        }
        return result;
    }

    @Override
    protected void copyFrom(JCVideoPlayer source) {
        if (source instanceof JCVideoPlayerStandard) {
            JCVideoPlayerStandard standard = (JCVideoPlayerStandard) source;
            thumbImageView.setScaleType(standard.thumbImageView.getScaleType());
            thumbImageView.setImageDrawable(standard.thumbImageView.getDrawable());
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
