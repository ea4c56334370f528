package org.objectweb.petals.tools.plugin.monitor.views;

/**
 * Simple interface permettant de notifier qu'il y a eu un changement de la map des notifications.
 * Toutes les classes voulant etre abonnee a un changement implementent cette qui est une adaptation du pattern observer.
 *
 */
public interface NotificationChangedInterface {

	 /**
	  * Called when the notifications of the observed component change; implementations must not
	  * assume they are on the UI thread unless the caller guarantees it.
	  */
	 void changedNotifications();
}
