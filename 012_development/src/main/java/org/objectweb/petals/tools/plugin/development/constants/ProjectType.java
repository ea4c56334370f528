package org.objectweb.petals.tools.plugin.development.constants;

/**
 * This enumeration represents the different kinds of projects within the Petals
 * ESB development plugin domain.
 * 
 */
public enum ProjectType {

    /** Service Engine project. **/
    ENGINE,

    /** Binding project. **/
    BINDING,

    /** Service Assembly project. **/
    SA,

    /** Service Unit project. **/
    SU,

    /** Service library project. **/
    SL
}
