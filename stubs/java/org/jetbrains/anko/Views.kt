// Stand-in for Anko (Kotlin Android helpers): the click listener and view lookups the screens use.
package org.jetbrains.anko

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}

/** Throws when the id is missing or the view is not a T. */
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

/** null when the id is missing or the view is not a T. */
inline fun <reified T : View> View.findOptional(id: Int): T? = findViewById<View>(id) as? T
