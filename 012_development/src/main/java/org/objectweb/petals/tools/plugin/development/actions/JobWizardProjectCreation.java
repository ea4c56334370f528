/*
 * A background Eclipse job that builds a new workspace project from settings a wizard passes in
 * through the setters before the job is scheduled. run creates the project through
 * createNewProject, which hands off to createProject. createProject opens the project and then
 * takes one of two branches: customizeDeployableProject for SA and SL types, or
 * customizeComponentProject for the other types. Finally it writes pom.xml and applies any
 * selected template customization. Every generated file comes from a classpath template whose
 * placeholder tokens are replaced with values derived from the Maven coordinates, project type and
 * service lists. newProjectHandle and projectType must be set before the job runs, because nearly
 * every helper reads them.
 */
package org.objectweb.petals.tools.plugin.development.actions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.objectweb.petals.tools.plugin.development.Activator;
import org.objectweb.petals.tools.plugin.development.constants.ESBDevPrefConstants;
import org.objectweb.petals.tools.plugin.development.constants.JarPaths;
import org.objectweb.petals.tools.plugin.development.constants.ProjectType;
import org.objectweb.petals.tools.plugin.development.constants.Wizards;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.InputStreamUtils;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.JbiUtils;
import org.objectweb.petals.tools.plugin.development.jbieditor.business.StringUtils;
import org.objectweb.petals.tools.plugin.development.maven.ArtifactInformation;
import org.objectweb.petals.tools.plugin.development.maven.PomUtils;
import org.objectweb.petals.tools.plugin.development.wizards.BusinessCommon;
import org.objectweb.petals.tools.plugin.development.wizards.models.NamespaceBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;
import org.objectweb.petals.tools.plugin.development.wizards.models.WizardCustomizationModel;

/**
 * A specific job to customize the project while keeping the UI responsive.
 */
public class JobWizardProjectCreation extends Job {

	/** See ProgressMonitor settings. */
	public static final int TOTAL_WORK_TICKS = 20;

	/** First free ticks for creating files in project. */
	public static final int NEXT_AVAILABLE_WORK_TICK = 5;

	/**
	 * Handle to a project that does not exist yet; every generated file and folder is resolved
	 * against it.
	 */
	private IProject newProjectHandle;

	/**
	 * When true, createNewProject passes a null location so the project is placed in the default
	 * workspace location and locationUri is ignored.
	 */
	private boolean useDefaultUri;

	private URI locationUri;

	/**
	 * Read only when specificTypesIndex is greater than -1, so it must be non-null whenever an
	 * index is set.
	 */
	private List<WizardCustomizationModel> specificTypesList = null;

	/** index to retrieve template customization */
	private int specificTypesIndex = -1;

	/**
	 * When false, no component class is generated and jbi.xml names a framework class taken from
	 * BCArtifacts or SEArtifacts instead.
	 */
	private boolean createComponentFile = true;

	/** Type of the project to create */
	private ProjectType projectType;

	/**
	 * Serves three purposes: pom dependencies, "jar" build path entries, and the SU list of a
	 * deployable project. It may stay null; addDependency creates it on first use.
	 */
	private List<ArtifactInformation> dependencies;

    /**
     * Each bean becomes one provides or consumes element in an SU jbi.xml; when it is null, the
     * services placeholder is replaced with nothing.
     */
    private List<ProvidedSuBean> suList;

	/** When true, the described services are written as consumes, otherwise as provides. */
	private boolean consumes;

	/** Artifact id for pom.xml */
	private String mavenArtifactId;

	/** Group id for pom.xml */
	private String mavenGroupId;

	/** Version for pom.xml */
	private String mavenVersion;

	/** Packaging for pom.xml */
	private String mavenPackaging;

	/** cdk version */
	private ArtifactInformation cdkArtifact;

	/**
	 * Maps a version key to a fully qualified class name; only the key "2.0" is ever read, in
	 * createJbiComponentDescriptorFile.
	 */
	private HashMap<String, String> BCArtifacts = new HashMap<String, String>();

	private HashMap<String, String> SEArtifacts = new HashMap<String, String>();

	/**
	 * The job name comes from the plugin's message bundle, and both default class-name maps are
	 * filled here before any setter can run.
	 */
	public JobWizardProjectCreation() {
		super(Messages.JobWizardProjectCreation_10);
		// FIXME version
		BCArtifacts.put("2.0",
				"org.objectweb.petals.component.framework.bc.DefaultBindingComponent");

		SEArtifacts.put("2.0",
				"org.objectweb.petals.component.framework.se.DefaultServiceEngine");

	}

