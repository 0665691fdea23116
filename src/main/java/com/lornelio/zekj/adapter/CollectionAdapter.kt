/*
 * Lists saved charging sites with their name, distance, full address and image, plus an optional
 * checkbox for batch selection. setEdit switches every row's checkbox between visible and gone. It
 * does not notify, so the caller has to refresh the list for the change to show. Each checkbox
 * click flips that item's isSelect and rescans all items. It then reports through SelectCallback
 * whether every item is now selected, and redraws. The navigation icon opens MapUtil.mapDialog
 * with the row's latitude, longitude and site name.
 */
package com.lornelio.zekj.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelio.kotlinframe.util.GlideUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.CollectionData
import com.lornelio.zekj.utils.MapUtil

class CollectionAdapter(layoutResId: Int) : BaseQuickAdapter<CollectionData, BaseViewHolder>(layoutResId) {
    var callback: SelectCallback? = null
    /**
     * Edit-mode flag that is read during binding; true shows the checkbox on every row.
     */
    var flg: Boolean = false

    interface SelectCallback {
        fun selectGroup(selectGroup: Boolean)
    }

    fun setCallBack(callback: SelectCallback) {
        this.callback = callback
    }

    fun setEdit(flg: Boolean) {
        this.flg = flg
    }

    override fun convert(helper: BaseViewHolder, item: CollectionData) {
        val checkBox = helper.getView<CheckBox>(R.id.select)
        val ivDaohan = helper.getView<ImageView>(R.id.ivDaohan)
        val ivAvatar = helper.getView<ImageView>(R.id.ivAvatar)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val tvDistance = helper.getView<TextView>(R.id.tvDistance)
        val tvAddress = helper.getView<TextView>(R.id.tvAddress)

        tvName.text = "" + item.chargeSite.siteName
        tvDistance.text = "距离：" + item.chargeSite.distance + "km"
        tvAddress.text = "地址：" + item.chargeSite.province + item.chargeSite.city + item.chargeSite.area + item.chargeSite.address

        if (flg) {
            checkBox.visibility = View.VISIBLE
        } else {
            checkBox.visibility = View.GONE
        }

        // The check state is set from the model on every bind, so a recycled view never keeps the
        // previous row's state.
        checkBox.isChecked = item.isSelect

        checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The model is changed first, so the scan below already sees the new state of this
                // row.
                item.isSelect = !item.isSelect

                var childrenCount = itemCount
                var childrenAllIsChecked = true//检查所有item的Checkbox是否都被选中

                // A single unselected item makes the result false. An empty list leaves it true.
                for (childItem in 0 until childrenCount) {
                    if (data[childItem].isSelect != true) {
                        childrenAllIsChecked = false
                    }
                }

                //通过接口回调将是否全部选中的Boolean值传出
                callback?.selectGroup(childrenAllIsChecked)

                notifyDataSetChanged()

            }

        })


        // A null image URL is passed as an empty string, with R.mipmap.logo given as the fallback
        // image.
        GlideUtil.loadImageView(mContext, item.chargeSite.imgUrl ?: "", ivAvatar, R.mipmap.logo)

        ivDaohan.setOnClickListener {
            MapUtil.mapDialog(mContext, item.latitude.toString() + "", item.longitude.toString() + "", item.chargeSite.siteName.toString() + "")
        }
    }

}
