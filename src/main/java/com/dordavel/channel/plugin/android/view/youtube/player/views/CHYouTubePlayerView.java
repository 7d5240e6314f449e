/*
 * Wraps a WebView that runs an inline HTML page using the YouTube iframe API and exposes it as a
 * YouTubePlayer. Commands go out as JavaScript strings through run, which posts to the main thread
 * and evaluates them only while a WebView exists. Events come back through the Bridge object
 * registered under the name "bridge"; each Bridge method reposts to the main thread and hands the
 * event to a copy of the listener list. The first getYouTubePlayerWhenReady creates the WebView,
 * and release tears it down and forgets listeners and pending callbacks, so a later request builds
 * a fresh page.
 */
package com.dordavel.channel.plugin.android.view.youtube.player.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.view.youtube.player.PlayerConstants;
import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayer;
import com.dordavel.channel.plugin.android.view.youtube.player.listener.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * YouTube player embedded through the iframe API in a WebView. Events of the page reach the
 * listeners on the main thread; the player is handed out once the page reports it ready.
 */
public class CHYouTubePlayerView extends FrameLayout implements YouTubePlayer {

  /**
   * Receives this view itself as the player, once the page has reported ready.
   */
  public interface YouTubePlayerCallback {
    void onYouTubePlayer(YouTubePlayer youTubePlayer);
  }

  /**
   * Shows or hides the player's own controls.
   */
  public class PlayerUiController {
    /**
     * The controls value is read only when getYouTubePlayerWhenReady first builds the WebView, so
     * this takes effect only if called before that or after release; show false puts controls:0
     * into playerVars.
     */
    public void showUi(boolean show) {
      controls = show ? 1 : 0;
    }
  }

