/*
 * Models a JBI service assembly in the monitor tree and drives it through a
 * DeploymentServiceMBean. setDeploy stores the MBean, fetches this assembly's descriptor by name
 * and parses it into ServiceUnit children. Each child is wired back to this assembly, the same
 * MBean and the server, and getChildren and hasChildren expose that list to the tree. State
 * queries and the start, stop, shutdown, deploy and undeploy actions call the MBean by the
 * assembly name. Action failures are shown in an error dialog, while the queries turn any failure
 * into false. componentName, when set before setDeploy, is given to every unit and narrows the
 * deployment checks to that component.
 */
package org.objectweb.petals.tools.plugin.monitor.model;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.jbi.management.DeploymentServiceMBean;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.views.properties.IPropertySource;
import org.objectweb.petals.tools.plugin.monitor.properties.ServiceAssemblyPropertySource;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Service assembly.
 */
public class ServiceAssembly extends ComponentParent implements ServiceInterface {

    /** identifiant de serialisation */
    private static final long serialVersionUID = -8849326274182973992L;

    /** mbean de gestion */
    private transient DeploymentServiceMBean deploy;

    /** liste des service units */
    private List<ServiceUnit> suList = new ArrayList<ServiceUnit>();

    /** nom du composant propriétaire (non 
     * renseigne pour ServiceAssembly) */
    private String componentName;

    /**
     * Checked only for null by isDeployable; deploy(String) sends its own argument, not this
     * value, to the MBean.
     */
    private String zipUrl;

    /**
     * Created on the first IPropertySource request and reused; being transient, it is null again
     * after deserialization and is rebuilt on the next request.
     */
    private transient ServiceAssemblyPropertySource properties;
    private String returnValue;

    /**
     * Positionne l'acces au mbean et charge les service units
     * depuis le descripteur du service assembly.
     * @param deploy acces au mbean
     */
    public void setDeploy(DeploymentServiceMBean deploy) {
        // Each call appends units to suList without clearing it, and componentName must be set
        // before this call if it is to replace each unit's own target component; with a null MBean
        // nothing is parsed and suList keeps its contents.
        this.deploy = deploy;
        if (deploy != null) {
            try {
                String descriptor = deploy.getServiceAssemblyDescriptor(name);
                final String endPattern = "</jbi>";
                // Drops anything after the last closing jbi tag before parsing; for a descriptor
                // ending in "</jbi>" plus a newline, the cut falls just after the tag and the
                // newline is removed.
                descriptor = descriptor.substring(0, descriptor.lastIndexOf(endPattern) + endPattern.length());
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setIgnoringElementContentWhitespace(true);
                // pas de resolution d'entites externes
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // If the factory rejects any of these features, setFeature throws and the catch
                // below reports it before any unit is read.
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(new ByteArrayInputStream(descriptor.getBytes("UTF-8")));

                Element root = document.getDocumentElement();
                // Only the first service-assembly element is used; if there is none, saNode is
                // null and the next call throws, which the catch reports.
                NodeList nl = root.getElementsByTagName("service-assembly");

                Element saNode = (Element)nl.item(0);
                nl = saNode.getElementsByTagName("identification");
                // The description is the text of the first description element under the first
                // identification element; getElementsByTagName searches all descendants, not only
                // direct children.
                setDescription(((Element)((Element)nl.item(0)
                        ).getElementsByTagName("description"
                        ).item(0)).getTextContent());
                nl = saNode.getElementsByTagName("service-unit");
                String suName = null;
                // Units are built in document order, so getChildren lists them in that order; a
                // unit missing its identification, name or description throws, and the units
                // already added stay in suList.
                for (int i=0; i<nl.getLength(); i++) {
                    Element currentNode = (Element)((Element)nl.item(i)
                            ).getElementsByTagName("identification"
                            ).item(0);
                    suName = currentNode.getElementsByTagName("name").item(0).getTextContent();
                    String suDescription = currentNode.getElementsByTagName("description").item(0).getTextContent();
                    System.out.println(suName + " / " + suDescription);
                    ServiceUnit su = new ServiceUnit(suName, suDescription);
                    // A preset componentName replaces every unit's own target; otherwise the
                    // component comes from that unit's target/component-name element.
                    if (componentName != null) {
                        su.setComponentName(componentName);
                    } else {
                        Element currentTargetNode = (Element)((Element)nl.item(i)
                                ).getElementsByTagName("target"
                                ).item(0);
                        String suComponentName = currentTargetNode.getElementsByTagName("component-name").item(0).getTextContent();
                        su.setComponentName(suComponentName);
                    }
                    // Every unit gets this assembly, the same MBean and the server, so its
                    // lifecycle calls come back to this object.
                    su.setServiceAssembly(this);
                    su.setDeploy(deploy);
                    su.setServer(server);
                    suList.add(su);
                }
            } catch (Exception e) {
                // Any failure while reading or parsing is shown in a dialog with no parent shell
                // and is not passed on to the caller.
                MessageDialog.openError(
                        null,
                        "Descripteur assembly", 
                        "Impossible d'ouvrir le descripteur du service assembly '"
                        + getName() + "' (" + e.getMessage() + ")");
                e.printStackTrace();
            }
        }
    }

    /**
     * Constructeur.
     * @param name nom du service assembly
     */
    public ServiceAssembly(String name) {
        super(name);
    }

    @Override
    public TreeObject[] getChildren() {
        // Returns a new array, so changing it does not change suList.
        return suList.toArray(new ServiceUnit[suList.size()]);
    }

    @Override
    public boolean hasChildren() {
        return ! suList.isEmpty();
    }

