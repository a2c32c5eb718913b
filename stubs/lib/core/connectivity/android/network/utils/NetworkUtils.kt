// Stand-in for the maker's network check (core.connectivity.android.network.utils, not available):
// whether the device has a connected active network, read from Android's ConnectivityManager.
package core.connectivity.android.network.utils

import android.content.Context
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
fun isNetworkConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return connectivityManager?.activeNetworkInfo?.isConnected == true
}
