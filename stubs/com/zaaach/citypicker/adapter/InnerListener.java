// Stand-in for CityPicker's InnerListener: a city was picked, or the located row asks to locate again.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface InnerListener {
    void dismiss(int position, City data);

    void locate();
}
