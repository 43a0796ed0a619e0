package com.dalnenex.router.utilities

import com.dalnenex.router.BuildConfig
import com.dalnenex.router.enums.Server

object DestinyConstants {

    /**
     * server the app is built for
     */
    val server: Server = BuildConfig.SERVER
}
