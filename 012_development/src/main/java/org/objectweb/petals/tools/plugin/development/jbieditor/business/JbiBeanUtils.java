/*
 * Classifies a Jbi bean by which of its parts are set: services mark a service unit, a shared
 * library a library, an assembly an assembly, and a component a binding component or service
 * engine by its type attribute. The tests run independently, so a bean with several parts set
 * passes several of them. isEmpty is true only when all five fail, and getSuList collects the
 * service unit names of an assembly.
 */
package org.objectweb.petals.tools.plugin.development.jbieditor.business;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Component;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.Jbi;
import org.objectweb.petals.tools.plugin.development.jbieditor.beans.SaServiceUnit;

public final class JbiBeanUtils {

	/**
	 * Constructor
	 */
	private JbiBeanUtils() {}
	
	/**
	 * Is Su test
	 */
	public static boolean isSu(Jbi bean) {
		if (bean.getServices() != null) {
			return true;
		}

		return false;
	}
	
	/**
	 * Is Sl test
	 */
	public static boolean isSl(Jbi bean) {
		if (bean.getSharedLibrary() != null) {
			return true;
		}

		return false;
	}
	
	/**
	 * Is Sa test
	 */
	public static boolean isSa(Jbi bean) {
		if (bean.getServiceAssembly() != null) {
			return true;
		}

		return false;
	}

	/**
	 * Is Bc test
	 */
	public static boolean isBc(Jbi bean) {
		boolean result = false;

		// The constant is on the left of equals, so a null attribType gives false. For example,
		// "service-engine" makes isSe true and isBc false.
		if (bean.getComponent() != null
				&& Component.TYPE_BC.equals(bean.getComponent()
						.getAttribType())) {
			result = true;
		}

		return result;
	}

	/**
	 * Is Se test
	 */
	public static boolean isSe(Jbi bean) {
		boolean result = false;

		if (bean.getComponent() != null
				&& Component.TYPE_SE.equals(bean.getComponent()
						.getAttribType())) {
			result = true;
		}

		return result;
	}

	/**
	 * Get SU list
	 */
	public static List<String> getSuList(Jbi bean) {
		List<String> suList = new ArrayList<String>();

		if (isSa(bean)) {
			// For example, units named su-a and su-b give [su-a, su-b]. A non-assembly bean gets a
			// new empty list, never null.
			for (SaServiceUnit currentSu : bean.getServiceAssembly()
					.getServiceUnitList()) {
				suList.add(currentSu.getIdentification().getName());
			}

			return suList;
		}

		return suList;
	}

	/**
	 * Is Empty test
	 */
	public static boolean isEmpty(Jbi bean) {
		// For example, a bean whose only part is a component with a null type attribute fails
		// every test and counts as empty.
		if (!isBc(bean) && !isSa(bean) && !isSe(bean) && !isSl(bean) && !isSu(bean)) {
			return true;
		}

		return false;
	}
}
