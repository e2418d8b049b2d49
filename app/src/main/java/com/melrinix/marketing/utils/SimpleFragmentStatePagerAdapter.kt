/*
 * Feeds a fixed list of fragments and optional tab titles to a ViewPager, resuming only the
 * visible page. The constructor rejects a titles list whose size differs from the fragments list,
 * so getPageTitle can index titles by the same position.
 */
package com.melrinix.marketing.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class SimpleFragmentStatePagerAdapter(
    private val fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>? = null
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    init {
        if (titles != null && fragments.size != titles.size) {
            throw IllegalArgumentException("titles size != fragments size")
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles?.get(position)
}