	/**
	 * In the pom file, dependencies are part of the dependencies section.
	 * 
	 * @return A String describing what will appear in the generated pom.xml
	 *         file.
	 */
	private String buildDependenciesString() {
		// Appends the toMaven text of each dependency and the CDK artifact, in that order; with
		// none of them it returns "", which removes the placeholder from the pom.
		List<ArtifactInformation> dependencies = getAllDependencies();
		StringBuffer sb = new StringBuffer("");
		for (ArtifactInformation dependency : dependencies) {
			sb.append(dependency.toMaven());
		}
		return sb.toString();
	}

	/**
	 * The template resource is "/BindingComponent" for binding projects and "/ServiceEngine" for
	 * all others, and the file is written where getComponentMainPath puts it with ".java" added.
	 */
	private void createComponentFile() throws CoreException {
		String componentTemplate = null;
		if (isBindingComponent()) {
			componentTemplate = "BindingComponent";
		} else {
			componentTemplate = "ServiceEngine";
		}

		IPath path = getComponentMainPath().addFileExtension("java"); //$NON-NLS-1$
		IFile file = newProjectHandle.getFile(path);
		InputStream is = this.getClass().getResourceAsStream(
				new StringBuilder("/").append(componentTemplate).toString());

		try {
			String content = InputStreamUtils.inputStreamAsString(is);
			// replaceAll treats its first argument as a regex, so these tokens match literally
			// only because they are plain words.
			content = content.replaceAll("IN_FILE_JAVA_PACKAGE",
					getPackageName());
			content = content.replaceAll("IN_FILE_JAVA_CLASSNAME",
					getComponentClassName());
			is = new ByteArrayInputStream(content.getBytes());
		} catch (IOException e) {
			// TODO log error
		} finally {
			file.create(is, true, null);
		}
	}

	private void createExternalListenerFile() throws CoreException {
		// Writes the listener into the package.listeners folder, which
		// createListenerPackageDirectories must create before this call.
		Path path = getExternalListenerPath();
		IFile file = newProjectHandle.getFile(path.addFileExtension("java")); //$NON-NLS-1$
		InputStream is = this.getClass().getResourceAsStream("/ExternalListener"); //$NON-NLS-1$
		try {
			String content = InputStreamUtils.inputStreamAsString(is);
			content = content.replaceAll("IN_FILE_JAVA_PACKAGE",
					getListenerPackage());
			content = content.replaceAll("IN_FILE_JAVA_CLASSNAME",
					"ExternalListener");
			is = new ByteArrayInputStream(content.getBytes());
		} catch (IOException e) {
			// TODO log error
		} finally {
			file.create(is, true, null);
		}
	}

	/**
	 * Each replaceAll runs over the whole text, including values inserted by earlier passes, so
	 * the order of these replacements decides what a later token like "Component" can still match.
	 */
	private void createJbiComponentDescriptorFile() throws CoreException {
		IFile jbiFile = getJbiIFile();
		InputStream is = this.getClass().getResourceAsStream(getJbiResource());
		try {
			String content = InputStreamUtils.inputStreamAsString(is);
			content = content.replaceAll("Name", getComponentName());
			content = content.replaceAll("Description",
					getComponentDescription());
			String componentClassNameWithPackage = null;
			// A generated class is referenced by its full package name; otherwise the default
			// framework class for binding or engine is used.
			if (createComponentFile) {
				componentClassNameWithPackage = getComponentClassNameWithPackage();
			} else {
				if (isBindingComponent()) {
					componentClassNameWithPackage = BCArtifacts.get("2.0");
				} else {
					componentClassNameWithPackage = SEArtifacts.get("2.0");
				}

			}
			// Keeps the later replaceAll from receiving a null replacement if the map had no
			// entry.
			if (componentClassNameWithPackage == null) {
				componentClassNameWithPackage = "TODO: add package and class name";
			}
			content = content.replaceAll("Component",
					componentClassNameWithPackage);
			content = content.replaceAll("Bootstrap",
					getBootstrapClassNameWithPackage());
			content = content.replaceAll("JBIListener",
					getJbiListenerNameWithPackage());
			// The external listener name is inserted even for service engines, although only
			// binding projects get that file.
			content = content.replaceAll("ExternalListener",
					getExternalListenerNameWithPackage());
			// replace content in jbi.xml
			is = new ByteArrayInputStream(content.getBytes());
		} catch (IOException e) {
			// TODO log error
		} finally {
			jbiFile.create(is, true, null);
		}
	}

