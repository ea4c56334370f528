/*
 * Pairs the argument string of one Maven run with the directory it runs in;
 * MavenJobUtils.addCommandToJob queues such beans on a MavenJob's command list. Both values are
 * held as given and can be replaced through the setters.
 */
package org.objectweb.petals.tools.plugin.development.wizards.models;

import java.io.File;

/**
 * Bean for maven command.
 * 
 */
public class MavenCommandBean {
    private String commandArgs;
    private File directory;

    public MavenCommandBean(String args, File dir) {
        this.commandArgs = args;
        this.directory = dir;
    }

    public String getCommandArgs() {
        return this.commandArgs;
    }

    public void setCommandArgs(String commandArgs) {
        this.commandArgs = commandArgs;
    }

    public File getDirectory() {
        return this.directory;
    }

    public void setDirectory(File directory) {
        this.directory = directory;
    }
}
