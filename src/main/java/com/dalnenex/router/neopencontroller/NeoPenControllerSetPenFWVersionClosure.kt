/*
 * Copies the JSON string under "pen_fw_version" into the shared return details' firmware field,
 * but only when those details exist.
 */
package com.dalnenex.router.neopencontroller

import org.json.JSONObject

internal class NeoPenControllerSetPenFWVersionClosure(private val job: JSONObject) : Function0<Unit> {
    override fun invoke() {
        NeoPenController.returnDetails?.apply {
            firmware = job.getString("pen_fw_version")
        }
    }
}
