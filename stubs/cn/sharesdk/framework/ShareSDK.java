// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (ShareSDK is not served here): hands out
// one Platform per name.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = Wechat.NAME.equals(name) ? new Wechat() : new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
