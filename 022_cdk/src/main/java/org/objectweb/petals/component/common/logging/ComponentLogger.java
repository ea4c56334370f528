package org.objectweb.petals.component.common.logging;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logger of a component: hands its records to the container's logger, each message prefixed with the
 * component's name.
 */
public class ComponentLogger extends Logger {

    private final String componentName;

    public ComponentLogger(final Logger parent, final String name, final String resourceBundleName,
            final String componentName) {
        super(name, resourceBundleName);
        this.componentName = componentName;
        // The parent receives the records, so the container's handlers output them.
        setParent(parent);
    }

    @Override
    public void log(final LogRecord record) {
        // The record is changed in place: "msg" becomes "[comp] msg", and it gets one more prefix
        // each time it passes through here.
        record.setMessage("[" + componentName + "] " + record.getMessage());
        super.log(record);
    }
}
