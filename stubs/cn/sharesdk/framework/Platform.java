// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK is not served here). A plain
// stand-in for a share and sign-in service: nothing is sent anywhere; a share reports onComplete to
// the listener on the main thread, and no account is ever signed in.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    /** What is shared. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;

        public void setShareType(int shareType) { this.shareType = shareType; }
        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        public void setUrl(String url) { this.url = url; }
    }

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether an account is signed in: never, here. */
    public boolean isAuthValid() {
        return false;
    }

    /** Signs the account out (there is none). */
    public void removeAccount(boolean removeCookie) {
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }
}
