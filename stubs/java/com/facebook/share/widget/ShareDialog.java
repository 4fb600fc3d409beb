/* Stand-in for the Facebook SDK's ShareDialog (not the real library): starts the stand-in FacebookActivity to
 * share a link and reports its result, handed back through a CallbackManager, to a FacebookCallback. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 0xFB02;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, use CallbackManager.Factory.create()");
        }
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerHandler(SHARE_REQUEST_CODE,
                new CallbackManagerImpl.ResultHandler() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (callback == null) {
                            return true;
                        }
                        if (resultCode == Activity.RESULT_OK && data != null
                                && data.getStringExtra("post_id") != null) {
                            // The post_id extra only decides success and is then dropped; the real
                            // Sharer.Result exposes the post id.
                            callback.onSuccess(new Sharer.Result());
                        } else if (resultCode == Activity.RESULT_OK && data != null
                                && data.getStringExtra("error") != null) {
                            callback.onError(new FacebookException(data.getStringExtra("error")));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public void show(ShareLinkContent content) {
        if (activity == null) {
            final FacebookCallback<Sharer.Result> cb = callback;
            if (cb != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onError(new FacebookException("ShareDialog has no activity"));
                    }
                });
            }
            return;
        }
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.setAction("com.facebook.standin.SHARE");
        if (content != null) {
            intent.putExtra("quote", content.getQuote());
            intent.putExtra("content_url", content.getContentUrl() == null ? null : content.getContentUrl().toString());
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
