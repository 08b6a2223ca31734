/*
 * Retrofit call fetching the settings page's link items.
 */
package com.elmemex.cleaning.setting

import com.elmemex.base.bean.SettingConfig
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface SettingLinkService {
    /**
     * Relative to the base URL; each argument becomes a query parameter.
     */
    @GET("setting/links")
    fun getSettingConfig(
        @Query("packageName") packageName: String,
        @Query("channel") channel: String,
        @Query("versionName") versionName: String
    ): Observable<SettingConfig>
}
