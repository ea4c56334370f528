package org.objectweb.petals.monitoring.router.duration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;
import org.objectweb.petals.monitoring.router.RouterMonitor;

/**
 * Records the time the router takes to send each exchange: a marker with the start date before
 * the send, stamped with the end date after it. Markers stay until clear() is called.
 */
public class RouterTimerProbe implements RouterMonitor, Serializable {

    private static final long serialVersionUID = 1L;

    /** all messages with start and end date */
    List<Marker> dates = new ArrayList<Marker>();

    /**
     * A copy, so callers can sort it, and the probe can keep adding markers while the copy is
     * read.
     */
    public synchronized List<Marker> getDates() {
        return new ArrayList<Marker>(dates);
    }

    public synchronized void clear() {
        dates.clear();
    }

    public synchronized void beforeMessageSent(MessageExchangeImpl exchange) {
        // Each send adds its own marker, even when the exchange id was already seen.
        dates.add(new Marker(exchange.getExchangeId(), System.currentTimeMillis()));
    }

    public synchronized void afterMessageSent(MessageExchangeImpl exchange) {
        // the oldest marker of this exchange that has no end date yet
        for (Marker marker : dates) {
            // A date of 0 marks a marker that is still open; an after call for an id with no open
            // marker changes nothing.
            if (marker.getId().equals(exchange.getExchangeId()) && marker.getDateAfter() == 0) {
                marker.setDateAfter(System.currentTimeMillis());
                return;
            }
        }
    }

    public synchronized void beforeMessageReceived(MessageExchangeImpl exchange) {
    }

    public synchronized void afterMessageReceived(MessageExchangeImpl exchange) {
    }

    /**
     * Inner class: serializing a marker also serializes the probe that holds it.
     */
    public class Marker implements Serializable, Comparable<Marker> {

        private static final long serialVersionUID = 1L;

        /** Id of a message */
        private String id;

        /** start date of a message */
        private long dateBefore = 0;

        /** end date of a message */
        private long dateAfter = 0;

        public Marker(String id, long dateBefore) {
            this.id = id;
            this.dateBefore = dateBefore;
        }

        public String getId() {
            return id;
        }

        public long getDateBefore() {
            return dateBefore;
        }

        public long getDateAfter() {
            return dateAfter;
        }

        public void setDateAfter(long dateAfter) {
            this.dateAfter = dateAfter;
        }

        /**
         * Sorting puts the latest start first.
         */
        public int compareTo(Marker o) {
            // Arguments are swapped on purpose: starts at 100 and 200 sort as 200, then 100.
            return Long.compare(o.getDateBefore(), dateBefore);
        }
    }
}
