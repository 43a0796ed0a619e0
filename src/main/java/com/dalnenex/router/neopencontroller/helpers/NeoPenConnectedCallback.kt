package com.dalnenex.router.neopencontroller.helpers

interface NeoPenConnectedCallback {
    fun onNeopenConnected(address: String?)
    fun onNeoPenConnectionFailed(messageType: Int)
}
