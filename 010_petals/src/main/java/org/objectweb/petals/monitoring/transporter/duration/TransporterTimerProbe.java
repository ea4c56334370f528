package org.objectweb.petals.monitoring.transporter.duration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.objectweb.petals.jbi.messaging.MessageExchangeImpl;
import org.objectweb.petals.monitoring.transporter.TransporterMonitor;

/**
 * Records a start time for each exchange before it is sent and stamps the end time after. Markers
 * stay in insertion order until clear() is called.
 */
public class TransporterTimerProbe implements TransporterMonitor, Serializable {

	private static final long serialVersionUID = 3195037533857228322L;

	/** all messages with start and end date */
	List<Marker> dates = new ArrayList<Marker>();

	public synchronized void beforeMessageSent(MessageExchangeImpl exchange) {
		long dateBefore = System.currentTimeMillis();
		// Each call adds a new marker, so an exchange id sent twice gets two markers.
		Marker marker = new Marker(exchange.getExchangeId(), dateBefore);
		dates.add(marker);
	}

	/**
	 * Returns a copy of the markers, taken under the probe's lock.
	 */
	public synchronized List<Marker> getDates() {
		return new ArrayList<Marker>(dates);
	}

	public synchronized void clear() {
		dates.clear();
	}

	public synchronized void afterMessageSent(MessageExchangeImpl exchange) {
		long date = System.currentTimeMillis();
		synchronized (dates) {
			Iterator it = dates.iterator();
			Marker marker = null;
			long dateAfter = 1;
			// The scan stops at the first marker with this exchange id whose end date is still 0.
			// A repeated id therefore stamps its oldest open marker first.
			while (dateAfter != 0 && it.hasNext()) {
				marker = (Marker) it.next();
				if (marker.getId().equals(exchange.getExchangeId()))
					dateAfter = marker.getDateAfter();
			}
			// dateAfter is 0 only when the loop stopped on an open marker of this exchange
			if (dateAfter == 0)
				marker.setDateAfter(date);
		}
	}

	public synchronized void msgReceivedBefore(MessageExchangeImpl message) {

	}

	public synchronized void msgReceivedAfter(MessageExchangeImpl message) {

	}

	public class Marker implements Serializable, Comparable {

		private static final long serialVersionUID = 1120777515071635133L;
		/** Id of a message */
		private String id;
		/** start date of a message */
		private long dateBefore = 0;
		/** end date of a message */
		private long dateAfter = 0;

		/**
		 * getter id
		 * 
		 * @return
		 */
		public String getId() {
			return id;
		}

		/*
		 * constructor
		 */
		public Marker(String id, long dateBefore) {
			this.id = id;
			this.dateBefore = dateBefore;
		}

		/**
		 * getter start date
		 * 
		 * @return
		 */
		public long getDateBefore() {
			return dateBefore;
		}

		/**
		 * getter end date
		 * 
		 * @return
		 */
		public long getDateAfter() {
			return dateAfter;
		}

		/**
		 * setter end date
		 */
		public void setDateAfter(long dateAfter) {
			this.dateAfter = dateAfter;
		}

		/**
		 * comparison of two start dates
		 */
		public int compareTo(Object o) {
			// Sorting puts the latest start first. For this=1000 and other=1500 the result is 500,
			// so this marker sorts after the other.
			return (int) (((TransporterTimerProbe.Marker) o).getDateBefore() - dateBefore);
		}

	}

}
