package com.melrinix.marketing.ui.create.base
