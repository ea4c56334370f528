package org.objectweb.petals.tools.plugin.monitor.model;

import java.util.List;

import javax.management.ObjectName;

import org.objectweb.petals.tools.plugin.monitor.providers.TreeObject;
import org.objectweb.petals.tools.plugin.monitor.providers.TreeParent;

/**
 * Tree node for a server element. It holds its JMX name, labels, owning server, an archive URL and
 * an optional add/remove tag.
 */
public class ComponentParent extends TreeParent {

	private static final long serialVersionUID = 2747057016524335506L;
	
	public static final String ADDED_TAG = "addedTag";

	public static final String REMOVED_TAG = "removedTag";	
	
	/**
	 * Not serialized, so null after deserialization.
	 */
	protected transient ObjectName objectName;

	protected String name;

	protected String type;
	
	protected String description;
	
	protected PetalsServer server;
	
	protected String url;
	
	
	/**
	 * Null means untagged. Otherwise the tag is compared with ADDED_TAG or REMOVED_TAG.
	 */
	protected String tag;	
	
	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * Test la non presence d'un tag
	 * @return true si n'a pas de tag, false sinon
	 */
	public boolean isNotTagged(){
		if (tag == null){
			return true;
		}else return false;
	}
	
	/**
	 * Test si le composant a un tag d'ajout
	 * @return true si a un tag d'ajout, false sinon
	 */
	public boolean isAddedTagged(){
		// The null check comes first so tag.equals is never called on null.
		if (!isNotTagged() && tag.equals(ADDED_TAG)){
			return true;
		}else return false;
	}
	
	
	/**
	 * Test si le composant a un tag de suppression
	 * @return true si a un tag de suppression, false sinon
	 */
	public boolean isRemovedTagged(){
		if (!isNotTagged() && tag.equals(REMOVED_TAG)){
			return true;
		}else return false;
	}
	
	
	public ComponentParent() {
	}

	/**
	 * @param objectName
	 */
	public ComponentParent(ObjectName objectName) {
		// objectName must be non-null. name may stay null, and a missing type key becomes "unknown
		// component".
		this.objectName = objectName;
		this.name = objectName.getKeyProperty("name");
		this.type = objectName.getKeyProperty("type");
		if (type == null) {
		    type = "unknown component";
		}
	}

	public ComponentParent(String name) {
		this.name = name;
	}

    public ComponentParent(String name, String description) {
		this(name);
		this.description = description;
	}

	/**
	 * @param name
	 * @param children
	 */
	public ComponentParent(String name, List<? extends TreeObject> children) {
		this.name = name;
		if (children != null) {
			// A null children list leaves the node without children.
			addChildren(children.toArray(new TreeObject[children.size()]));
		}
	}

	@Override
	public String toString() {
		// Name "x", description "d" and 2 children give "x (d) (2)". Without a name it shows
		// "unknown " plus the type.
		return (name != null ? name : "unknown " + getType())
				+ (description != null ? " (" + description + ")" : "")
				+ (hasChildren() ? " (" + getChildren().length + ")" : "");
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the objectName
	 */
	public ObjectName getObjectName() {
		return objectName;
	}

	/**
	 * @param objectName the objectName to set
	 */
	public void setObjectName(ObjectName objectName) {
		this.objectName = objectName;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param server the "#root" Petals Tree Object
	 */
	public void setServer(PetalsServer server) {
		this.server = server;
	}

	/**
	 * @return the server
	 */
	public PetalsServer getServer() {
		return server;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param componentZipUrl the url to set
	 */
	public void setUrl(String componentZipUrl) {
		this.url = componentZipUrl;
	}
	
	/**
	 * True only for a non-null, non-empty url.
	 */
	public boolean isUpdate() {
		return ((url != null) && !url.equals(""));
	}
}
