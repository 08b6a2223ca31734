package com.elmemex.base.retrofitnet

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpUtils {
    /** The configuration server; the system property config.server.url points it elsewhere. */
    private val configServerUrl: String
        get() = System.getProperty("config.server.url", "https://YOUR_CONFIG_SERVER/")

    /** A Retrofit service on the configuration server. */
    fun <T> setServiceForADConfig(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(configServerUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
