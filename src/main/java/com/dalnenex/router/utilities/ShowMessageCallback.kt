package com.dalnenex.router.utilities

interface ShowMessageCallback {
    fun onShowMessage(text: String)
}
