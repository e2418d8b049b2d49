/*
 * Builds the home screen shell: it sizes a placeholder to the status bar, wires the message and
 * camera buttons to open their screens, hides the camera button, and places a MainFragment in its
 * container. The loading hooks are empty, so content comes from that child fragment.
 */
package com.melrinix.marketing.ui.home

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.melrinix.marketing.R
import com.melrinix.marketing.ui.camera.CameraActivity
import com.melrinix.marketing.ui.message.MessageActivity
import com.melrinix.marketing.ui.source.SourceFragment
import com.gyf.immersionbar.ImmersionBar
import com.mx.draberex.ext.click
import com.mx.draberex.ui.BaseFragment
import com.mx.draberex.utils.setViewGone

@Deprecated("MainFragment")
class HomeFragment : BaseFragment() {

    private var onceAuth = false

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView(parentView: View) {
        val fakeStatusBar = parentView.findViewById<View>(com.example.parallel_import_car.R.id.fake_status_bar)
        // Matching the real status bar height keeps content below the bar when the layout draws
        // under it.
        fakeStatusBar.layoutParams.height = ImmersionBar.getStatusBarHeight(requireActivity())
        val msgBtn = parentView.findViewById<ImageView>(com.example.parallel_import_car.R.id.btn_msg)
        val monitorBtn = parentView.findViewById<ImageView>(R.id.btn_monitor)

        msgBtn.click(scopeProvider) {
            startActivity(Intent(activity!!, MessageActivity::class.java))
        }

        monitorBtn.click(scopeProvider) {
            startActivity(Intent(activity!!, CameraActivity::class.java))
        }
        // Hiding runs after the click is wired, so the handler exists but cannot be tapped while
        // the button is gone.
        monitorBtn.setViewGone()

        // The child manager ties MainFragment to this fragment's lifecycle, and replace removes
        // whatever already sits in the container.
        childFragmentManager
            .beginTransaction()
            .replace(com.example.parallel_import_car.R.id.layout_container, MainFragment())
            .commit()
    }

    override fun initData() {
    }

    override fun lazyLoad() {
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    /**
     * Only the visible page is resumed; the others stay started.
     */
    class HomePagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        val fragments: List<BaseFragment> = listOf(MainFragment(), SourceFragment())

        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size
    }

}
