// Stand-in for Tencent IM (TIM v4) TIMElem: one part of a message.
package com.tencent.imsdk;

public class TIMElem {
}
