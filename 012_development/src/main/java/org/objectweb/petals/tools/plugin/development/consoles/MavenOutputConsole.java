/*
 * A message console for Maven logs that owns four static SWT colours, created once when the class
 * loads, shared by every instance and handed out by the static getters. Its dispose is an empty
 * override, so the console and colours are released only by shutdown, which runs the inherited
 * disposal and then disposes all four colours. The inner listener ties the console to
 * console-manager events: adding this instance runs init, and removing it unregisters the listener
 * and calls the empty dispose.
 */
package org.objectweb.petals.tools.plugin.development.consoles;

import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.console.AbstractConsole;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleListener;
import org.eclipse.ui.console.MessageConsole;
import org.objectweb.petals.tools.plugin.development.Activator;

/**
 * This class represents the view we use to display maven's logs.
 * 
 */
public class MavenOutputConsole extends MessageConsole {

    // Colors
    private static Color standardColor = new Color(Activator.getStandardDisplay(), 0, 0, 0); // BLACK
    private static Color debugColor = new Color(Activator.getStandardDisplay(), 63, 127, 95); // Mid-green
    private static Color infoColor = new Color(Activator.getStandardDisplay(), 0, 0, 128); // NAVY
    private static Color errorColor = new Color(Activator.getStandardDisplay(), 255, 0, 0); // RED

    public MavenOutputConsole() {
        // The title comes from the bundle key; if the key is missing, Messages wraps it in '!',
        // giving the title "!MavenOutputConsole_0!". The null image descriptor leaves the console
        // without an icon.
        super(Messages.getString("MavenOutputConsole_0"), null); //$NON-NLS-1$
    }

    @Override
    protected void dispose() {
        // NOP
    }

    /**
     * Shutdown the Maven console
     */
    public void shutdown() {
        super.dispose();
        // The colours are static, so once this runs every getter returns a disposed Color, for
        // this instance and for any other.
        if (standardColor != null) {
            standardColor.dispose();
        }
        if (debugColor != null) {
            debugColor.dispose();
        }
        if (infoColor != null) {
            infoColor.dispose();
        }
        if (errorColor != null) {
            errorColor.dispose();
        }
    }

    public class MyLifecycle implements IConsoleListener {

        public void consolesAdded(IConsole[] consoles) {
            for (int i = 0; i < consoles.length; i++) {
                IConsole console = consoles[i];
                // This is an identity comparison, so only this exact instance reacts, never
                // another console with the same name.
                if (console == MavenOutputConsole.this) {
                    MavenOutputConsole.this.init();
                }
            }
        }

        public void consolesRemoved(IConsole[] consoles) {
            for (int i = 0; i < consoles.length; i++) {
                IConsole console = consoles[i];
                if (console == MavenOutputConsole.this) {
                    ConsolePlugin.getDefault().getConsoleManager()
                            .removeConsoleListener(this);
                    // This call resolves to the empty override above, so removing the console
                    // leaves it and its colours undisposed.
                    MavenOutputConsole.this.dispose();
                }
            }
        }
    }

    /**
     * @return the standardColor
     */
    public static Color getStandardColor() {
        // Returns the shared object itself, so disposing it here would affect every caller.
        return standardColor;
    }

    /**
     * @return the debugColor
     */
    public static Color getDebugColor() {
        return debugColor;
    }

    /**
     * @return the infoColor
     */
    public static Color getInfoColor() {
        return infoColor;
    }

    /**
     * @return the errorColor
     */
    public static Color getErrorColor() {
        return errorColor;
    }
}
