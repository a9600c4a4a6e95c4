// Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib): the player frame without a decoder.
// It inflates the subclass's layout, keeps the url, screen and title given to setUp, tracks the
// one active player (releaseAllVideos resets it) and opens a fullscreen copy in the activity's
// content view (backPress closes it). Starting a video reports that it cannot be played here.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public abstract class JCVideoPlayer extends FrameLayout {

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_ERROR = 7;

    private static WeakReference<JCVideoPlayer> activePlayer;
    private static WeakReference<JCVideoPlayer> fullscreenPlayer;

    public String url = "";
    public int currentScreen = SCREEN_LAYOUT_NORMAL;
    public int currentState = CURRENT_STATE_NORMAL;
    public Object[] objects = new Object[0];

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout inflated into the player; 0 lets the player build its views itself. */
    public abstract int getLayoutId();

    protected void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        }
    }

    /** Finds a view of the player's layout by its id name, as the library's layouts name them. */
    protected View findViewByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public boolean setUp(String url, int screen, Object... objects) {
        this.url = url == null ? "" : url;
        this.currentScreen = screen;
        this.objects = objects == null ? new Object[0] : objects;
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Starts playing: this player becomes the active one; with no decoder here it ends in the error state. */
    public void startVideo() {
        JCVideoPlayer previous = activePlayer == null ? null : activePlayer.get();
        if (previous != null && previous != this) {
            previous.setState(CURRENT_STATE_NORMAL);
        }
        activePlayer = new WeakReference<>(this);
        setState(CURRENT_STATE_ERROR);
        Toast.makeText(getContext(), "视频暂时无法播放", Toast.LENGTH_SHORT).show();
    }

    /** Records the player's state (nothing is decoded, so the views stay as they are). */
    public void setState(int state) {
        currentState = state;
    }

    /** Opens a copy of this player over the whole activity. */
    public void startWindowFullscreen() {
        // The orientation and system bars are left as they are; the library's fullscreen also
        // turns the activity to landscape and hides its bars.
        ViewGroup content = contentView();
        if (content == null) {
            return;
        }
        clearFullscreenLayout();
        JCVideoPlayer player;
        try {
            player = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            return;
        }
        player.setBackgroundColor(Color.BLACK);
        player.setUp(url, SCREEN_WINDOW_FULLSCREEN, objects);
        player.copyFrom(this);
        content.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullscreenPlayer = new WeakReference<>(player);
    }

    /** Takes over what the fullscreen copy shows from the player it was opened from. */
    protected void copyFrom(JCVideoPlayer source) {
    }

    /** Removes the fullscreen player, if one is open. */
    public void clearFullscreenLayout() {
        JCVideoPlayer player = fullscreenPlayer == null ? null : fullscreenPlayer.get();
        fullscreenPlayer = null;
        if (player != null && player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
    }

    /** Closes the fullscreen player; true when there was one to close. */
    public static boolean backPress() {
        JCVideoPlayer player = fullscreenPlayer == null ? null : fullscreenPlayer.get();
        if (player == null) {
            return false;
        }
        player.clearFullscreenLayout();
        return true;
    }

    /** Closes any fullscreen player and returns the active player to its idle state. */
    public static void releaseAllVideos() {
        backPress();
        JCVideoPlayer player = activePlayer == null ? null : activePlayer.get();
        activePlayer = null;
        if (player != null) {
            player.setState(CURRENT_STATE_NORMAL);
        }
    }

    private ViewGroup contentView() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
    }
}
