/*
 * Receives JMX notifications whose user data is a list of raw message maps. Each map is wrapped in
 * a Message, and the resulting list is passed to the PetalsServer given at construction. Any other
 * user data is reported as an error line on standard output, with the notification's sequence
 * number and the data's class name.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.management.Notification;
import javax.management.NotificationListener;

import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;

/**
 * Classe servant de listener au JMX pour les messages
 */
public class MessagesListener implements NotificationListener {

    PetalsServer collector;

    private static final DateFormat DATE_FORMATER = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss");

    public MessagesListener(PetalsServer collector) {
        this.collector = collector;
    }

    @SuppressWarnings("unchecked")
    public void handleNotification(Notification notification, Object handback) {
        Object userData = notification.getUserData();
        // This cast does not check the elements. Each element is first used as a Map when
        // rawToMessageList builds a Message from it.
        if (userData instanceof ArrayList) {
            List<Map<String, Object>> messages = (ArrayList<Map<String, Object>>) userData;
            collector.collectMessages(rawToMessageList(messages));
        } else {
            log("ERROR", "Notification #" + notification.getSequenceNumber()
                    + " : userData aren't messages - datas instance of " + userData.getClass().getName());
        }

    }

    private List<Message> rawToMessageList(List<Map<String, Object>> rawList) {
        List<Message> messagesList = new ArrayList<Message>();
        for (Map<String, Object> message : rawList) {
            messagesList.add(new Message(message));
        }

        return messagesList;
    }

    /**
     * Prints lines of the form "[WEBADMIN ERROR] <date> : text". The current time in milliseconds
     * is formatted with the shared day-month-year pattern.
     */
    private void log(String level, String message) {
        System.out.println("[WEBADMIN " + level + "] " + DATE_FORMATER.format(new Long(new Date().getTime())) + " : "
                + message);
    }

}
