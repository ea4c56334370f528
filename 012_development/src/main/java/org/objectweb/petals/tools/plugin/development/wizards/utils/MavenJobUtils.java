/*
 * Helpers that create a MavenJob, queue MavenCommandBean entries on it and schedule it. Each
 * helper acts only when the job really is a MavenJob and otherwise does nothing.
 */
package org.objectweb.petals.tools.plugin.development.wizards.utils;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Shell;
import org.objectweb.petals.tools.plugin.development.actions.JobMavenRule;
import org.objectweb.petals.tools.plugin.development.actions.MavenJob;
import org.objectweb.petals.tools.plugin.development.wizards.models.MavenCommandBean;

/**
 * Utilities for MavenJobs And specially for wizards.
 * 
 */
public class MavenJobUtils {

    public static Job createNewMavenJob(Shell activeShell) {
        return new MavenJob(activeShell);
    }

    public static void startJob(Job job) {
        if (job instanceof MavenJob) {
            // The rule and the user flag are set before schedule because a job's user flag must be
            // set before it is scheduled; a user job shows its progress to the user.
            job.setRule(new JobMavenRule());
            job.setUser(true);
            job.schedule();
        }
    }

    public static void addCommandToJob(MavenCommandBean commandBean, Job job) {
        if (job instanceof MavenJob) {
            ((MavenJob) job).getMavenCommandList().add(commandBean);
        }
    }
}
