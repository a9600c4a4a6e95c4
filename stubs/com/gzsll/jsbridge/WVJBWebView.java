// Stand-in for the jsbridge WebView (com.gzsll.jsbridge.WVJBWebView), under the shortened names
// the app calls: a(name, handler) registers a handler; c is the handler (c.a(data, callback)) and
// d the callback that answers the page (d.a(data)). After each page loads, the WebViewClient d
// injects window.WebViewJavascriptBridge; the page's callHandler(name, data, responseCallback)
// reaches Java through a JavascriptInterface, is handed to the registered handler on the main
// thread, and the handler's answer goes back to the page's responseCallback.
package com.gzsll.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    /** A native handler the page can call by name. */
    public interface c {
        void a(Object data, d callback);
    }

    /** Sends a handler's answer back to the page. */
    public interface d {
        void a(Object data);
    }

    private static final String TAG = "WVJBWebView";
    static final String INTERFACE_NAME = "WVJBInterface";

    private final Map<String, c> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
    }

    /** Registers (or replaces) the handler the page reaches with callHandler(name, ...). */
    public void a(String name, c handler) {
        handlers.put(name, handler);
    }

    /** Defines window.WebViewJavascriptBridge in the loaded page and runs the page's waiting setup callbacks. */
    void injectBridge() {
        // The page-side registerHandler is an empty function in this stub, so handlers a page
        // registers are never stored or called and messages only go from the page to Java; in
        // WebViewJavascriptBridge, registerHandler stores the page's handler so the native side
        // can call it.
        evaluate("(function(){"
                + "if(window.WebViewJavascriptBridge){return;}"
                + "var callbacks={};var uid=0;"
                + "window.WebViewJavascriptBridge={"
                + "callHandler:function(name,data,cb){"
                + "if(typeof data==='function'){cb=data;data=null;}"
                + "var msg={handlerName:name,data:data};"
                + "if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;msg.callbackId=id;}"
                + "window." + INTERFACE_NAME + ".notice(JSON.stringify(msg));},"
                + "registerHandler:function(){},"
                + "_handleMessageFromJava:function(msg){"
                + "var cb=callbacks[msg.responseId];if(cb){delete callbacks[msg.responseId];cb(msg.responseData);}}};"
                + "var waiting=window.WVJBCallbacks;delete window.WVJBCallbacks;"
                + "if(waiting){for(var i=0;i<waiting.length;i++){waiting[i](window.WebViewJavascriptBridge);}}"
                + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
                + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
                + "})();");
    }

    /** Hands one message from the page to its handler; called on the main thread. */
    void dispatch(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad message from page: " + json);
            return;
        }
        String name = message.optString("handlerName");
        c handler = handlers.get(name);
        if (handler == null) {
            Log.w(TAG, "no handler registered for " + name);
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        Object data = message.isNull("data") ? null : message.opt("data");
        handler.a(data, new d() {
            @Override
            public void a(Object responseData) {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", responseData == null ? JSONObject.NULL : responseData);
                    evaluate("window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._handleMessageFromJava("
                            + response.toString() + ");");
                } catch (JSONException e) {
                    Log.w(TAG, "cannot answer " + callbackId, e);
                }
            }
        });
    }

    private void evaluate(final String script) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    evaluateJavascript(script, null);
                } else {
                    loadUrl("javascript:" + script);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    /** The page's way in; JavaScript calls it on a WebView thread. */
    private class BridgeInterface {
        @JavascriptInterface
        public void notice(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(json);
                }
            });
        }
    }
}
