/*
 * Tags are registered with their classes first. switchFragment then hides every other registered
 * fragment that exists and shows or adds the chosen one, all in one transaction; an unregistered
 * tag does nothing.
 */
package com.mx.draberex.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * 在同一容器内按tag切换fragment：首次切换时创建并添加，之后只做show/hide
 */
class FragmentSwitcher(private val containerId: Int, private val fm: FragmentManager) {

    private val fragments = linkedMapOf<String, Class<out Fragment>>()

    fun addFragment(tag: String, cls: Class<out Fragment>): FragmentSwitcher {
        fragments[tag] = cls
        return this
    }

    /**
     * Fragments restored by the FragmentManager are found again by tag, so a recreated activity
     * does not add a second copy.
     */
    fun switchFragment(tag: String) {
        val cls = fragments[tag] ?: return
        val transaction = fm.beginTransaction()
        fragments.keys.filter { it != tag }.mapNotNull { fm.findFragmentByTag(it) }.forEach { transaction.hide(it) }
        val target = fm.findFragmentByTag(tag)
        if (target == null) {
            // Created through the class's no-argument constructor, and only when no fragment with
            // this tag exists yet.
            transaction.add(containerId, cls.getDeclaredConstructor().newInstance(), tag)
        } else {
            transaction.show(target)
        }
        transaction.commitAllowingStateLoss()
    }
}
