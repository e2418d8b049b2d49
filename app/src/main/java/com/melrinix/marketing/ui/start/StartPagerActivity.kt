/*
 * Shows the first-run intro pages in a ViewPager2 backed by StartPagerAdapter. StartActivity sends
 * the user here while the stored first-start version is 0.
 */
package com.melrinix.marketing.ui.start

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.melrinix.marketing.R

class StartPagerActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_pager)
        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = StartPagerAdapter()
    }

}
