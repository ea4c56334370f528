/*
 * Shared library content: identification, version and class-loader delegation attributes, and a
 * class path list. JbiBeanUtils.isSl counts a Jbi with a non-null SharedLibrary as a shared
 * library. Fields are null until set, and setters keep the caller's references.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

import java.util.List;

public class SharedLibrary {

	private Identification identification;

	private String attribVersion;
	private String attribClassLoaderDelegation;

	/**
	 * Entries are stored as given strings in their original order. The list is shared with whoever
	 * set it, so later changes by that caller show up here.
	 */
	private List<String> sharedLibraryClassPath;

	public String getAttribClassLoaderDelegation() {
		return attribClassLoaderDelegation;
	}

	public void setAttribClassLoaderDelegation(
			String attribClassLoaderDelegation) {
		this.attribClassLoaderDelegation = attribClassLoaderDelegation;
	}

	public String getAttribVersion() {
		return attribVersion;
	}

	public void setAttribVersion(String attribVersion) {
		this.attribVersion = attribVersion;
	}

	public Identification getIdentification() {
		return identification;
	}

	public void setIdentification(Identification identification) {
		this.identification = identification;
	}

	public List<String> getSharedLibraryClassPath() {
		return sharedLibraryClassPath;
	}

	public void setSharedLibraryClassPath(List<String> sharedLibraryClassPath) {
		this.sharedLibraryClassPath = sharedLibraryClassPath;
	}
}
