/*
 * Builds a bordered group holding two rows, each a label and a text field, one for the Maven group
 * id and one for the version. Both getters read the live field text, so they give whatever is
 * typed at the moment they are called.
 */
package org.objectweb.petals.tools.plugin.development.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The Maven namespace (groupId) and version of a new project.
 */
public class MavenIdComposite extends Composite {

    private Text namespace;
    private Text version;

    public MavenIdComposite(Composite parent, int style) {
        super(parent, style);
        setLayout(new GridLayout());
        Group group = new Group(this, SWT.NONE);
        group.setText(Messages.MavenIdComposite_0);
        // Two columns put each label to the left of its field, and that field stretches to fill
        // the row.
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(group, SWT.NONE).setText(Messages.MavenIdComposite_1);
        this.namespace = new Text(group, SWT.BORDER);
        this.namespace.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(group, SWT.NONE).setText(Messages.MavenIdComposite_2);
        this.version = new Text(group, SWT.BORDER);
        // Only the version gets a default; the group id starts empty, and callers decide what a
        // blank value means.
        this.version.setText("1.0-SNAPSHOT"); //$NON-NLS-1$
        this.version.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    public String getNamespace() {
        return this.namespace.getText();
    }

    public String getVersion() {
        return this.version.getText();
    }
}
