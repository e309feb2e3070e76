package com.tf.honourstars.calendar

/**
 * An event for the phone's calendar: times in ms, a reminder advanceTime minutes before the start,
 * and an optional RFC 5545 repeat rule.
 */
class CalendarEvent(
    var title: String,
    var description: String,
    var eventLocation: String,
    var start: Long,
    var end: Long,
    var advanceTime: Int,
    var rRule: String?
)
