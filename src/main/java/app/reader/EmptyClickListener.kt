/*
 * A click listener that consumes clicks and does nothing.
 */
package app.reader

import android.view.View

object EmptyClickListener : View.OnClickListener {

 override fun onClick(v: View) {}
}