    /**
     * Retourne vrai si l'assembly est demarre.
     * @return true si l'assembly est demarre.
     */
    public boolean isStarted() {
        // The MBean state string is compared ignoring case, so "STARTED" also counts; an MBean
        // error, or a null deploy before setDeploy, gives false. isShutdown and isStopped work the
        // same way.
        try {
            return ("Started".equalsIgnoreCase(deploy.getState(name)));
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Retourne vrai si l'assembly est eteint.
     * @return true si l'assembly est eteint.
     */
    public boolean isShutdown() {
        try {
            return ("Shutdown".equalsIgnoreCase(deploy.getState(name)));
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Retourne vrai si l'assembly est arrete.
     * @return true si l'assembly est arrete.
     */
    public boolean isStopped() {
        try {
            return ("Stopped".equalsIgnoreCase(deploy.getState(name)));
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Arrete le service assembly.
     */
    public void stop() {
        // Errors are shown in a dialog and swallowed, so callers never see an exception; start and
        // shutdown behave alike.
        try {
            deploy.stop(name);
        } catch (Exception e) {
            MessageDialog.openError(
                    null,
                    "Arr\u00eat service assembly", 
                    "Impossible d'arr\u00eater le " + getType() + " '"
                    + getName() + "' (" + e.getMessage() + ")");
            e.printStackTrace();
        }
    }

    /**
     * Demarre le service assembly.
     */
    public void start() {
        try {
            deploy.start(name);
        } catch (Exception e) {
            MessageDialog.openError(
                    null,
                    "D\u00e9marrage service assembly", 
                    "Impossible de d\u00e9marrer le " + getType() + " '"
                    + getName() + "' (" + e.getMessage() + ")");
            e.printStackTrace();
        }
    }

    /**
     * Eteint un assembly.
     */
    public void shutdown() {
        try {
            deploy.shutDown(name);
        } catch (Exception e) {
            MessageDialog.openError(
                    null,
                    "Arr\u00eat service assembly", 
                    "Impossible d'\u00e9teindre le " + getType() + " '"
                    + getName() + "' (" + e.getMessage() + ")");
            e.printStackTrace();
        }
    }

    /**
     * Retourne le nom du type d'objet.
     * @return le nom du type d'objet
     */
    @Override
    public String getType() {
        return "service assembly";
    }

    /**
     * Retourne vrai si le service assembly est deploye.
     * @return true si le service assembly est deploye
     */
    public boolean isDeployed() {
        try {
            // With a component set, only that component's deployed assemblies are searched,
            // otherwise every deployed assembly is; names must match exactly, case included,
            // unlike ServiceUnit.isDeployed.
            if (StringUtils.isNotEmpty(componentName)) {
                for (String dsa : deploy.getDeployedServiceAssembliesForComponent(componentName)) {
                    if (dsa.equals(name)) {
                        return true;
                    }
                }
                return false;
            } else {
                for (String dsa : deploy.getDeployedServiceAssemblies()) {
                    if (dsa.equals(name)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * Deploie le service assembly.
     * @param url url du fichier zip
     */
    public void deploy(String url) {
        // Returns without any dialog when isDeployable is false; the url argument, not zipUrl, is
        // what is sent to the MBean.
        if (isDeployable()) {
            try {
                deploy.deploy(url);
            } catch (Exception e) {
                MessageDialog.openError(
                        null,
                        "D\u00e9ploiement service assembly", 
                        "Impossible de d\u00e9ployer le " + getType() + " '"
                        + getName() + "' (" + e.getMessage() + ")");
                e.printStackTrace();
            }
        }
    }

    /**
     * Replie le service assembly.
     * @throws Exception exception
     */
    public void undeploy() throws Exception {
        try {
            deploy.undeploy(name);
        } catch (Exception e) {
            MessageDialog.openError(
                    null,
                    "Repliement service assembly", 
                    "Impossible de replier le " + getType() + " '"
                    + getName() + "' (" + e.getMessage() + ")");
            e.printStackTrace();
            // Rethrown after the dialog so that redeploy stops before deploying again.
            throw e;
        }
    }

    /**
     * Le service assembly est deployable si le composant associe au SA l'accepte
     * et si une URL de fichier ZIP de deploiement est disponible.
     * @return true si le SA est deplyable.
     */
    public boolean isDeployable() {
        boolean result = false;
        // Example: with componentName "c" and zipUrl set, the result is canDeployToComponent("c");
        // with componentName null or empty, only zipUrl matters. This call is outside any try, so
        // an MBean exception propagates to the caller.
        if (StringUtils.isNotEmpty(componentName)) {
            result = deploy.canDeployToComponent(componentName)
            && (zipUrl != null);
        } else {
            result = zipUrl != null;
        }
        return result;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    /**
     * Returns the live list, so changes made through it show in getChildren and hasChildren.
     */
    public List<ServiceUnit> getSuList() {
        return suList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getAdapter(Class key) {
        // Compared by identity with the class object; any other key goes to the superclass.
        if (key == IPropertySource.class) {
            if (this.properties == null) {
                this.properties = new ServiceAssemblyPropertySource(this);
            }
            return this.properties;
        }
        return super.getAdapter(key);
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public void redeploy() {
        try {
            // If undeploy throws, its own dialog appears, deploy is skipped and a second, shorter
            // dialog follows; deploy handles its own errors, so they never reach this catch.
            undeploy();
            deploy(url);
        } catch (Exception e) {
            MessageDialog.openError(null, "Red\u00e9ploiement", "Impossible de red\u00e9ployer le SA " + name);
        }
    }
}
