package com.torsazo.purereader.utils.tool.ui.factory

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/** A double tap on this view runs [action] (the tip and picture screens close with it). */
fun View.doubleTapToExit(action: () -> Unit) {
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Taking the first touch keeps the rest of the gesture, so the second tap reaches onDoubleTap.
        override fun onDown(e: MotionEvent) = true

        override fun onDoubleTap(e: MotionEvent): Boolean {
            action()
            return true
        }
    })
    setOnTouchListener { _, event -> detector.onTouchEvent(event) }
}
