package com.torsazo.purereader.utils.tool.ui.factory

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

/**
 * Integer value animation of the sliding layouts (SlidingVerticalLayout, SlidingHorizontalLayout):
 * the block sets the start and end values, the duration and the update and end callbacks; the
 * animation starts at once.
 */
fun startValueAnimation(block: ValueAnimation.() -> Unit): ValueAnimator = ValueAnimation().apply(block).start()

class ValueAnimation {
    private var start = 0
    private var end = 0
    private var duration = 300L
    private var updateCallback: ((Int) -> Unit)? = null
    private var endCallback: (() -> Unit)? = null

    fun startValue(value: Int) { start = value }

    fun endValue(value: Int) { end = value }

    fun duration(millis: Long) { duration = millis }

    /** Called with each animated value. */
    fun onUpdate(callback: (Int) -> Unit) { updateCallback = callback }

    /** Called once the animation has ended. */
    fun onEnd(callback: () -> Unit) { endCallback = callback }

    fun start(): ValueAnimator = ValueAnimator.ofInt(start, end).also { animator ->
        animator.duration = duration
        animator.addUpdateListener { updateCallback?.invoke(it.animatedValue as Int) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) { endCallback?.invoke() }
        })
        animator.start()
    }
}
