/*
 * Holds the parsed content of a component descriptor as plain mutable state: identification, type
 * attribute, class-loader delegation attributes, bootstrap class name, class paths, shared library
 * references and a buffer for other elements. No field is initialised, so each getter returns null
 * until its setter has run. Setters store the given reference and getters hand back that same
 * object, so a caller that changes a returned list or buffer changes the bean. JbiBeanUtils reads
 * attribType to tell a service engine from a binding component.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

import java.util.List;

public class Component {

	/**
	 * TYPE_SE and TYPE_BC are matched with case-sensitive equals by JbiBeanUtils.isSe and isBc.
	 * Any other attribType value, including null, makes a component count as neither.
	 */
	public static final String TYPE_SE = "service-engine";
	public static final String TYPE_BC = "binding-component";

	// Identification bloc
	private Identification identification;

	// Component bloc
	private String attribType;
	private String attribBootstrapClassLoaderDelegation;
	private String attribComponentClassLoaderDelegation;
	private String bootstrapClassName;
	private CoComponentClassName componentClassName;
	/**
	 * Both class path lists hold plain strings in the order they were stored; nothing here checks
	 * or removes duplicates.
	 */
	private List<String> componentClassPaths;
	private List<String> bootstrapClassPaths;
	private List<CoSlListSl> sharedLibraryList;

	// Other elements
	private StringBuffer other;

	public CoComponentClassName getComponentClassName() {
		return componentClassName;
	}

	public void setComponentClassName(CoComponentClassName componentClassName) {
		this.componentClassName = componentClassName;
	}

	public Identification getIdentification() {
		return identification;
	}

	public void setIdentification(Identification identification) {
		this.identification = identification;
	}

	public String getBootstrapClassName() {
		return bootstrapClassName;
	}

	public void setBootstrapClassName(String bootstrapClassName) {
		this.bootstrapClassName = bootstrapClassName;
	}

	public List<CoSlListSl> getSharedLibraryList() {
		return sharedLibraryList;
	}

	public List<String> getComponentClassPaths() {
		return componentClassPaths;
	}

	public List<String> getBootstrapClassPaths() {
		return bootstrapClassPaths;
	}

	public String getAttribBootstrapClassLoaderDelegation() {
		return attribBootstrapClassLoaderDelegation;
	}

	public void setAttribBootstrapClassLoaderDelegation(
			String attribBootstrapClassLoaderDelegation) {
		this.attribBootstrapClassLoaderDelegation = attribBootstrapClassLoaderDelegation;
	}

	public String getAttribComponentClassLoaderDelegation() {
		return attribComponentClassLoaderDelegation;
	}

	public void setAttribComponentClassLoaderDelegation(
			String attribComponentClassLoaderDelegation) {
		this.attribComponentClassLoaderDelegation = attribComponentClassLoaderDelegation;
	}

	public String getAttribType() {
		return attribType;
	}

	public void setAttribType(String attribType) {
		this.attribType = attribType;
	}

	public void setBootstrapClassPaths(List<String> bootstrapClassPaths) {
		this.bootstrapClassPaths = bootstrapClassPaths;
	}

	public void setComponentClassPaths(List<String> componentClassPaths) {
		this.componentClassPaths = componentClassPaths;
	}

	public void setSharedLibraryList(List<CoSlListSl> sharedLibraryList) {
		this.sharedLibraryList = sharedLibraryList;
	}

	/**
	 * The buffer itself is returned, so appending to it changes what this bean holds.
	 */
	public StringBuffer getOther() {
		return other;
	}

	public void setOther(StringBuffer other) {
		this.other = other;
	}
}
