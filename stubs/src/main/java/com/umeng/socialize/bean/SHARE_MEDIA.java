// Stand-in for Umeng share's SHARE_MEDIA (share-core is not served from a registry): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
