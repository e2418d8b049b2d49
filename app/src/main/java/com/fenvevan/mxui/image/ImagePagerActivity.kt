/*
 * The companion's startActivity packs the URL list and start index into the intent. onCreate reads
 * them back and builds a PagerAdapter that creates one Glide-loaded ImageView per page. A
 * page-change listener keeps the counter in step. A missing URL list becomes an empty list, so the
 * pager shows no pages and the counter reads "1/0" but stays hidden.
 */
package com.fenvevan.mxui.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.fenvevan.mxui.R

/**
 * Full-screen viewer for a list of image URLs: swipe between them, tap to close. The counter
 * shows the page as "current/total".
 */
class ImagePagerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mxui_activity_image_pager)
        val urls = intent.getStringArrayListExtra(EXTRA_URLS) ?: arrayListOf()
        val pager = findViewById<ViewPager>(R.id.view_pager)!!
        val counter = findViewById<TextView>(R.id.mxui_tv_page)!!
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            // Each page key is the ImageView itself, the object that instantiateItem returns.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.setOnClickListener { finish() }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Binding Glide to the activity ties each load to its lifecycle; a slow or failed
                // load shows the same placeholder drawable.
                Glide.with(this@ImagePagerActivity)
                    .load(urls[position])
                    .placeholder(R.drawable.mxui_base_ph)
                    .error(R.drawable.mxui_base_ph)
                    .into(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Pages are dropped rather than kept, so swiping back to a page runs
                // instantiateItem and the load again.
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                counter.text = "${position + 1}/${urls.size}"
            }
        })
        // Clamps the requested index into the list, e.g. 7 with five URLs becomes 4 and -2 becomes
        // 0; maxOf keeps the range valid when the list is empty.
        val start = intent.getIntExtra(EXTRA_POSITION, 0).coerceIn(0, maxOf(urls.size - 1, 0))
        pager.currentItem = start
        // Numbering is 1-based, e.g. start 2 with five URLs reads "3/5".
        counter.text = "${start + 1}/${urls.size}"
        // A single image needs no counter.
        counter.visibility = if (urls.size > 1) View.VISIBLE else View.GONE
    }

    companion object {
        private const val EXTRA_URLS = "mxui_image_urls"
        private const val EXTRA_POSITION = "mxui_image_position"

        /** Opens the viewer at urls[position]. */
        fun startActivity(context: Context, urls: ArrayList<String>, position: Int) {
            val intent = Intent(context, ImagePagerActivity::class.java)
                .putStringArrayListExtra(EXTRA_URLS, urls)
                .putExtra(EXTRA_POSITION, position)
            // Starting from a non-Activity context, such as the application context, needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
