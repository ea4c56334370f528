package org.objectweb.petals.tools.plugin.monitor.model;

/**
 * Methodes accessibles sur les services (assembly et unit).
 */
public interface ServiceInterface {

    /**
     * Arrete le service assembly.
     */
    void stop();

    /**
     * Demarre le service assembly.
     */
    void start();

    /**
     * Eteint le service assembly.
     */
    void shutdown();

    /**
     * Retourne vrai si le selement courant est deploye.
     * @return true si l'element de liste est deploye
     */
    boolean isDeployed();

    /**
     * Retourne vrai si le service assembly est eteint.
     * @return true si le service assembly est eteint.
     */
    boolean isShutdown();

    /**
     * Retourne vrai si le service assembly est demarre.
     * @return true si le service assembly est demarre
     */
    boolean isStarted();

    /**
     * Retourne vrai si le service assembly est arrete.
     * @return true si le service assembly est arrete.
     */
    boolean isStopped();

    /**
     * Retourne vrai si le service assembly est deployable.
     * @return true si le service assembly est deployable
     */
    boolean isDeployable();

    /**
     * Deploie le service assembly.
     * @param url url du fichier zip
     */
    void deploy(String url);

    /**
     * Replie le service assembly.
     * @throws Exception exception
     */
    void undeploy() throws Exception;

}
