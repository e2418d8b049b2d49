/*
 * Shared by the refresh part and the load-more part of a list.
 */
package com.mx.draberex.ui.list

/**
 * 列表刷新/加载更多的状态
 */
enum class ListLoadState {
    LOADING, SUCCESS, NOMORE, ERROR
}
