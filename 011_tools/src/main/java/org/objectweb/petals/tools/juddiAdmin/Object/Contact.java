/*
 * Holds name, phone, adresse and email, set once by the constructor and only read back through
 * getters; the constructor checks none, so any may be null.
 */
package org.objectweb.petals.tools.juddiAdmin.Object;

/**
 * The primary contact of a business entity.
 */
public class Contact {

	private String name;

	private String phone;

	private String adresse;

	private String email;

	public Contact(String name, String phone, String adresse, String email) {
		this.name = name;
		this.phone = phone;
		this.adresse = adresse;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAdresse() {
		return adresse;
	}

	public String getEmail() {
		return email;
	}
}
