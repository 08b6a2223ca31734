/*
 * Shares one OkHttpClient for asynchronous GETs that return the body as a string. Network errors
 * and non-2xx statuses both reach onFailure, the latter with a null exception and a message like
 * "HTTP 404". The query is appended after "?" unchanged, so it must already be encoded.
 */
package com.elmemex.base.net

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class BaseOkhttp private constructor() {
    private val client = OkHttpClient()

    interface RequestCallback {
        fun onSuccess(response: String?)

        fun onFailure(msg: String?, e: Exception?)
    }

    /** GET of url?query; the callback runs on OkHttp's thread. */
    fun getJson(url: String, query: String, callback: RequestCallback) {
        client.newCall(Request.Builder().url("$url?$query").build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e.message, e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response, whichever callback runs.
                response.use {
                    if (it.isSuccessful) callback.onSuccess(it.body()?.string())
                    else callback.onFailure("HTTP ${it.code()}", null)
                }
            }
        })
    }

    companion object {
        private val client by lazy { BaseOkhttp() }

        fun getInstance() = client
    }
}