	private void createJbiListenerFile() throws CoreException {
		Path path = getJbiListenerPath();
		IFile file = newProjectHandle.getFile(path.addFileExtension("java")); //$NON-NLS-1$
		InputStream is = this.getClass().getResourceAsStream("/JBIListener"); //$NON-NLS-1$
		try {
			String content = InputStreamUtils.inputStreamAsString(is);
			content = content.replaceAll("IN_FILE_JAVA_PACKAGE",
					getListenerPackage());
			content = content.replaceAll("IN_FILE_JAVA_CLASSNAME",
					"JBIListener");
			is = new ByteArrayInputStream(content.getBytes());
		} catch (IOException e) {
			// TODO log error
		} finally {
			file.create(is, true, null);
		}
	}

	/**
	 * Builds one element per bean and collects the namespace declarations they need in xmlNS, then
	 * fills three placeholders.
	 */
	private void createJbiSUDescriptorFile() throws CoreException {
		IFile jbiFile = getJbiIFile();
		InputStream is = this.getClass().getResourceAsStream(getJbiResource());
		try {
			String content = InputStreamUtils.inputStreamAsString(is);
			StringBuilder services = new StringBuilder();
			StringBuilder xmlNS = new StringBuilder();
            if (suList != null) {
                for (ProvidedSuBean bean : suList) {
                    ProvidedSuBeans service = bean.getProvidedBean();
                    // For example, interface QName prefix "tns", namespace "urn:x", value "Echo"
                    // gives interface-name="tns:Echo" and declares xmlns:tns once.
                    services.append(consumes ? "<consumes" : "<provides").append(" interface-name=\"")
                            .append(qualified(service.getInterfaceName(), xmlNS)).append("\" service-name=\"")
                            .append(qualified(service.getServiceName(), xmlNS)).append('"');
                    // endpoint-name and link-type are written only when non-empty, so they are
                    // optional in the bean.
                    if (StringUtils.isNotEmpty(service.getEndpointName())) {
                        services.append(" endpoint-name=\"").append(service.getEndpointName()).append('"');
                    }
                    if (StringUtils.isNotEmpty(service.getLinkType())) {
                        services.append(" link-type=\"").append(service.getLinkType()).append('"');
                    }
                    services.append("/>");
                }
            }
			// String.replace substitutes literally, unlike replaceAll, so service text containing
			// "$" or "\\" is inserted unchanged.
			content = content.replace("IN_FILE_SERVICES", services);
            if (isBindingComponent()) {
                content = content.replaceAll("IN_FILE_IS_BINDING_COMPONENT", "true");
            } else {
                content = content.replaceAll("IN_FILE_IS_BINDING_COMPONENT", "false");
            }
			// Trim drops the leading space that qualified puts before the first xmlns declaration.
			content = content.replace("IN_FILE_XMLNS", xmlNS.toString().trim());
			// replace content in jbi.xml
			is = new ByteArrayInputStream(content.getBytes());
		} catch (IOException e) {
			// TODO log error
		} finally {
			jbiFile.create(is, true, null);
		}
	}

	/**
	 * @return "prefix:value", declaring the prefix in xmlns once; the value alone without a prefix
	 *         or namespace
	 */
	public static String qualified(NamespaceBean name, StringBuilder xmlns) {
		if (name.getNamespaceUri() == null || name.getNamespaceUri().getLocalPart().length() == 0
				|| name.getNamespaceUri().getNamespaceURI().length() == 0) {
			return name.getValue();
		}
		String prefix = name.getNamespaceUri().getLocalPart();
		// A prefix is declared only once, so a later name that reuses the prefix with a different
		// URI keeps the first URI.
		if (xmlns.indexOf(" xmlns:" + prefix + "=") < 0) {
			xmlns.append(" xmlns:").append(prefix).append("=\"").append(name.getNamespaceUri().getNamespaceURI())
					.append('"');
		}
		return prefix + ':' + name.getValue();
	}

	/**
	 * Turns package.listeners into nested folders under the Java main source path, ahead of the
	 * listener files.
	 */
	private void createListenerPackageDirectories() throws CoreException {
		String packageAsDir = getListenerPackage().replace('.',
				File.separatorChar);
		String directory = new StringBuilder(Wizards.JAVA_MAIN_PATH)
				.append(File.separator).append(packageAsDir).toString();
		BusinessCommon.createDirectories(newProjectHandle, directory);
	}

