package com.lornelio.zekj.widget.city;

import android.content.Context;

import com.lornelio.zekj.R;

import java.util.List;

/**
 * The city rows; a tap reports the city's name.
 */
public class MeituanAdapter extends CommonAdapter<MeiTuanBean> {
    private ResultCallback callBack;

    public interface ResultCallback {
        void itemClick(String city);
    }

    public MeituanAdapter(Context context, int layoutId, List<MeiTuanBean> datas) {
        super(context, layoutId, datas);
    }

    public void setCallBack(ResultCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void convert(ViewHolder holder, final MeiTuanBean bean) {
        holder.setText(R.id.tvCity, bean.getCity());
        holder.getConvertView().setOnClickListener(v -> {
            if (callBack != null) {
                callBack.itemClick(bean.getCity());
            }
        });
    }
}
