// Stand-in for Kotlin Android Extensions (synthetic view properties): the delegate_class views read by Delegate_Class and Delegate_HomeList.
package kotlinx.android.synthetic.main.delegate_class.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jm.ec.R

val View.recyle: RecyclerView get() = findViewById(R.id.recyle)
val View.layout_title: View get() = findViewById(R.id.layout_title)
val View.iv_back: View get() = findViewById(R.id.iv_back)
val View.tv_title: TextView get() = findViewById(R.id.tv_title)
