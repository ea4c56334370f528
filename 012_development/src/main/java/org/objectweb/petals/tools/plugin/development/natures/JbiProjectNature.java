package org.objectweb.petals.tools.plugin.development.natures;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The natures of the JBI projects (binding component, service engine, service assembly, service
 * unit, shared library): they mark the kind of project and add no builder.
 */
public class JbiProjectNature implements IProjectNature {

    private IProject project;

    /**
     * Nothing is added or removed when the nature is set or removed, since these natures carry no
     * builder.
     */
    @Override
    public void configure() {
    }

    @Override
    public void deconfigure() {
    }

    @Override
    public IProject getProject() {
        return this.project;
    }

    @Override
    public void setProject(IProject project) {
        // The platform sets this when the nature is attached to a project.
        this.project = project;
    }
}
