package com.melrinix.marketing.event

import com.melrinix.marketing.ui.compare.adapter.CompareModel

/**
 * 车辆对比
 */
class EventCompareAddModel(val model: CompareModel)
