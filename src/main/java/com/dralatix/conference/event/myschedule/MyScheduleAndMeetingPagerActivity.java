package com.dralatix.conference.event.myschedule;

/**
 * Names the schedule and meeting screen, which is not part of this code: only this class's name
 * is used, to ask whether that screen is among the configured components (it never is, so the
 * attendee screen's invite button stays hidden).
 */
public class MyScheduleAndMeetingPagerActivity {
}
