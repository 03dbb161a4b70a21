/*
 * Stand-in for the Gensee SDK (not served by any registry): the role bits of a room user (host 1,
 * presenter 2, panelist 4, attendee 8, assistant 16).
 */
package com.gensee.common;

public class RoleType {
    public static final int ROLE_HOST = 1;
    public static final int ROLE_PRESENTOR = 2;
    public static final int ROLE_PANELIST = 4;
    public static final int ROLE_ATTENDEE = 8;
    public static final int ROLE_ASSISTANT = 16;

    public static boolean isHost(int role) {
        return (role & ROLE_HOST) == ROLE_HOST;
    }

    public static boolean isPanelist(int role) {
        return (role & ROLE_PANELIST) == ROLE_PANELIST;
    }

    public static boolean isAttendee(int role) {
        return (role & ROLE_ATTENDEE) == ROLE_ATTENDEE;
    }
}
