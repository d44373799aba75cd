// Replacement for the outside view helper that LockScreen calls.
package app.common.util.view

import android.view.View
import android.view.ViewGroup

/** Takes the view out of the parent that holds it, if any. */
fun detachView(view: View) {
    (view.parent as? ViewGroup)?.removeView(view)
}
