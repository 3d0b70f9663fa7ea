/*
 * The zoom is a Float because CameraUpdateFactory.newLatLngZoom takes its zoom level as a float.
 */
package pl.evtario.doz.enums

/**
 * Map settings; DEFAULT_ZOOM is the camera zoom used when the map centres on a point.
 */
enum class MapEnum(val value: Float) {
    DEFAULT_ZOOM(14f)
}
