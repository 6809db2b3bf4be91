/*
 * Handles connectivity broadcasts by asking ConnectivityManager for the active network and
 * reporting changes to an optional callback. The static lastNetworkType is shared by every
 * instance and suppresses repeats. A report goes out only when the type changes to ethernet, wifi
 * or mobile, and on every broadcast that finds no available network.
 */
package com.evsavex.goodcomlib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.dialog3.ActionCallback;

public class NetworkReceiver extends BroadcastReceiver {

    public static int lastNetworkType = -3;//9 以太网，1 wifi，0 数据流量，-1：未连接状态，-3：初始状态
    /**
     * May be null; the receiver then only updates lastNetworkType.
     */
    public ActionCallback callback;

    @Override
    public final void onReceive(Context context, Intent intent) {
        //得到连接管理对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //判断网络是否可用
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it takes the disconnected
        // branch.
        if (networkInfo != null && networkInfo.isAvailable()) {
            int currentType = networkInfo.getType();
            // Ethernet and wifi both report 3 and mobile reports 4. A broadcast for the type
            // already recorded, or for any other type, matches no branch and reports nothing.
            if (currentType == ConnectivityManager.TYPE_ETHERNET && lastNetworkType != ConnectivityManager.TYPE_ETHERNET) {
                lastNetworkType = ConnectivityManager.TYPE_ETHERNET;//每一次断开连接时清空过一次值，所以这里要再设回来
                if (callback != null)
                    callback.onNetworkStateChanged(3);
            } else if (currentType == ConnectivityManager.TYPE_WIFI && lastNetworkType != ConnectivityManager.TYPE_WIFI) {
                lastNetworkType = ConnectivityManager.TYPE_WIFI;//每一次断开连接时清空过一次值，所以这里要再设回来
                if (callback != null)
                    callback.onNetworkStateChanged(3);
            } else if (currentType == ConnectivityManager.TYPE_MOBILE && lastNetworkType != ConnectivityManager.TYPE_MOBILE) {
                lastNetworkType = ConnectivityManager.TYPE_MOBILE;//每一次断开连接时清空过一次值，所以这里要再设回来
                if (callback != null)
                    callback.onNetworkStateChanged(4);
            }
        } else {
            //断网：重置lastNetworkType值
            lastNetworkType = -1;//断开连接时需要清空一次记录值，不然下次即使换了网络也被认为还是通的
            // Unlike the connected branches, this fires on every such broadcast, even when
            // lastNetworkType is already -1.
            if (callback != null)
                callback.onNetworkStateChanged(2);
        }
    }
}
