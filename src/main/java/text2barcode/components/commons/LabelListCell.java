/*
 * Renders list rows with padding and with background colours that alternate by index. The selected
 * row gets UI.ITEM_ENTERED_COLOR instead, and the text colour is always the list's own.
 */
package text2barcode.components.commons;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import text2barcode.components.UI;

/**
 * List rows in two alternating colours; the selected row in UI.ITEM_ENTERED_COLOR.
 */
public class LabelListCell extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The base call sets the text from value; its border and colours are then overwritten, so
        // e.g. rows 0 and 2 get COLOR_1 and rows 1 and 3 get COLOR_2.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
        setForeground(list.getForeground());
        if (isSelected) {
            setBackground(UI.ITEM_ENTERED_COLOR);
        } else {
            setBackground(index % 2 == 0 ? UI.ITEM_DEFAULT_COLOR_1 : UI.ITEM_DEFAULT_COLOR_2);
        }
        return this;
    }
}
