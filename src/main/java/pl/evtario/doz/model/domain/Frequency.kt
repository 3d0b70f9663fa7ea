/*
 * Value object that holds an interval, a millisecond interval value and a day-of-week number.
 */
package pl.evtario.doz.model.domain

data class Frequency(val interval : Int, val intervalInMilis : Long, val dayOfWeek : Int)
