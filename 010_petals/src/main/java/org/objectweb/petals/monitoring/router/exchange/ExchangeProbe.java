package org.objectweb.petals.monitoring.router.exchange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;
import org.objectweb.petals.monitoring.router.RouterMonitor;

/**
 * Monitor which calculates the time used to transmit a message
 * from the moment where a JBI component sends a message to the moment
 * where this message reaches its destination.
 */
public class ExchangeProbe implements RouterMonitor, Serializable {
	
    /** Serializable */
    private static final long serialVersionUID = 5388186479499964038L;
    
    /**
     * Class representing the time used to go from the source
     * to the destination of a message exchange.
     *
     */
    public class Marker implements Serializable,Comparable{
        /** Serializable */
        private static final long serialVersionUID = 1021134084527427876L;
        /** Message identifier */
        private String id;
        /** Time before the first message sent */
        private long beforefirstSend = 0;
        /** Time after the last message received */
        private long afterlastReceive;

        /**
         * Constructor
         * @param id message identifier
         */
        public Marker(String id) {
            super();
            this.id = id;
        }

        /**
         * @return after the last message received
         */
        public long getAfterlastReceive() {
            return afterlastReceive;
        }
        
        /**
         * @param afterlastReceive Time after the last message received
         */
        public void setAfterlastReceive(long afterlastReceive) {
            this.afterlastReceive = afterlastReceive;
        }
        
        /**
         * @return Time as a long, before the first message sent
         */
        public long getBeforefirstSend() {
            return beforefirstSend;
        }
        
        /**
         * @param beforefirstSend Time before the first message sent
         */
        public void setBeforefirstSend(long beforefirstSend) {
            this.beforefirstSend = beforefirstSend;
        }
        
        /**
         * @return the id message identifier
         */
        public String getId() {
            return id;
        }

        /**
         * @param o object to compare
         */
        public int compareTo(Object o) {
            // Compares the other marker's send time against this one, so sorting puts the latest
            // first send first. Markers with send time 0 sort last.
            return Long.compare(((Marker) o).getBeforefirstSend(), beforefirstSend);
        }
    }

    /** List containing the markers*/
    List<Marker> dates = new ArrayList<Marker>();

    /**
     * @return all the markers
     */
    public synchronized List<Marker> getDates() {
        // Returns a copy taken under the probe's lock. Over JMX it is serialized, and because
        // Marker is an inner class each element carries its enclosing probe, so ExchangeProbe
        // must stay Serializable.
        return new ArrayList<Marker>(dates);
    }   

    /**
     * remove all the markers from the list
     */
    public synchronized void clear() {
        dates.clear();
    }

    /**
     * Add a marker before the first message is sent
     * @param _exchange message exchange containing the message
     */
    public synchronized void beforeMessageSent(MessageExchangeImpl _exchange) {
        // Only the first send of an exchange is timed. A marker that already holds this id is left
        // unchanged, so later sends keep the earliest time.
        long date = System.currentTimeMillis();
        boolean found = false;
        Marker marker = null;
        // The !found test ends the scan at the first match, leaving marker pointing at it.
        for (Iterator it = dates.iterator(); it.hasNext() && !found;) {
            marker = (Marker) it.next();
            if (_exchange.getExchangeId().equals(marker.getId()))
                found = true;
        }
        if (!found) {
            marker = new Marker(_exchange.getExchangeId());
            marker.setBeforefirstSend(date);
            dates.add(marker);
        }
    }
    
    /**
     * Add a marker after the first message is sent (Actually do nothing)
     * @param _exchange message exchange containing the message
     */
    public synchronized void afterMessageSent(MessageExchangeImpl _exchange) {
    }
    
    /**
     * Add a marker before the first message is received (Actually do nothing)
     * @param _exchange message exchange containing the message
     */
    public synchronized void beforeMessageReceived(MessageExchangeImpl _exchange) {

    }
    
    /**
     * Add a marker after the last message is received
     * @param _exchange message exchange containing the message
     */
    public synchronized void afterMessageReceived(MessageExchangeImpl _exchange) {
        // Unlike the send side, every receive overwrites the stored time, so the marker ends up
        // with the last receive. A receive with no earlier send creates a marker whose send time
        // stays 0.
        long date = System.currentTimeMillis();
        boolean found = false;
        Marker marker = null;
        for (Iterator it = dates.iterator(); it.hasNext() && !found;) {
            marker = (Marker) it.next();
            if (_exchange.getExchangeId().equals(marker.getId()))
                found = true;
        }
        if (!found) {
            marker = new Marker(_exchange.getExchangeId());
            dates.add(marker);
        }
        marker.setAfterlastReceive(date);
    }
}
