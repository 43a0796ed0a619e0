package com.dalnenex.router.ui.fragments.home.models

/**
 *
 *
 * This class used as an event to notify that the form count must be updated.
 *
 *
 */
class UpdateFormsCountEvent
