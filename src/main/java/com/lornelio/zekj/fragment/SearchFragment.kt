/*
 * Shows a swipe-enabled list through SearchAdapter, opens RecordDetailFragment as a sibling
 * fragment when a row is tapped, and pops itself from the back text. initFragment sets the layout
 * manager, click listener and adapter on the same SwipeMenuRecyclerView. It then fills the private
 * list with ten entries and asks the adapter to redraw.
 */
package com.lornelio.zekj.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.zekj.R
import com.lornelio.zekj.adapter.SearchAdapter
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

class SearchFragment : BaseFragment() {
    override fun setLayout() = R.layout.fragment_search
    lateinit var adapter: SearchAdapter
    private val list = ArrayList<String>()
    override fun initFragment() {
        super.initFragment()
        val  manager = LinearLayoutManager(context)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.swipeRecycler).layoutManager = manager
        adapter = SearchAdapter(R.layout.adapter_search)
        // Every position opens the same new RecordDetailFragment, because the tapped position and
        // view are not used.
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.swipeRecycler).setSwipeItemClickListener(object :SwipeItemClickListener {
            override fun onItemClick(itemView: View?, position: Int) {
                startBrotherFragment(RecordDetailFragment())
            }
        })
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.swipeRecycler).adapter = adapter
        initList()
        adapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tvBack).setOnClickListener(object :View.OnClickListener {
            override fun onClick(it: View?) {
                pop()
            }
        })
    }
    /**
     * Appends the strings "0" through "9" on each call, so a second call leaves twenty entries
     * with each value twice.
     */
    fun initList(){
        for (i in 0..9){
            list.add(i.toString())
        }
    }
}
