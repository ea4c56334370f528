/*
 * Keeps incoming messages in a list capped at sizeMax and drops the oldest message once that cap
 * is passed.
 */
package org.objectweb.petals.tools.plugin.monitor.nmr;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe servant à enregistré la liste des messages arrivant du JMX
 */
public class MessagesCollector {

    public static final int DEFAULT_SIZE_MAX = 1000;

    private List<Message> messagesList;

    private int sizeMax;

    public MessagesCollector() {
        this.messagesList = new ArrayList<Message>();
        this.sizeMax = DEFAULT_SIZE_MAX;
    }

    public List<Message> getMessagesList() {
        return messagesList;
    }

    public int getSizeMax() {
        return sizeMax;
    }

    public void setSizeMax(int sizeMax) {
        this.sizeMax = sizeMax;
    }

    /**
     * Each add removes at most one message from the front. With the default of 1000, the 1001st
     * message evicts index 0. Lowering sizeMax later does not shrink the list.
     */
    public void addMessage(Message message) {
        messagesList.add(message);
        if (messagesList.size() > sizeMax) {
            messagesList.remove(0);
        }
    }

    /**
     * Replaces the list instead of clearing it, so a list obtained earlier keeps its messages.
     */
    public void clearMessagesList() {
        this.messagesList = new ArrayList<Message>();
    }
}
