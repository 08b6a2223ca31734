/*
 * Declares the Retrofit call that fetches this build's page configurations from the configuration
 * server, identified by package name, channel and version name.
 */
package com.elmemex.ad

import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** Every page's configuration (a TypeBean) by page key. */
class PageConfig {
    var data: Map<String, JsonObject>? = null
}

interface PageConfigService {
    @GET("page/config")
    fun getPageConfig(
        @Query("packageName") packageName: String,
        @Query("channel") channel: String,
        @Query("versionName") versionName: String
    ): Observable<PageConfig>
}
