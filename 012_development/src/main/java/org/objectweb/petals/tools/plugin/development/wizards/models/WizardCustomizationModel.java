/*
 * Pairs a project type string with the IWizardCustomization that supplies that type's extra wizard
 * page and project resources. Both fields start null and are only read and written through the
 * accessors; nothing here checks that they are set together.
 */
package org.objectweb.petals.tools.plugin.development.wizards.models;

import org.objectweb.petals.tools.plugin.development.wizards.interfaces.IWizardCustomization;

/**
 * Model for wizard customization.
 * 
 */
public class WizardCustomizationModel {
    private String specificProjectType;
    private IWizardCustomization specificCustomization;

    public String getSpecificProjectType() {
        return specificProjectType;
    }

    public void setSpecificProjectType(String specificProjectType) {
        this.specificProjectType = specificProjectType;
    }

    public IWizardCustomization getSpecificCustomization() {
        return specificCustomization;
    }

    public void setSpecificCustomization(
            IWizardCustomization specificCustomization) {
        this.specificCustomization = specificCustomization;
    }
}
