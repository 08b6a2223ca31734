package com.elmemex.cleaning.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/** The app's background service; it keeps the process alive while it runs. */
class CleanService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY
}

/** Starting a running service only delivers the start again, so this starts it at most once. */
fun ensureServiceIsRunning(context: Context) {
    context.startService(Intent(context, CleanService::class.java))
}