  /**
   * %CONTROLS% is replaced by 0 or 1 before loading. On state 1 (playing) the script reports the
   * duration and restarts a 100 ms timer that posts the current time; any other state clears the
   * timer, so onCurrentSecond fires only during playback. The function names loadVideo, pauseVideo
   * and mute must match the scripts that run is given.
   */
  private static final String PAGE = "<!DOCTYPE html><html><head>"
      + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
      + "<style>html,body{margin:0;padding:0;width:100%;height:100%;background:#000;overflow:hidden}"
      + "#player{width:100%;height:100%}</style></head><body><div id=\"player\"></div>"
      + "<script src=\"https://www.youtube.com/iframe_api\"></script><script>"
      + "var player;var timer;"
      + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{height:'100%',width:'100%',"
      + "playerVars:{controls:%CONTROLS%,playsinline:1,rel:0,fs:0},"
      + "events:{onReady:function(){bridge.onReady();},"
      + "onStateChange:function(e){bridge.onStateChange(e.data);"
      + "if(e.data==1){bridge.onVideoDuration(player.getDuration());"
      + "clearInterval(timer);timer=setInterval(function(){bridge.onCurrentSecond(player.getCurrentTime());},100);}"
      + "else{clearInterval(timer);}}}});}"
      + "function loadVideo(id,start){player.loadVideoById(id,start);}"
      + "function pauseVideo(){player.pauseVideo();}"
      + "function mute(){player.mute();}"
      + "</script></body></html>";

  /**
   * JavascriptInterface methods are called on a WebView background thread, so all listener and
   * callback work is posted here to run on the main thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final List<YouTubePlayerListener> listeners = new ArrayList<>();
  /**
   * Callbacks waiting for ready; the list is emptied after they run, so each one runs once.
   */
  private final List<YouTubePlayerCallback> readyCallbacks = new ArrayList<>();
  private final PlayerUiController playerUiController = new PlayerUiController();
  private WebView webView;
  /**
   * Starts at 1 (controls shown) and changes only through PlayerUiController.
   */
  private int controls = 1;
  /**
   * Set by the bridge's onReady and reset by release; while it is true, getYouTubePlayerWhenReady
   * answers at once.
   */
  private boolean ready;

  public CHYouTubePlayerView(Context context) {
    super(context);
  }

  public CHYouTubePlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CHYouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public PlayerUiController getPlayerUiController() {
    return playerUiController;
  }

  public void addYouTubePlayerListener(YouTubePlayerListener listener) {
    listeners.add(listener);
  }

  /**
   * Loads the page on the first call; the callback runs once the player is ready (at once when it
   * already is).
   */
  @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
  public void getYouTubePlayerWhenReady(YouTubePlayerCallback callback) {
    // Already ready: the callback runs synchronously on the caller's thread and is never queued.
    if (ready) {
      callback.onYouTubePlayer(this);
      return;
    }
    readyCallbacks.add(callback);
    // Only the first request builds the page; later ones just queue their callback and wait for
    // the same onReady.
    if (webView == null) {
      webView = new WebView(getContext());
      webView.getSettings().setJavaScriptEnabled(true);
      // Lets the page start playback from loadVideo without a user tap.
      webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
      // This name must match the bridge.* calls inside PAGE.
      webView.addJavascriptInterface(new Bridge(), "bridge");
      addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      // The base URL gives the inline page a real origin, rather than a blank one, when it loads
      // the iframe API script.
      webView.loadDataWithBaseURL("https://www.youtube.com",
          PAGE.replace("%CONTROLS%", String.valueOf(controls)), "text/html", "utf-8", null);
    }
  }

  /**
   * Afterwards no WebView is held, so run drops queued and later commands, and listeners must be
   * added again.
   */
  public void release() {
    if (webView != null) {
      removeView(webView);
      webView.destroy();
      webView = null;
    }
    // Reset so that a later getYouTubePlayerWhenReady queues its callback and rebuilds the page,
    // instead of handing back a player that has no page.
    ready = false;
    listeners.clear();
    readyCallbacks.clear();
  }

  @Override
  public void loadVideo(String videoId, float startSeconds) {
    // Locale.US keeps the decimal separator a dot, so 12.5 seconds becomes 12.500000 and not
    // 12,500000, which JavaScript would read as two arguments.
    run(String.format(Locale.US, "loadVideo('%s', %f)", videoId, startSeconds));
  }

  @Override
  public void pause() {
    run("pauseVideo()");
  }

  @Override
  public void mute() {
    run("mute()");
  }

  /**
   * Posting lets callers on any thread use this, since evaluateJavascript must be called on the
   * main thread; the null check happens when the post runs, so commands posted before a release
   * are dropped.
   */
  private void run(String script) {
    mainHandler.post(() -> {
      if (webView != null) {
        webView.evaluateJavascript(script, null);
      }
    });
  }

  /**
   * Each method only reposts to mainHandler, which keeps the ready flag and all listener code on
   * the main thread.
   */
  private class Bridge {
    @JavascriptInterface
    public void onReady() {
      mainHandler.post(() -> {
        ready = true;
        // Iterates over a copy, so a callback may add listeners; a callback that asks again via
        // getYouTubePlayerWhenReady is answered at once, because ready is already true.
        for (YouTubePlayerCallback callback : new ArrayList<>(readyCallbacks)) {
          callback.onYouTubePlayer(CHYouTubePlayerView.this);
        }
        // Cleared after the loop, so every queued callback runs exactly once.
        readyCallbacks.clear();
        // The copy is taken after the callbacks have run, so a listener added by a callback still
        // receives onReady.
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
          listener.onReady(CHYouTubePlayerView.this);
        }
      });
    }

    @JavascriptInterface
    public void onStateChange(int code) {
      mainHandler.post(() -> {
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
          // fromCode maps 1 to PLAYING, for example; unknown codes arrive as UNKNOWN.
          listener.onStateChange(CHYouTubePlayerView.this, PlayerConstants.PlayerState.fromCode(code));
        }
      });
    }

    /**
     * second comes from player.getCurrentTime, sent every 100 ms while playing.
     */
    @JavascriptInterface
    public void onCurrentSecond(float second) {
      mainHandler.post(() -> {
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
          listener.onCurrentSecond(CHYouTubePlayerView.this, second);
        }
      });
    }

    /**
     * Sent each time playback enters the playing state, so it repeats after every pause and
     * resume.
     */
    @JavascriptInterface
    public void onVideoDuration(float duration) {
      mainHandler.post(() -> {
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
          listener.onVideoDuration(CHYouTubePlayerView.this, duration);
        }
      });
    }
  }
}
