/*
 * Fixed set of share targets passed to MxShareListener's start and success callbacks.
 */
package com.fenvevan.mxumeng

/** The share targets UmengHelper maps to and from Umeng's SHARE_MEDIA. */
enum class MxSharePlatform {
    WX,
    WX_CIRCLE,
    QQ,
    SINA
}
