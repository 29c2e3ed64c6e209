/*
 * Drives the toolbar indicator between the menu icon and a back arrow by feeding animated offsets
 * into the drawer toggle's own slide handling instead of moving the drawer. While the arrow is
 * shown the drawer is locked closed, and showing the menu unlocks it again.
 */
package com.bratenix.ui.view

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import com.bratenix.ui.activity.MainActivity

class MainDrawerToggle(
    private val activity: MainActivity,
    private val drawerLayout: DrawerLayout,
    openDrawerContentDescRes: Int,
    closeDrawerContentDescRes: Int
) :
    ActionBarDrawerToggle(
        activity,
        drawerLayout,
        openDrawerContentDescRes,
        closeDrawerContentDescRes
    ) {

    companion object {
        enum class IndicatorState {
            BACK_ARROW,
            MENU
        }
    }

    /**
     * Platform short animation time in milliseconds, used by both directions.
     */
    private val animationDuration: Int =
        activity.resources.getInteger(android.R.integer.config_shortAnimTime)
    /**
     * Set as soon as an animation starts, not when it ends, so it reports the requested state even
     * mid-animation.
     */
    var indicatorState = IndicatorState.MENU
        private set

    /**
     * ActionBarDrawerToggle turns a slide offset into indicator progress, where 0 is the menu icon
     * and 1 the full arrow.
     */
    private fun applyArrowAnimation(valueAnimator: ValueAnimator) {
        val offset: Float = valueAnimator.animatedValue as Float
        onDrawerSlide(drawerLayout, offset)
    }

    private fun applyMenuAnimation(valueAnimator: ValueAnimator) {
        val offset: Float = valueAnimator.animatedValue as Float
        onDrawerSlide(drawerLayout, offset)
    }

    /**
     * Animates 0 to 1 with deceleration, so the icon morphs quickly at first; halfway through the
     * duration the offset is already past 0.5.
     */
    fun showBackArrow() {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { applyArrowAnimation(it) }
        animator.apply {
            interpolator = DecelerateInterpolator()
            duration = animationDuration.toLong()
            start()
        }
        indicatorState = IndicatorState.BACK_ARROW
        // Locked closed so a swipe cannot open the drawer while the arrow stands for back
        // navigation.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * The reverse of showBackArrow, running 1 to 0, then unlocking the drawer.
     */
    fun showMenu() {
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener { applyMenuAnimation(it) }
        animator.apply {
            interpolator = DecelerateInterpolator()
            duration = animationDuration.toLong()
            start()
        }
        indicatorState = IndicatorState.MENU
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }
}
