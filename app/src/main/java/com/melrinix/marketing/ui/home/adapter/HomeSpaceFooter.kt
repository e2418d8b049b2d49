package com.melrinix.marketing.ui.home.adapter

// 补充列表在底部留下空间
class HomeSpaceFooter
