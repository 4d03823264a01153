// Stand-in for Kotlin Android Extensions (synthetic view properties): the vip_delegate views read by VipDelegate.
package kotlinx.android.synthetic.main.vip_delegate.view

import android.view.View
import android.widget.TextView
import com.jm.ec.R

val View.iv_back: View get() = findViewById(R.id.iv_back)
val View.year_discount_price: TextView get() = findViewById(R.id.year_discount_price)
val View.season_discount_price: TextView get() = findViewById(R.id.season_discount_price)
val View.month_discount_price: TextView get() = findViewById(R.id.month_discount_price)
val View.year_price: TextView get() = findViewById(R.id.year_price)
val View.season_price: TextView get() = findViewById(R.id.season_price)
val View.month_price: TextView get() = findViewById(R.id.month_price)
val View.year_buy: View get() = findViewById(R.id.year_buy)
val View.season_buy: View get() = findViewById(R.id.season_buy)
val View.month_buy: View get() = findViewById(R.id.month_buy)
