package org.objectweb.petals.tools.plugin.development.constants;

/**
 * This class groups all constants for composites within wizards.
 * 
 * 
 */
public final class WizardComposites {

    /**
     * Composite : Constant for string field sizes.
     */
    public static final int SIZE = 100;

    public static final int WORK_TICKS = 1000;
    /**
     * Two steps of WORK_TICKS each, 2 * 1000 = 2000. Changing WORK_TICKS moves the total with it.
     */
    public static final int TOTAL_WORK = 2 * WORK_TICKS;
    public static final int COLUMN_WIDTH = 150;
    public static final int HEIGHT_HINT = 23;
    public static final int WIDTH_HINT = 50;
    public static final int BUTTONS_WIDTH = 80;

    /**
     * Private constructor.
     */
    private WizardComposites() {

    }
}