	/**
	 * Creates the new project resource in a relative or absolute location.
	 * 
	 * @param monitor
	 *            A progress monitor.
	 * @throws CoreException
	 *             If any problem happens during project creation.
	 */
	private void createNewProject(IProgressMonitor monitor) throws CoreException {
		// The nature set here is replaced later in customizeComponentProject by a list that also
		// carries the Java nature.
		monitor.subTask(Messages.JobWizardProjectCreation_18);

		URI location = null;
		if (!useDefaultUri) {
			location = locationUri;
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription description = workspace.newProjectDescription(newProjectHandle //
				.getName());
		description.setLocationURI(location);
		String[] natures = new String[1];
		natures[0] = getNatureId();
		description.setNatureIds(natures);
		monitor.worked(1);
		createProject(description, monitor);
	}

	/**
	 * Builds the nature id from a fixed prefix plus the lower-cased project type; a type whose
	 * toString is "BINDING" gives an id ending in "jbibinding".
	 */
	private String getNatureId() {
		return new StringBuilder("org.objectweb.petals.tools.plugin.nature.jbi")
				.append(projectType.toString().toLowerCase()).toString();
	}

	/**
	 * The template is "/pom-<type>.xml". If any Maven coordinate or the plugin-version preference
	 * is null, the method returns before anything is written, so no pom.xml exists.
	 */
	private void createPomFile() throws CoreException {
		IFile pomFile = newProjectHandle.getFile(new Path("pom.xml")); //$NON-NLS-1$
		InputStream pomStream = this.getClass().getResourceAsStream(
				getPomResource());
		Preferences prefs = Activator.getDefault().getPluginPreferences();
		String mavenPetalsPluginVersion = prefs
				.getString(ESBDevPrefConstants.MAVEN_PETALS_PLUGIN_VERSION_NAME);

		if (mavenArtifactId == null || mavenGroupId == null
				|| mavenVersion == null || mavenPackaging == null
				|| mavenPetalsPluginVersion == null) {
			// without required informations, we cannot create the pom
			return;
		}
		String pomStr = "";
		try {
			pomStr = InputStreamUtils.inputStreamAsString(pomStream);
			pomStr = pomStr.replaceAll("IN_FILE_POM_ARTIFACT_ID",
					mavenArtifactId);
			pomStr = pomStr.replaceAll("IN_FILE_POM_GROUP_ID", mavenGroupId);
			pomStr = pomStr.replaceAll("IN_FILE_POM_VERSION", mavenVersion);
			pomStr = pomStr.replaceAll("IN_FILE_POM_PACKAGING", mavenPackaging);
			pomStr = pomStr.replaceAll("IN_FILE_POM_MPPV",
					mavenPetalsPluginVersion);
			String dependencies = buildDependenciesString();
			// The dependency placeholder is an XML comment in the template, so an empty dependency
			// string just removes it.
			pomStr = pomStr.replaceAll("<!-- IN_FILE_POM_DEPENDENCIES -->",
					dependencies);
			// The preference decides whether the repository and plugin-repository sections are
			// inserted or the token is simply erased.
			if (prefs
					.getBoolean(ESBDevPrefConstants.OBJECTWEB_MAVEN_REPO_NAME)) {
				pomStr = pomStr
						.replaceAll(
								"IN_FILE_OBJECTWEB_MAVEN_REPO",
								"<repositories>\r"
										+ "\t\t<repository>\r"
										+ "\t\t\t<id>objectweb-repo</id>\r"
										+ "\t\t\t<name>ObjectWeb Repository</name>\r"
										+ "\t\t\t<url>http://maven.objectweb.org/maven2</url>\r"
										+ "\t\t\t<releases>\r"
										+ "\t\t\t\t<enabled>true</enabled>\r"
										+ "\t\t\t</releases>\r"
										+ "\t\t\t<snapshots>\r"
										+ "\t\t\t\t<enabled>false</enabled>\r"
										+ "\t\t\t</snapshots>\r"
										+ "\t\t</repository>\r\t"
										+ "</repositories>\r\r"
										+ "\t<pluginRepositories>\r"
										+ "\t\t<pluginRepository>\r"
										+ "\t\t\t<id>objectweb-repo</id>\r"
										+ "\t\t\t<name>ObjectWeb Repository</name>\r"
										+ "\t\t\t<url>http://maven.objectweb.org/maven2</url>\r"
										+ "\t\t\t<releases>\r"
										+ "\t\t\t\t<enabled>true</enabled>\r"
										+ "\t\t\t</releases>\r"
										+ "\t\t\t<snapshots>\r"
										+ "\t\t\t\t<enabled>false</enabled>\r"
										+ "\t\t\t</snapshots>\r"
										+ "\t\t</pluginRepository>\r"
										+ "\t</pluginRepositories>\r");
			} else {
				pomStr = pomStr.replaceAll("IN_FILE_OBJECTWEB_MAVEN_REPO", "");
			}
			pomStream = new ByteArrayInputStream(pomStr.getBytes());
		} catch (IOException e) {
			// TODO log error
		} finally {
			pomFile.create(pomStream, true, null);
		}
	}

	/**
	 * Creates and opens the project, then customizes it and creates its pom.
	 * 
	 * @param description
	 *            The description of the new project to create.
	 * @param monitor
	 *            The progress monitor.
	 * @throws CoreException
	 *             If the project cannot be created or the operation was canceled.
	 */
	private void createProject(IProjectDescription description, IProgressMonitor monitor)//
			throws CoreException {
		// Creation and opening each get TOTAL_WORK_TICKS * 50 = 1000 ticks of the parent monitor
		// through a SubProgressMonitor.
		monitor.subTask(Messages.JobWizardProjectCreation_19);
		newProjectHandle.create(description, new SubProgressMonitor(monitor, //
				JobWizardProjectCreation.TOTAL_WORK_TICKS * 50));

		// Cancelling between creation and opening throws CoreException with the cancel status,
		// which run returns as the job's result.
		if (monitor.isCanceled()) {
			throw new CoreException(Status.CANCEL_STATUS);
		}

		newProjectHandle.open(new SubProgressMonitor(monitor, //
				JobWizardProjectCreation.TOTAL_WORK_TICKS * 50));
		monitor.worked(2);

		// SA and SL projects only get a jbi.xml with an SU list; all other types get Java
		// structure, sources and a build path.
		if (projectType == ProjectType.SA || projectType == ProjectType.SL) {
			customizeDeployableProject(monitor);
		} else {
			customizeComponentProject(monitor);
		}
		// Runs for every project type, after customization.
		createPomFile();
	}

	/**
	 * Entries go in this order: JRE container, each "jar" dependency with its source attachment,
	 * JBI and JUnit jars, CDK and common jars (components with a CDK only), then four source
	 * folders. setRawClasspath replaces whatever classpath the project had.
	 */
	private void createProjectBuildPath(IJavaProject javaProject) throws JavaModelException {
		List<IClasspathEntry> classpath = new ArrayList<IClasspathEntry>();

		IClasspathEntry jreClasspathEntry = JavaCore.newContainerEntry(new Path(
				"org.eclipse.jdt.launching.JRE_CONTAINER"));
		classpath.add(jreClasspathEntry);
		if (dependencies != null) {
			// Only dependencies of type "jar" go on the build path.
			for (ArtifactInformation info : dependencies) {
				// Dependencies of other types, such as SU zips, are skipped here but still appear
				// in the pom.
				if ("jar".equals(info.getType())) {
					// build jar path
					Path jar = new Path(JarPaths.buildJarPath(info));
					Path src = new Path(JarPaths.buildSourcePath(info));
					IClasspathEntry cpEntry = JavaCore.newVariableEntry(jar, src, null);
					classpath.add(cpEntry);
				}
			}
		}
		IClasspathEntry jbiClasspathEntry = JavaCore.newVariableEntry(new Path(
				JarPaths.buildJarPath(JarPaths.JBI)), null, null);
		classpath.add(jbiClasspathEntry);
		IClasspathEntry junitClasspathEntry = JavaCore.newVariableEntry(new Path(
				JarPaths.buildJarPath(JarPaths.JUNIT)), null, null);
		classpath.add(junitClasspathEntry);
		// CDK entries are added only for binding or engine projects that have a CDK artifact set.
		if (cdkArtifact != null && isComponent()) {
			IClasspathEntry cdkClasspathEntry = JavaCore.newVariableEntry(new Path(
					JarPaths.buildJarPath(cdkArtifact)), null, null);
			classpath.add(cdkClasspathEntry);
			IClasspathEntry commonClasspathEntry = JavaCore.newVariableEntry(new Path(
					JarPaths.buildJarPath(JarPaths.PETALS_COMMON)), null, null);
			classpath.add(commonClasspathEntry);
		}
		classpath.add(JavaCore.newSourceEntry(new Path(File.separator + newProjectHandle.getName()
				+ File.separator + "src" + File.separator + "main" + File.separator + "java")));

		classpath.add(JavaCore.newSourceEntry(new Path(File.separator + newProjectHandle.getName()
				+ File.separator + "src" + File.separator + "main" + File.separator + "resources")));

		classpath.add(JavaCore.newSourceEntry(new Path(File.separator + newProjectHandle.getName()
				+ File.separator + "src" + File.separator + "test" + File.separator + "java")));

		classpath.add(JavaCore.newSourceEntry(new Path(File.separator + newProjectHandle.getName()
				+ File.separator + "src" + File.separator + "test" + File.separator + "resources")));

		javaProject.setRawClasspath(classpath.toArray(new IClasspathEntry[classpath.size()]), null);

	}

	private void createRootPackageDirectory() throws CoreException {
		String packageAsDir = getPackageName().replace('.', File.separatorChar);
		String directory = new StringBuilder(Wizards.JAVA_MAIN_PATH)
				.append(File.separator).append(packageAsDir).toString();
		BusinessCommon.createDirectories(newProjectHandle, directory);
	}

	/**
	 * Replaces the natures with the Java nature plus the project nature, then generates the
	 * sources. Progress adds NEXT_AVAILABLE_WORK_TICK - 2 = 3 ticks after the tree is built and 4
	 * at the end.
	 */
	private void customizeComponentProject(IProgressMonitor monitor) throws CoreException {
		monitor.subTask(Messages.JobWizardProjectCreation_22);
		IProjectDescription description = newProjectHandle.getDescription();

		String[] natures = new String[2];
		natures[0] = "org.eclipse.jdt.core.javanature";
		natures[1] = getNatureId();

		description.setNatureIds(natures);
		newProjectHandle.setDescription(description, null);
		BusinessCommon.createJavaTreeStructure(newProjectHandle);

		monitor.worked(JobWizardProjectCreation.NEXT_AVAILABLE_WORK_TICK - 2);
		monitor.subTask(Messages.JobWizardProjectCreation_23);

		// The root package folder must exist before the component class is written into it.
		createRootPackageDirectory();
		// Binding and engine projects get the component descriptor and listeners, and only binding
		// projects get the external listener; every other type gets an SU descriptor.
		if (isComponent()) {
			createJbiComponentDescriptorFile();
			createListenerPackageDirectories();
			if (createComponentFile) {
				createComponentFile();
			}
			createJbiListenerFile();
			if (isBindingComponent()) {
				createExternalListenerFile();
			}
		} else {
			createJbiSUDescriptorFile();
		}

		IJavaProject javaProject = JavaCore.create(newProjectHandle);

		createProjectBuildPath(javaProject);
		// With the Maven-build preference on, classes compile to target/classes, matching the
		// Maven layout; otherwise they go to bin.
		if (Activator.getDefault().getPluginPreferences()
				.getBoolean(ESBDevPrefConstants.USE_MAVEN_FOR_BUILDING_NAME)) {
			javaProject.setOutputLocation(new Path(File.separator
					+ newProjectHandle.getName() + File.separator + "target"
					+ File.separator + "classes"), null);
		} else {
			javaProject.setOutputLocation(new Path(File.separator
					+ newProjectHandle.getName() + File.separator + "bin"),
					null);
		}

		// The Java model element was only needed to set the classpath and output folder.
		javaProject.close();

		monitor.worked(JobWizardProjectCreation.NEXT_AVAILABLE_WORK_TICK - 1);
	}

	/**
	 * Without dependencies, the jbi.xml template is copied unchanged. With dependencies, the SA
	 * name becomes the artifact id and each dependency adds an SU element.
	 */
	private void customizeDeployableProject(IProgressMonitor monitor) throws CoreException {
		BusinessCommon.createTreeStructure(newProjectHandle);
		IFile jbiFile = getJbiIFile();
		InputStream jbiStream = this.getClass().getResourceAsStream(getJbiResource());
		if (dependencies != null && dependencies.size() > 0) {
			String jbiStr = "";
			StringBuffer suListStr = new StringBuffer("");
			try {
				jbiStr = InputStreamUtils.inputStreamAsString(jbiStream);
				jbiStr = jbiStr.replaceAll("IN_FILE_JBI_SA_NAME",
						mavenArtifactId);
				for (ArtifactInformation current : dependencies) {
					// The target component is looked up by SU name; if none is found, a default
					// message text is used as the component name.
					ArtifactInformation componentTarget = PomUtils
							.getJBIComponentTargetForSU(current.getName());
					String componentName = Messages.JobWizardProjectCreation_24;
					if (componentTarget != null) {
						componentName = componentTarget.getName();
					}
					// The archive name is name-version.zip; for example, "su-a" at version "1.0"
					// gives "su-a-1.0.zip".
					suListStr.append(JbiUtils.getSuElementForSa(current
							.getName(), new StringBuilder(String.valueOf(current.getName()))
							.append("-").append(current.getVersion()).append(
									".zip").toString(), componentName));
				}
				jbiStr = jbiStr.replaceAll("<!-- IN_FILE_SULIST -->",
						suListStr.toString());
				jbiStream = new ByteArrayInputStream(jbiStr.getBytes());
			} catch (IOException e) {
				// TODO log error
			} finally {
				jbiFile.create(jbiStream, true, null);
			}
		} else {
			jbiFile.create(jbiStream, true, null);
		}

		monitor.worked(JobWizardProjectCreation.NEXT_AVAILABLE_WORK_TICK - 1);
	}

	private String getBootstrapClassNameWithPackage() {
		return "org.objectweb.petals.component.framework.Bootstrap";
	}

	/**
	 * Drops hyphens, capitalises the first letter, lowercases the rest and appends "Component":
	 * "my-http-bc" becomes "MyhttpbcComponent". It needs a non-empty artifact id, because
	 * substring(0, 1) throws on "".
	 */
	private String getComponentClassName() {
		String result = mavenArtifactId.replaceAll("-", "");
		result = new StringBuilder(result.substring(0, 1).toUpperCase())
				.append(result.substring(1, result.length()).toLowerCase())
				.toString();
		return new StringBuilder(result).append("Component").toString();

	}

	private String getComponentClassNameWithPackage() {
		return new StringBuilder(getPackageName()).append(".").append(
				getComponentClassName()).toString();
	}

	private String getComponentDescription() {
		// TODO customize text
		return Messages.JobWizardProjectCreation_30;
	}

	/**
	 * Returns the class path with no extension under the Java main folder; callers add ".java".
	 */
	private Path getComponentMainPath() {
		String path = new StringBuilder(Wizards.JAVA_MAIN_PATH)
				.append(File.separator).toString();
		String className = getComponentClassNameWithPackage().replace('.',
				File.separatorChar);
		return new Path(new StringBuilder(path).append(className).toString());
	}

	/**
	 * @return The artifactId.
	 */
	private String getComponentName() {
		return mavenArtifactId;
	}

	/**
	 * @return A List of both cdk and dependencies infos.
	 */
	private List<ArtifactInformation> getAllDependencies() {
		List<ArtifactInformation> result = new ArrayList<ArtifactInformation>();
		if (dependencies != null) {
			for (ArtifactInformation su : dependencies) {
				result.add(su);
			}
		}
		if (cdkArtifact != null) {
			result.add(cdkArtifact);
		}
		return result;
	}

	private String getExternalListenerNameWithPackage() {
		return new StringBuilder(getListenerPackage()).append(".").append(
				"ExternalListener").toString();
	}

	private Path getExternalListenerPath() {
		String path = new StringBuilder(Wizards.JAVA_MAIN_PATH).append(File.separator).toString();
		String className = getExternalListenerNameWithPackage();
		className = className.replace('.', File.separatorChar);
		return new Path(new StringBuilder(path).append(className).toString());
	}

	/**
	 * All three descriptor writers share this path, src/main/jbi/jbi.xml, relative to the project.
	 */
	private IFile getJbiIFile() {
		IFile jbiFile = newProjectHandle.getFile(new Path(new StringBuilder("src")//$NON-NLS-1$
				.append(File.separator).append("main").append(File.separator) //$NON-NLS-1$
				.append("jbi").append(File.separator).append("jbi.xml") //$NON-NLS-1$ //$NON-NLS-2$
				.toString()));
		return jbiFile;
	}

	private String getJbiListenerNameWithPackage() {
		return new StringBuilder(getListenerPackage()).append(".").append(
				"JBIListener").toString();
	}

	private Path getJbiListenerPath() {
		String path = new StringBuilder(Wizards.JAVA_MAIN_PATH).append(File.separator).toString();
		String className = getJbiListenerNameWithPackage();
		className = className.replace('.', File.separatorChar);
		return new Path(new StringBuilder(path).append(className).toString());
	}

	/**
	 * The resource name is derived the same way as the pom resource, from the lower-cased project
	 * type.
	 */
	private String getJbiResource() {
		return new StringBuilder("/jbi-").append(projectType.toString().toLowerCase()).append(
				".xml").toString();
	}

	private String getListenerPackage() {
		return new StringBuilder(getPackageName()).append(".").append(//
				"listeners").toString();//$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return Package name for the generated component, taken from the maven
	 *         groupId.
	 */
	private String getPackageName() {
		// String.valueOf turns a null group id into "null", so the package becomes "null.<type>"
		// instead of failing. A group id "com.example" with a type printing as "ENGINE" gives
		// "com.example.engine".
		return new StringBuilder(String.valueOf(mavenGroupId)).append(".").append(
				projectType.toString().toLowerCase()).toString();
	}

	private String getPomResource() {
		return new StringBuilder("/pom-").append(projectType.toString().toLowerCase()).append(
				".xml").toString();
	}

	private boolean isBindingComponent() {
		if (projectType == ProjectType.BINDING) {
			return true;
		}
		return false;
	}

	private boolean isComponent() {
		if (projectType == ProjectType.BINDING || projectType == ProjectType.ENGINE) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the new project, customizes it and adds the resources of the
	 * selected template customization, if any.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// The task has TOTAL_WORK_TICKS = 20 units. A CoreException, including a cancellation,
		// ends the job with its status before done() is called.
		monitor.beginTask(Messages.JobWizardProjectCreation_42, JobWizardProjectCreation.TOTAL_WORK_TICKS);

		try {
			monitor.worked(0);
			createNewProject(monitor);

			monitor.subTask(Messages.JobWizardProjectCreation_43);
			// The selected template customization adds its resources only after the project exists
			// and is customized.
			if (specificTypesIndex > -1) {
				specificTypesList.get(specificTypesIndex).getSpecificCustomization()
						.addSpecificRessourcesToProject(newProjectHandle, monitor);
			}
		} catch (CoreException e) {
			return e.getStatus();
		}

		monitor.worked(JobWizardProjectCreation.TOTAL_WORK_TICKS);

		monitor.done();
		return Status.OK_STATUS;
	}

	public void setCdkArtifact(ArtifactInformation cdkArtifact) {
		this.cdkArtifact = cdkArtifact;
	}

	public void setLocationUri(URI locationUri) {
		this.locationUri = locationUri;
	}

	public void setMavenArtifactId(String mavenArtifactId) {
		this.mavenArtifactId = mavenArtifactId;
	}

	public void setMavenGroupId(String mavenGroupId) {
		this.mavenGroupId = mavenGroupId;
	}

	public void setMavenPackaging(String mavenPackaging) {
		this.mavenPackaging = mavenPackaging;
	}

	public void setMavenVersion(String mavenVersion) {
		this.mavenVersion = mavenVersion;
	}

	public void setNewProjectHandle(IProject newProjectHandle) {
		this.newProjectHandle = newProjectHandle;
	}

	public void setProjectType(ProjectType projectType) {
		this.projectType = projectType;
	}

	public void setSpecificTypesIndex(int specificTypesIndex) {
		this.specificTypesIndex = specificTypesIndex;
	}

	public void setSpecificTypesList(
			List<WizardCustomizationModel> specificTypesList) {
		this.specificTypesList = specificTypesList;
	}

	public void setDependencies(List<ArtifactInformation> dependencies) {
		this.dependencies = dependencies;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<ArtifactInformation> getDependencies() {
		return this.dependencies;
	}

	/**
	 * Null artifacts are ignored. The list is created on first use; otherwise the artifact is
	 * appended to the same list passed to setDependencies.
	 */
	public void addDependency(ArtifactInformation artifact) {
		if (artifact == null) {
			return;
		}
		if (dependencies == null) {
			dependencies = new ArrayList<ArtifactInformation>();
		}
		dependencies.add(artifact);
	}

	public void setUseDefaultUri(boolean useDefaultUri) {
		this.useDefaultUri = useDefaultUri;
	}

    /**
     * The list and the consumes flag are set together because createJbiSUDescriptorFile uses the
     * flag for every bean in the list.
     */
    public void setSuList(List<ProvidedSuBean> suList, boolean consumes) {
        this.suList = suList;
        this.consumes = consumes;
    }

	public boolean isCreateComponentFile() {
		return createComponentFile;
	}

	public void setCreateComponentFile(boolean createComponentFile) {
		this.createComponentFile = createComponentFile;
	}
}
