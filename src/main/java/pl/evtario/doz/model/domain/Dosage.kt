/*
 * Value object that pairs a count with hours, minutes and a text.
 */
package pl.evtario.doz.model.domain

data class Dosage(val count: Float, val hours: Int, val minutes: Int, val text: String)
