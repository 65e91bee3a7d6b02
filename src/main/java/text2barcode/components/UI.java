/*
 * Holds the shared colours and the global Swing look-and-feel setup for the application. init
 * installs the FlatLaf IntelliJ theme, overrides tab, button, arc, list and toggle-button defaults
 * in UIManager, and lengthens tooltip display time. Because components read UIManager defaults
 * when they install their UI, init must run before any window is built.
 */
package text2barcode.components;

import com.formdev.flatlaf.FlatIntelliJLaf;

import java.awt.Color;
import java.util.Map;

import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import text2barcode.components.commons.LabelListCell;

public final class UI {

    /**
     * Red and green mark the free and pro license states in MainFrame.updateComponent.
     */
    public static final Color FREE_COLOR = Color.decode("#E53935");
    public static final Color PRO_COLOR = Color.decode("#18C69C");
    public static final Color TOGGLE_BUTTON_SELECTED_COLOR = Color.decode("#1976D2");   
    public static final Color ITEM_DEFAULT_COLOR_1 = Color.decode("#FAFAFA");   
    public static final Color ITEM_DEFAULT_COLOR_2 = Color.decode("#FFFFFF");  
    public static final Color ITEM_ENTERED_COLOR = Color.decode("#BBDEFB"); 
    
    /**
     * Applies the look and feel, then keeps tooltips up for 8000 ms, that is 8 seconds.
     */
    public static void init() {
        setLookAndFeel();
        ToolTipManager.sharedInstance().setDismissDelay(8000);
    }

    public static void setLookAndFeel() {
        try {
            // The theme is installed first, because each put below overrides a default it defines.
            UIManager.setLookAndFeel(new FlatIntelliJLaf());
            UIManager.put("TabbedPane.selectedBackground", Color.WHITE);
            UIManager.put("TabbedPane.selectedForeground", new Color(35, 47, 52));
            UIManager.put("TabbedPane.background", new Color(35, 47, 52));
            UIManager.put("TabbedPane.foreground", Color.WHITE);

            UIManager.put("TabbedPane.hoverColor", Color.decode("#18C69C"));
            UIManager.put("Button.arc", 12);
            UIManager.put("Component.arc", 6);
            UIManager.put("ProgressBar.arc", 12);
            UIManager.put("TextComponent.arc", 6);
            // An arc of 999 is larger than any scroll bar thickness, so track and thumb ends draw
            // fully rounded.
            UIManager.put("ScrollBar.trackArc", 999);
            UIManager.put("ScrollBar.thumbArc", 999);
            // Every JList created afterwards uses LabelListCell as its default renderer unless it
            // sets its own.
            UIManager.put("List.cellRenderer", new LabelListCell());            
            UIManager.put("ToggleButton.selectedForeground", Color.WHITE); 
            UIManager.put("ToggleButton.selectedBackground", TOGGLE_BUTTON_SELECTED_COLOR); 
            UIManager.put("ToggleButton.foreground", TOGGLE_BUTTON_SELECTED_COLOR); 
            UIManager.put("ToggleButton.background", Color.WHITE); 
        } catch (Exception e) {
            System.out.println("An Exception occured: " + e);

        }
    }   
    /**
     * Prints each UIManager default whose key text contains filter; for example,
     * print("TabbedPane") lists the tab keys with their values.
     */
    private static void print(String filter) {
        UIDefaults d = UIManager.getDefaults();
        for(Map.Entry<Object, Object> entry : d.entrySet() 
        ) {
            Object objectKey = entry.getKey();
            String key = objectKey.toString();
            if(key.contains(filter)) {
                Object value = entry.getValue();
                System.out.println(key + " => " + value);
            }
        }
    }
}
