package com.dalnenex.router.ui.fragments.home.models

/**
 *
 *
 * This class is a simple model class to show a message.
 *
 */
data class ShowMessageEvent(val message: String)
