package com.lornelio.zekj.service

import com.igexin.sdk.PushService

/**
 * The push SDK's own service, registered in App.initGTPush; it needs nothing of its own.
 */
class GTPushService : PushService()
