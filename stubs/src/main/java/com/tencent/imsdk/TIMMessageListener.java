// Stand-in for Tencent IM (TIM v4) TIMMessageListener: told of every message the relay carries.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
