/*
 * Classifies the device's current connection for display and checks basic connectivity.
 * getNetworkType starts from TYPE_NONE. Only when the active network reports internet capability
 * does it return TYPE_WIFI for a Wi-Fi transport, or otherwise ask TelephonyManager for the mobile
 * data type and map it to a generation through convert2NetworkType. getNetWorkTypeText turns the
 * result into a label. isNetworkConnected is a separate check based on the availability of the
 * active NetworkInfo.
 */
package com.dallavan.wallet.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.RequiresPermission

object NetworkUtil {

    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    @JvmStatic
    fun getNetworkType(context: Context): NetworkTypeEnum? {
        var netWorkType: NetworkTypeEnum? = NetworkTypeEnum.TYPE_NONE
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        // A missing active network, or one without internet capability, keeps TYPE_NONE. Any
        // non-Wi-Fi transport, such as Ethernet, is classified by the telephony data type.
        if (networkCapabilities != null && isNetConnected(networkCapabilities)) {
            netWorkType = if (isWifi(networkCapabilities)) {
                NetworkTypeEnum.TYPE_WIFI
            } else {
                getMobileNetworkType(context)
            }
        }
        return netWorkType
    }

    /**
     * 是否连接网络
     */
    private fun isNetConnected(networkCapabilities: NetworkCapabilities?): Boolean {
        return networkCapabilities?.run {
            hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } ?: false
    }

    /**
     * 是否是 wifi
     */
    private fun isWifi(networkCapabilities: NetworkCapabilities?): Boolean {
        return networkCapabilities?.run {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } ?: false
    }

    /**
     * 获取移动网络的类别
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private fun getMobileNetworkType(context: Context): NetworkTypeEnum? {
        var typeMobile = 0
        val manager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // From API level N the data network type is read; older versions use the general network
        // type.
        typeMobile =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) manager.dataNetworkType else manager.networkType
        return convert2NetworkType(typeMobile)
    }

    /**
     * 网络类型 -> 网络类别
     *
     * @param networkType 网络类型
     * @return 网络类别
     */
    private fun convert2NetworkType(networkType: Int): NetworkTypeEnum? {
        // Example: NETWORK_TYPE_LTE maps to TYPE_4G and NETWORK_TYPE_NR to TYPE_5G. Codes not
        // listed, including NETWORK_TYPE_UNKNOWN, become TYPE_OTHER.
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_1xRTT -> NetworkTypeEnum.TYPE_2G
            TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD -> NetworkTypeEnum.TYPE_3G
            19 /* LTE_CA */, TelephonyManager.NETWORK_TYPE_LTE -> NetworkTypeEnum.TYPE_4G
            TelephonyManager.NETWORK_TYPE_NR -> NetworkTypeEnum.TYPE_5G
            else -> NetworkTypeEnum.TYPE_OTHER
        }
    }


    @JvmStatic
    fun getNetWorkTypeText(netWorkType: NetworkTypeEnum?): String {
        // Null and TYPE_OTHER fall through to "Other". TYPE_NONE, meaning no internet-capable
        // network was found, shows as "Unknown".
        var result = "Other"
        when (netWorkType) {
            NetworkTypeEnum.TYPE_WIFI -> {
                result = "WiFi"
            }
            NetworkTypeEnum.TYPE_5G -> {
                result = "5G"
            }
            NetworkTypeEnum.TYPE_4G -> {
                result = "4G"
            }
            NetworkTypeEnum.TYPE_3G -> {
                result = "3G"
            }
            NetworkTypeEnum.TYPE_2G -> {
                result = "2G"
            }
            NetworkTypeEnum.TYPE_NONE -> {
                result = "Unknown"
            }
            else -> {}
        }
        return result
    }


    @JvmStatic
    fun isNetworkConnected(mContext: Context?): Boolean {
        // A null context returns false. Otherwise the result is whether the active NetworkInfo
        // exists and reports itself available, without the internet-capability check that
        // getNetworkType applies.
        mContext?.let {
            val cm =
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // 获取NetworkInfo对象
            val networkInfo = cm.activeNetworkInfo
            //判断NetworkInfo对象是否为空
            return networkInfo?.isAvailable ?: false
        }
        return false
    }

}
