/*
 * Pairs the available live group types with the currently selected one, or null.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.ui.live.manage.LiveGroupType

data class LiveGroupTypeState(val list:List<LiveGroupType>, var selectType:LiveGroupType?)
