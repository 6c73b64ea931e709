// Stand-in for Firebase's com.google.firebase.Timestamp: a point in time as seconds + nanoseconds
// since the epoch, ordered and compared by value.
package com.google.firebase

import java.util.Date

class Timestamp(val seconds: Long, val nanoseconds: Int) : Comparable<Timestamp> {

    constructor(date: Date) : this(Math.floorDiv(date.time, 1000L), (Math.floorMod(date.time, 1000L) * 1_000_000).toInt())

    init {
        require(nanoseconds in 0..999_999_999) { "Timestamp nanoseconds out of range: $nanoseconds" }
    }

    fun toDate(): Date = Date(seconds * 1000 + nanoseconds / 1_000_000)

    override fun compareTo(other: Timestamp): Int =
        compareValuesBy(this, other, Timestamp::seconds, Timestamp::nanoseconds)

    override fun equals(other: Any?) = other is Timestamp && compareTo(other) == 0
    override fun hashCode() = (seconds * 31 + nanoseconds).hashCode()
    override fun toString() = "Timestamp(seconds=$seconds, nanoseconds=$nanoseconds)"
}
