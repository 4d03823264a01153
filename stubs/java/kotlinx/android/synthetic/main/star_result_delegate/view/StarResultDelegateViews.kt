// Stand-in for Kotlin Android Extensions (synthetic view properties): the star_result_delegate views read by StarResultDelegate.
package kotlinx.android.synthetic.main.star_result_delegate.view

import android.view.View
import android.widget.TextView
import com.jm.ec.R

val View.iv_back: View get() = findViewById(R.id.iv_back)
val View.go_result: View get() = findViewById(R.id.go_result)
val View.rl_layout: View get() = findViewById(R.id.rl_layout)
val View.tv1: TextView get() = findViewById(R.id.tv1)
val View.tv2: TextView get() = findViewById(R.id.tv2)
val View.tv3: TextView get() = findViewById(R.id.tv3)
val View.tv4: TextView get() = findViewById(R.id.tv4)
val View.tv5: TextView get() = findViewById(R.id.tv5)
val View.tv6: TextView get() = findViewById(R.id.tv6)
val View.tv7: TextView get() = findViewById(R.id.tv7)
val View.tv8: TextView get() = findViewById(R.id.tv8)
val View.tv9: TextView get() = findViewById(R.id.tv9)
val View.tv10: TextView get() = findViewById(R.id.tv10)
val View.tv11: TextView get() = findViewById(R.id.tv11)
val View.tv12: TextView get() = findViewById(R.id.tv12)
val View.tv13: TextView get() = findViewById(R.id.tv13)
val View.tv14: TextView get() = findViewById(R.id.tv14)
