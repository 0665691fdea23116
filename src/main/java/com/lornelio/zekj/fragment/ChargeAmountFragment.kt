/*
 * Lets the user pick a charging amount from six presets in a three-column grid, or type one,
 * before starting a charge. `selectAmount` is shared by the adapter callback, the edit-text
 * callback and the button. The button rereads the edit text, requires a whole number of at least
 * 1, and then calls `requestMoney`. `requestMoney` checks the wallet balance, stores the amount
 * times 100 under "price" in the bundle given to `getInstance`, and opens `ChargeStatusFragment`.
 */
package com.lornelio.zekj.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.adapter.ChargeAmountAdapter
import com.lornelio.zekj.bean.AmountSelctBean
import com.lornelio.zekj.bean.WelletBean
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.format2
import com.lornelio.zekj.utils.showMsg
import com.lornelio.zekj.widget.ClearEditText
import com.lornelio.zekj.widget.SpaceItemDecoration
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_charge_amount.*
import java.math.BigDecimal
import java.util.ArrayList
import java.util.WeakHashMap

class ChargeAmountFragment : BaseFragment() {
	/**
	 * Set only through `getInstance`; `requestMoney` dereferences it with `!!`.
	 */
	private var bundle: Bundle? = null
	private val list = ArrayList<AmountSelctBean>()
	private var selectAmount = "0"
	lateinit var adapter: ChargeAmountAdapter

	companion object {
		fun getInstance(bundle: Bundle): ChargeAmountFragment {
			return ChargeAmountFragment().apply {
				this.bundle = bundle
			}
		}
	}

	override fun setLayout(): Int {
		return R.layout.fragment_charge_amount
	}

	override fun isTopBar(): Boolean {
		return true
	}

	override fun initTopBar(topbar: TopBarView) {
		super.initTopBar(topbar)
		topbar.backView.setImageResource(R.mipmap.back)
		topbar.titleView.text = "充电金额"
		topbar.setBackgroundResource(R.color.main_blue)
	}

	override fun initFragment() {
		super.initFragment()
		initList()
		val manager = GridLayoutManager(context, 3)
		swipeRecycler.layoutManager = manager
		val spacing = resources.getDimensionPixelSize(R.dimen.x15)
		swipeRecycler.addItemDecoration(SpaceItemDecoration(3, spacing, false))
		adapter = ChargeAmountAdapter(R.layout.adapter_charge_amount)
		adapter.setCallBack(object : ChargeAmountAdapter.AmountCallback {
			override fun selectAmount(amount: String) {
				swipeRecycler.isFocusable = true
				swipeRecycler.requestFocus()
				swipeRecycler.requestFocusFromTouch()
				edtAmount.clearFocus()
				// The "元" suffix is stripped so the field holds digits only, e.g. "50元" becomes
				// "50".
				edtAmount.setText(amount.replace("元", ""))
				selectAmount = amount
			}
		})
		swipeRecycler.adapter = adapter
		adapter.setNewData(list)
		adapter.notifyDataSetChanged()
		edtAmount.setCallback(object : ClearEditText.ResultCallback {
			override fun result(s: String) {
				// Typing a non-empty value clears every preset's highlight, so a typed amount and
				// a selected preset are never shown together.
				if (s.isNotEmpty()) {
					adapter.data.forEach {
						it.select = false
					}
					selectAmount = s
					adapter.notifyDataSetChanged()
					selectAmount = edtAmount.text.toString()
				} else {
					selectAmount = "0"
				}

			}
		})
		btnAmount.setOnClickListener {
			// The field is reread here, so only its digits, never the suffixed preset text, reach
			// `toInt`.
			selectAmount = edtAmount.text.toString()
			// An empty field becomes "0", which the next check rejects as below 1.
			if (TextUtils.isEmpty(selectAmount)) selectAmount = "0"
			if (selectAmount.toInt() < 1) {
				showMsg("金额不能小于1元")
			} else {
				requestMoney()
			}
		}
	}

	fun initList() {
		list.add(AmountSelctBean(false, "10元"))
		list.add(AmountSelctBean(false, "30元"))
		list.add(AmountSelctBean(false, "50元"))
		list.add(AmountSelctBean(false, "100元"))
		list.add(AmountSelctBean(false, "150元"))
		list.add(AmountSelctBean(false, "200元"))
	}

	fun requestMoney() {
		val map = WeakHashMap<String, String>()
		XxyLoader.showLoading(context)
		OkGoLoader.getInstance().get("https://charging.example/api/actions/queryUserBalance", map, object : StringCallback() {
			override fun onSuccess(response: Response<String>) {
				Logger.d(response.body())
				var bean = dealResult(response, WelletBean::class.java) ?: return
				val s = format2(bean.data)
				// Both sides are BigDecimal, so a balance of "5.00" is refused while "5.01"
				// proceeds.
				if (BigDecimal(s) <= BigDecimal(5)) {
					showMsg("余额小于等于5元,不可启动充电")
				} else {
					// The amount is passed multiplied by 100, e.g. 30 becomes "3000".
					bundle?.putString("price", "${selectAmount.toInt() * 100}")
					start(ChargeStatusFragment.getInstance("1", bundle!!))
				}
			}

			override fun onError(response: Response<String>?) {
				super.onError(response)
				dealError()
			}
		})
	}

}
