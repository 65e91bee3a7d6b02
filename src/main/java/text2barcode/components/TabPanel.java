/*
 * Lets a panel refresh its data through updateComponent each time it is shown.
 */
package text2barcode.components;

/**
 * A section of MainFrame; updateComponent reloads its data each time it is shown.
 */
public interface TabPanel {

    void updateComponent();
}
