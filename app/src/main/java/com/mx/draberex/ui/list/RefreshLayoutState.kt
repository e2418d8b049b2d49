package com.mx.draberex.ui.list

/**
 * 刷新布局状态，null表示该部分不变
 */
data class RefreshLayoutState(val refreshState: ListLoadState?, val loadMoreState: ListLoadState?)
