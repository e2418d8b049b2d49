/*
 * Groups the home icon list with four optional entry buttons; each button may be null.
 */
package com.melrinix.marketing.ui.home.adapter

import com.melrinix.marketing.ui.home.HomeIcon

class HomeFunc(
    val dataIconList: List<HomeIcon>,
    val data_parallel_car_button: HomeIcon?, //网销车模块入口
    val data_new_energy_car_button: HomeIcon?, //新能源模块入口
    val data_preferred_button: HomeIcon?, //自营优选入口
    val data_selfSupport_button: HomeIcon?, //自营优选入口
)
