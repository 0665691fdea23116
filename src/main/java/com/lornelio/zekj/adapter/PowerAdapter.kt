/*
 * Fills one list row per CitySiteData charging site with its name, distance, prices, opening
 * hours, charger counts and a navigation button. BaseQuickAdapter calls convert once for each row
 * it binds, passing the row's view holder and its item.
 */
package com.lornelio.zekj.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.CitySiteData
import com.lornelio.zekj.utils.MapUtil
import com.lornelio.zekj.utils.format2

class PowerAdapter(layoutResId: Int) :
    BaseQuickAdapter<CitySiteData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: CitySiteData) {
        // Shows the site name.
        val tvName= helper.getView<TextView>(R.id.tvName)
        val tvPowerStatus1= helper.getView<TextView>(R.id.tvPowerStatus1)
        val tvPowerCount1= helper.getView<TextView>(R.id.tvPowerCount1)
        val tvPowerStatus2= helper.getView<TextView>(R.id.tvPowerStatus2)
        val tvPowerCount2= helper.getView<TextView>(R.id.tvPowerCount2)
        val tvDistance= helper.getView<TextView>(R.id.tvDistanceRoad)
        val tvAccount= helper.getView<TextView>(R.id.tvAccount)
        val tvAccount1= helper.getView<TextView>(R.id.tvAccount1)
        val ivDaohan= helper.getView<ImageView>(R.id.ivDaohan)
        val tvTime= helper.getView<TextView>(R.id.tvTime)
       tvName.text=item.siteName
        // Distance gets two decimals plus km, so 3.456 shows as 3.46km.
        tvDistance.setText("${String.format("%.2f",item.distance)+"km"}")
        // Both price and parking fee are divided by 100 before format2, then per-kWh or per-hour
        // yuan units are added.
        tvAccount.setText("${format2(item.price / 100) + "元/度"}")
        tvAccount1.setText("${format2(item.parkingFee / 100) + "元/时"}")
        tvTime.setText("${item.openingHours}")
        // Rows read fast-charge and slow-charge totals, each paired with its idle count.
        tvPowerStatus1.setText("快充${item.direct}")
        tvPowerCount1.setText("空闲${item.direct_free}")
        tvPowerStatus2.setText("慢充${item.communication}")
        tvPowerCount2.setText("空闲${item.communication_free}")
        // Tapping the icon sends the site's latitude, longitude and name as strings to
        // MapUtil.mapDialog, using the adapter's context.
        ivDaohan.setOnClickListener {
            MapUtil.mapDialog(mContext,""+item.latitude,""+item.longitude,""+item.siteName)
        }
    }


}
