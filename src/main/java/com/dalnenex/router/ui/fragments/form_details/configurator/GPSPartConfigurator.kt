/*
 * Shows the GPS row and fills it with the transaction's GPS time, longitude, latitude and altitude
 * through one format string resource.
 */
package com.dalnenex.router.ui.fragments.form_details.configurator

import android.view.View
import android.widget.TextView

import com.dalnenex.router.R
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.databinding.FragmentFormDetailsBinding
import com.dalnenex.router.extensions.visible
import com.dalnenex.router.utilities.DateUtils
import com.dalnenex.router.utilities.DestinyConstants

class GPSPartConfigurator(
    binding: FragmentFormDetailsBinding,
    private val penTransactionBean: PenTransactionBean
) {
    private val lineGps: View = binding.lineGps
    private val titleGps: TextView = binding.titleGps
    private val valueGps: TextView = binding.valueGps

    fun showGPS() {
        lineGps.visible()
        titleGps.visible()
        valueGps.visible()
        val gpsDate = if (penTransactionBean.gpsTime != null) {
            // The date format depends on DestinyConstants.server, and a null gpsTime gives an
            // empty date while the coordinates are still shown.
            DateUtils.initDateFormatByServer(DestinyConstants.server).format(penTransactionBean.gpsTime)
        } else {
            ""
        }
        // The format resource receives its arguments in the order date, longitude, latitude,
        // altitude.
        valueGps.text = lineGps.context.getString(R.string.form_details_gps_format, gpsDate, penTransactionBean.gpsLong, penTransactionBean.gpsLat, penTransactionBean.gpsAlt)
    }
}
