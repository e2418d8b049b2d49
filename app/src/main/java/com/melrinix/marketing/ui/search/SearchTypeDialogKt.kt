package com.melrinix.marketing.ui.search
