// Stand-in for Tencent IM (TIM v4) TIMConversationType (the served IMSDK needs its Android native
// library, which can't load here): the kind of conversation a message belongs to.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
