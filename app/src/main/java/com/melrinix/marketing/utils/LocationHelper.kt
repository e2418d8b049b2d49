/*
 * Wraps the AMap location client as a singleton and publishes its results as an Rx stream.
 * getLocation creates the client once and registers this object as its listener. It then sets
 * high-accuracy mode with a 3000 ms interval and address lookup, and starts the client. Each fix
 * arrives in onLocationChanged and goes into a BehaviorSubject, so new subscribers get the latest
 * value at once, starting from an unsuccessful default. release only stops updates; destory frees
 * the client, so the next getLocation builds a new one.
 */
package com.melrinix.marketing.utils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.melrinix.marketing.AppContext

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object LocationHelper : AMapLocationListener {

    private const val TAG = "LocationHelper"

    private var mLocationClient: AMapLocationClient? = null

    private val locationSubject: BehaviorSubject<LocationResult> = BehaviorSubject.createDefault(LocationResult.initDefault())

    fun getLocation() {

        if (mLocationClient == null) {
            //初始化定位
            mLocationClient = AMapLocationClient(AppContext.INSTANCE)
            //设置定位回调监听
            mLocationClient?.setLocationListener(this)
        }

        val mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(3000)

        mLocationOption.setNeedAddress(true)

        //给定位客户端对象设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient?.startLocation()
    }

    /**
     * 停止定位
     */
    fun release() {
        mLocationClient?.stopLocation()
    }

    /**
     * 销毁Client
     */
    fun destory(){
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    val locationEvent: Observable<LocationResult> @JvmName("locationEventValue") get() = getLocationEvent()

    fun getLocationEvent(): Observable<LocationResult> {
        // hide stops callers from pushing values into the subject. distinctUntilChanged compares
        // LocationResult by value, so a repeated identical fix arriving every 3 s is emitted only
        // once.
        return locationSubject.hide().distinctUntilChanged()
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            // A non-zero error code and a null location both publish success false with the same
            // fixed fallback province and city.
            if (amapLocation.errorCode == 0) {  //0代表定位成功，其他数字代表失败了
                val result = LocationResult(true, amapLocation.province, amapLocation.city)
                locationSubject.onNext(result)
            } else {
                //定位失败
                locationSubject.onNext(LocationResult(false, "天津市", "天津市"))
            }
        } else {
            locationSubject.onNext(LocationResult(false, "天津市", "天津市"))
        }
    }
}
