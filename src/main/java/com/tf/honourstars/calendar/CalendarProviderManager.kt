/*
 * Adding an event takes three provider writes in order: find or create the calendar, insert the
 * event, then insert a reminder that refers to the new event id. The calendar is found by account
 * name only, and created through a sync-adapter insert when no row matches. Each step that fails
 * ends the call with its own negative code, and rows already written stay in place.
 */
package com.tf.honourstars.calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * Writes events into the phone's calendar through CalendarContract, in the app's own local
 * calendar (made on first use). Needs the calendar permissions.
 */
object CalendarProviderManager {

    /**
     * The lookup matches this name alone, so any calendar row with this account name is reused,
     * whatever its account type.
     */
    private const val ACCOUNT_NAME = "honourstars"
    private const val CALENDAR_NAME = "honourstars"

    /**
     * Adds the event and its reminder. Returns 0 when done, -1 when no calendar could be had,
     * -2 when the event was refused and -3 when the reminder was.
     */
    fun addCalendarEvent(context: Context?, event: CalendarEvent): Int {
        // A null context is reported like a missing calendar.
        if (context == null) return -1
        val calendarId = obtainCalendarAccountId(context)
        if (calendarId < 0) return -1

        val values = ContentValues()
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        values.put(CalendarContract.Events.TITLE, event.title)
        values.put(CalendarContract.Events.DESCRIPTION, event.description)
        values.put(CalendarContract.Events.EVENT_LOCATION, event.eventLocation)
        values.put(CalendarContract.Events.DTSTART, event.start)
        values.put(CalendarContract.Events.DTEND, event.end)
        // Marks the event as having an alarm; the reminder row below supplies its timing.
        values.put(CalendarContract.Events.HAS_ALARM, 1)
        // start and end are epoch milliseconds; the device's default zone at insertion time is
        // stored with the event.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        // Without a rule the event occurs once.
        if (event.rRule != null) {
            values.put(CalendarContract.Events.RRULE, event.rRule)
        }
        // A null Uri means the event was refused; -2 is returned and no reminder is written.
        val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
            ?: return -2

        val reminder = ContentValues()
        // The event id is the last path segment of the returned Uri, so this must come after the
        // event insert.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri))
        // Minutes before DTSTART; advanceTime 15 with a 10:00 start alerts at 9:45.
        reminder.put(CalendarContract.Reminders.MINUTES, event.advanceTime)
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        // The event row stays in the calendar even when this insert fails and -3 is returned.
        context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) ?: return -3
        return 0
    }

    /** The app's calendar id, made first if there is none; -1 if it cannot be made. */
    private fun obtainCalendarAccountId(context: Context): Long {
        // Looking up first means repeated calls share one calendar instead of creating a new one
        // each time.
        val id = findCalendarAccountId(context)
        if (id >= 0) return id
        return createCalendarAccount(context)
    }

    private fun findCalendarAccountId(context: Context): Long {
        // A null cursor counts as no match, which leads to a create attempt.
        val cursor = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.ACCOUNT_NAME} = ?",
            arrayOf(ACCOUNT_NAME),
            null
        ) ?: return -1
        cursor.use {
            // If several rows share the account name, the first one's id is used.
            return if (it.moveToFirst()) it.getLong(0) else -1
        }
    }

    private fun createCalendarAccount(context: Context): Long {
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER
        )
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        // A local calendar can only be inserted by a sync adapter of its account.
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // The new calendar's id is read from the last segment of the returned Uri.
        val result = context.contentResolver.insert(uri, values) ?: return -1
        return ContentUris.parseId(result)
    }
}
