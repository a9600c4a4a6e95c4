/*
 * Holds one live-text response as two independent lists, events and statistics, with no logic
 * linking them; each Statistic is a named row with host and guest values kept as strings.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Football live text: the match events and the team statistics.
 */
public class LiveCast {

    private List<Event> events;
    private List<Statistic> statistics;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public List<Statistic> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<Statistic> statistics) {
        this.statistics = statistics;
    }

    /**
     * event is the kind of event, 0 to 6.
     */
    public static class Event {

        /**
         * Nothing here checks the 0 to 6 range, so a value outside it passes through unchanged and
         * display code must handle it.
         */
        private int event;
        /**
         * The accessors are isIsHome and setIsHome; under JavaBeans naming that pair maps to a
         * property called isHome. Defaults to false.
         */
        private boolean isHome;
        /**
         * A String, so minutes are kept as given and would sort as text, not numerically.
         */
        private String minute;
        private String person;

        public int getEvent() {
            return event;
        }

        public void setEvent(int event) {
            this.event = event;
        }

        public boolean isIsHome() {
            return isHome;
        }

        public void setIsHome(boolean isHome) {
            this.isHome = isHome;
        }

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public String getPerson() {
            return person;
        }

        public void setPerson(String person) {
            this.person = person;
        }
    }

    public static class Statistic {

        /**
         * Both sides are strings, so values must be parsed before host and guest can be compared
         * as numbers.
         */
        private String guestValue;
        private String hostValue;
        private String name;

        public String getGuestValue() {
            return guestValue;
        }

        public void setGuestValue(String guestValue) {
            this.guestValue = guestValue;
        }

        public String getHostValue() {
            return hostValue;
        }

        public void setHostValue(String hostValue) {
            this.hostValue = hostValue;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
