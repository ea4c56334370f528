/*
 * Builds a JBI component-task-result management message as an XML string by plain concatenation,
 * so the component, task and result values are inserted as given, without escaping.
 */
package org.objectweb.petals.component.common.xmlmanipulation;

public final class ManagementMessageUtil {

    private ManagementMessageUtil() {
    }

    /**
     * @param result
     *            SUCCESS or FAILED
     * @return the JBI management message (component-task-result) of a component's task.
     */
    public static String getComponentTaskResult(final String component, final String task, final String result) {
        // Any result other than exactly "SUCCESS", including null or "FAILED", gives message type
        // ERROR.
        String messageType = "SUCCESS".equals(result) ? "INFO" : "ERROR";
        return "<component-task-result xmlns=\"http://java.sun.com/xml/ns/jbi/management-message\">"
            + "<component-name>" + component + "</component-name>"
            + "<component-task-result-details><task-result-details>"
            + "<task-id>" + task + "</task-id>"
            + "<task-result>" + result + "</task-result>"
            + "<message-type>" + messageType + "</message-type>"
            + "</task-result-details></component-task-result-details>"
            + "</component-task-result>";
    }
}
