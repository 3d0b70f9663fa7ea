/*
 * Gives a map starting point: the device's best cached location, or a fixed fallback coordinate
 * when no provider has one. The LocationManager comes from the Facebook SDK's application context
 * rather than the context that is passed in. Providers are compared by reported accuracy.
 */
package pl.evtario.doz.controller.map

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.facebook.FacebookSdk
import com.google.android.gms.maps.model.LatLng

class LocationManagerExtension {

    private val DEFAULT_LAT = 52.4
    private val DEFAULT_LONG = 21.2

    fun getLatitudeAndLongtitude(context : Context) : LatLng {
        // Both coordinates fall back together, because they come from the same nullable location:
        // either both are real or both are defaults.
        var location : Location? = getLastKnownLocation()

        return LatLng(
            location?.latitude ?: DEFAULT_LAT ,
            location?.longitude ?: DEFAULT_LONG
        )
    }

    // Returns the most accurate last known location over all enabled providers
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation() : Location? {
        var mLocationManager: LocationManager = FacebookSdk.getApplicationContext()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = mLocationManager.getProviders(true)
        var bestLocation: Location? = null
        for (provider in providers) {
            val l = mLocationManager.getLastKnownLocation(provider) ?: continue
            // A smaller accuracy value means a tighter radius, so the lowest value wins. Providers
            // with no cached fix are skipped by the continue above.
            if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                bestLocation = l
            }
        }
        return bestLocation
    }
}
