/*
 * Maps each named backend to its base URL, which callers read through the api property.
 */
package com.dalnenex.router.enums

/**
 * api is a var on singleton enum constants, so assigning it changes that entry's URL for every
 * reader in the process.
 */
enum class Server(var api: String){
    INKWRX_LIVE("https://cloud.appserver.example"),
    INKWRX_PRELIVE("https://prelive.appserver.example"),
    DEV("https://dev.appserver.example"),
    N3("https://n3dev.appserver.example"),
    RQ_LIVE("https://live.clientone.example"),
    RQ_PRELIVE("https://prelive.clientone.example"),
    WORKSTREME("https://user.clienttwo.example"),
    INX("https://sign.appserver.example"),
    PEN_INKWRX("https://pen.appserver.example")
}
