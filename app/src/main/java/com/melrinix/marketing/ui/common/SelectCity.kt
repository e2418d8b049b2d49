package com.melrinix.marketing.ui.common
