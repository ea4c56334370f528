/*
 * Stand-in for the org.objectweb.fractal component model API, its util and jmx.agent packages,
 * which no package registry serves: a small working replacement with only the members this
 * project calls.
 */
package org.objectweb.fractal.jmx.agent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;

/**
 * Makes an MBean of any object: every public method of its type is an operation, and every
 * getter (getX or isX without arguments) also reads the read-only attribute X.
 */
public final class Introspector {

    private Introspector() {
    }

    /**
     * @return an MBean exposing the public methods of the object's class
     */
    public static DynamicMBean createMBean(Object resource) {
        return new IntrospectedMBean(resource, resource.getClass());
    }

    /**
     * @return an MBean exposing the methods of the given type, which the object implements
     */
    public static DynamicMBean createMBean(Object resource, Class<?> type) {
        return new IntrospectedMBean(resource, type);
    }

    private static class IntrospectedMBean implements DynamicMBean {

        private final Object resource;

        private final Class<?> type;

        private final List<Method> methods = new ArrayList<Method>();

        IntrospectedMBean(Object resource, Class<?> type) {
            this.resource = resource;
            this.type = type;
            for (Method m : type.getMethods()) {
                if (m.getDeclaringClass() != Object.class) {
                    methods.add(m);
                }
            }
        }

        private static String attributeOf(Method m) {
            if (m.getParameterCount() > 0 || m.getReturnType() == void.class) {
                return null;
            }
            String name = m.getName();
            if (name.startsWith("get") && name.length() > 3) {
                return name.substring(3);
            }
            if (name.startsWith("is") && name.length() > 2
                    && m.getReturnType() == boolean.class) {
                return name.substring(2);
            }
            return null;
        }

        private Object call(Method m, Object[] params) throws MBeanException,
                ReflectionException {
            try {
                return m.invoke(resource, params);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Error) {
                    throw new RuntimeErrorException((Error) cause);
                }
                throw new MBeanException((Exception) cause);
            } catch (IllegalAccessException e) {
                throw new ReflectionException(e);
            }
        }

        public Object getAttribute(String attribute) throws AttributeNotFoundException,
                MBeanException, ReflectionException {
            for (Method m : methods) {
                if (attribute.equals(attributeOf(m))) {
                    return call(m, new Object[0]);
                }
            }
            throw new AttributeNotFoundException(attribute);
        }

        /**
         * The attributes are read-only.
         */
        public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(attribute.getName() + " is read-only");
        }

        public AttributeList getAttributes(String[] attributes) {
            AttributeList list = new AttributeList();
            for (String name : attributes) {
                try {
                    list.add(new Attribute(name, getAttribute(name)));
                } catch (Exception e) {
                    // left out of the list, as JMX wants
                }
            }
            return list;
        }

        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }

        public Object invoke(String actionName, Object[] params, String[] signature)
                throws MBeanException, ReflectionException {
            int count = params == null ? 0 : params.length;
            for (Method m : methods) {
                if (m.getName().equals(actionName) && m.getParameterCount() == count
                        && (signature == null || Arrays.equals(signature, Arrays.stream(
                                m.getParameterTypes()).map(Class::getName).toArray()))) {
                    return call(m, params == null ? new Object[0] : params);
                }
            }
            throw new ReflectionException(new NoSuchMethodException(actionName));
        }

        public MBeanInfo getMBeanInfo() {
            List<MBeanAttributeInfo> attributes = new ArrayList<MBeanAttributeInfo>();
            List<MBeanOperationInfo> operations = new ArrayList<MBeanOperationInfo>();
            for (Method m : methods) {
                String attribute = attributeOf(m);
                if (attribute != null) {
                    attributes.add(new MBeanAttributeInfo(attribute, m.getReturnType()
                            .getName(), attribute, true, false, m.getName().startsWith("is")));
                }
                operations.add(new MBeanOperationInfo(m.getName(), m));
            }
            return new MBeanInfo(resource.getClass().getName(), type.getName(), attributes
                    .toArray(new MBeanAttributeInfo[0]), null, operations
                    .toArray(new MBeanOperationInfo[0]), null);
        }
    }
}
