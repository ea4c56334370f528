package org.objectweb.petals.tools.plugin.monitor.views;

/**
 * Constantes utilisees pour la sauvegarde de l'etat des vues.
 *
 */
public class MementoConstants {
	/**
	 * Cle pour les propritetes de sauvegarde de la liste des Urls JMX.
	 */
	public static final String URLS_JMX = "TREE_JMX_URLS";
}
