package com.melrinix.marketing.utils

import com.blankj.utilcode.util.SpanUtils
import com.melrinix.marketing.R
import com.mx.draberex.ext.px

/**
 * Builds a dealer name followed by badge icons, each preceded by a 4f space converted with px().
 * GOLD or SILVER picks one of two VIP icons, and "1" adds the exhibition or camera icon. For
 * example, auth "GOLD" with camera "1" gives the name, a space, the VIP icon, a space and the
 * camera icon; any other value adds nothing.
 */
fun renderDealerTitle(name: String, auth: String? = null, exhibition: String? = null, camera: String? = null): CharSequence {
    val spans = SpanUtils()
    spans.append(name)
    if (auth == "GOLD") {
        spans.appendSpace(4f.px())
        spans.appendImage(R.drawable.ic_shop_vip, SpanUtils.ALIGN_CENTER)
    } else if (auth == "SILVER") {
        spans.appendSpace(4f.px())
        spans.appendImage(R.drawable.ic_shop_vip1, SpanUtils.ALIGN_CENTER)
    }
    if (exhibition == "1") {
        spans.appendSpace(4f.px())
        spans.appendImage(R.drawable.ic_shop_zhan, SpanUtils.ALIGN_CENTER)
    }
    if (camera == "1") {
        spans.appendSpace(4f.px())
        spans.appendImage(R.drawable.ic_shop_camera, SpanUtils.ALIGN_CENTER)
    }
    return spans.create()
}
