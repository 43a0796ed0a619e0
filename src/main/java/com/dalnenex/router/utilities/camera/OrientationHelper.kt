/*
 * Turns the four orientation codes below into camera rotation degrees, and sorts a raw angle into
 * sectors. initRotation works only on the codes 1 to 4, while the three range checks work on
 * degree values, so the two kinds of input must not be mixed.
 */
package com.dalnenex.router.utilities.camera

object OrientationHelper {
    val TAG = "OrientationHelper"
    val ORIENTATION_PORTRAIT_NORMAL = 1
    val ORIENTATION_PORTRAIT_INVERTED = 3
    val ORIENTATION_LANDSCAPE_NORMAL = 2
    val ORIENTATION_LANDSCAPE_INVERTED = 4
    /**
     * helper method to return the correct orientation
     *
     * @param landscape whether the rotation is computed for landscape mode
     * @param orientation int from the Device Orientation Listener
     * @return the Correct Rotation
     */
    fun initRotation(landscape: Boolean, orientation: Int): Int {
        val rotation: Int
        if (orientation == ORIENTATION_PORTRAIT_NORMAL) {
            rotation = if (landscape) {
                180
            } else {
                90
            }
        } else if (orientation == ORIENTATION_LANDSCAPE_NORMAL) {
            rotation = if (landscape) {
                0
            } else {
                90
            }
        } else if (orientation == ORIENTATION_PORTRAIT_INVERTED) {
            rotation = if (landscape) {
                0
            } else {
                270
            }
        } else if (orientation == ORIENTATION_LANDSCAPE_INVERTED) {
            rotation = if (landscape) {
                180
            } else {
                270
            }
        } else {
            // Any code other than the four constants gets no rotation, so 0 or an angle passed by
            // mistake yields 0.
            rotation = 0
        }
        return rotation
    }

    /**
     * Covers 225 to 314 inclusive; 315 falls to isLandscape instead.
     */
    fun isPortraitInverted(orientation: Int): Boolean {
        return orientation < 315 && orientation >= 225
    }

    /**
     * Covers 135 to 224 inclusive, so the sectors here do not overlap.
     */
    fun isLandscapeInverted(orientation: Int): Boolean {
        return orientation < 225 && orientation >= 135
    }

    /**
     * This sector wraps past zero, so it needs an OR: 350 and 10 both match.
     */
    fun isLandscape(orientation: Int): Boolean {
        return orientation >= 315 || orientation < 45
    }
}
