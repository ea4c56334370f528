/*
 * One service unit entry of an assembly, made of an identification and a target.
 * JbiBeanUtils.getSuList reads identification names from these, so identification must be set
 * before that call.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.beans;

public class SaServiceUnit {

	private Identification identification;
	private SaSuTarget target;

	public Identification getIdentification() {
		return identification;
	}

	public void setIdentification(Identification identification) {
		this.identification = identification;
	}

	public SaSuTarget getTarget() {
		return target;
	}

	public void setTarget(SaSuTarget target) {
		this.target = target;
	}

}
