/*
 * Fetches a URL's body as a UTF-8 string; fromCallable runs the read again for each subscriber,
 * with schedulers set by subscribeOnIO and observeOnMain.
 */
package com.norvino.smartboxbeneficiary.services.remote

import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import io.reactivex.Single
import java.net.URL

object RemoteTextFetcher {

    fun fetchText(cheetahUrl: URL): Single<String> {
        val observable = Single.fromCallable(UrlTextCallable(cheetahUrl))
        return observable.subscribeOnIO().observeOnMain()
    }
}
