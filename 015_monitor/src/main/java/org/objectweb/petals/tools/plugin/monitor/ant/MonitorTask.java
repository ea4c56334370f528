/*
 * Ant task that checks its action, url and componentName attributes and prints what it is doing.
 * For install, a ComponentAnalyzer built from the url supplies the component type, and the task
 * prints a loading or installing line. For uninstall it prints the component name. A missing
 * parameter produces a log message and an early return rather than a BuildException.
 */
package org.objectweb.petals.tools.plugin.monitor.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentAnalyzer;
import org.objectweb.petals.tools.plugin.monitor.model.ComponentType;

/**
 * PetalsMonitor ANT Integration
 */
public class MonitorTask extends Task {
	
	// whether to install or uninstall a component
	private String action;
	// URL of the component
	private String url;
	// Name of the component
	private String componentName;
	
	public MonitorTask() {
	}	
	
	public void execute() throws BuildException {
		// A null action, or any value other than install or uninstall (compared ignoring case),
		// ends the task without output.
		if (action != null) {
			
			if (action.equals("")) {
				log("You must specify an action between {install, uninstall}");
				return;
			}
			if (action.equalsIgnoreCase("install")) {
				if (url == null || url.equals("")) {
					log("You must specify a component url");
					return;
				}
				ComponentAnalyzer analyzer = new ComponentAnalyzer(url);
				ComponentType type = analyzer.getType();
				// Shared libraries are reported as loaded, and binding components and service
				// engines as installed; the bindingComponent case falls through to serviceEngine.
				switch (type) {
				case sharedLibrary:
					System.out.println("Loading component " + url);
					break;
					
				case bindingComponent:
				case serviceEngine:
					System.out.println("Installing component " + url);		
				
				}
			} else if (action.equalsIgnoreCase("uninstall")) {
					// A null or empty componentName stops the uninstall branch with a log message.
					if (componentName == null || componentName.equals("")) {
						log("You must specify a component name");
						return;
					}
					System.out.println("Uninstalling " + componentName);
			}
			
		}
			

	}
	
	public String getDescription() {
		return "ANT deployer for Petals Components";
	}
	
	/**
	 * Returns a fixed task name no matter how the task is declared in the build file.
	 */
	public String getTaskName() {
		return "petalsMonitor";
	}
	
	public void setComponentName(String name)
	{
		this.componentName = name;
	}

	
	public void setAction(String nAction) {
		this.action = nAction;
	}
	
	
	public void setUrl(String nUrl) {
		this.url = nUrl;
	}


	
	
}
