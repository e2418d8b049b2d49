package com.melrinix.marketing.ui.home.adapter

// 货源标题
class HomeSourceTitle
