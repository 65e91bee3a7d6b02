/*
 * Gives a set of labels the behaviour of a menu. The Builder collects two colours and the labels.
 * The constructor paints every label in the normal colour and adds a mouse listener to each.
 * Pressing a label, or calling setSelectedItem, paints that label in the selected colour and all
 * the others in the normal one.
 */
package text2barcode.components.commons;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A group of labels of which the last pressed one takes the selected colour.
 */
public class NavbarMenu {

    private final Color foreground;
    private final Color selectedForeground;
    private final JLabel[] items;

    private NavbarMenu(Builder builder) {
        this.foreground = builder.foreground;
        this.selectedForeground = builder.selectedForeground;
        this.items = builder.items;

        for (JLabel item : items) {
            item.setForeground(foreground);
            item.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evt) {
                    setSelectedItem(item);
                }
            });
        }
    }

    /**
     * Compares by identity; a label that is not in items leaves every item in the normal colour.
     */
    public void setSelectedItem(JLabel selected) {
        for (JLabel item : items) {
            item.setForeground(item == selected ? selectedForeground : foreground);
        }
    }

    public static class Builder {

        private Color foreground;
        private Color selectedForeground;
        /**
         * Empty by default, so build without items gives a menu with no labels.
         */
        private JLabel[] items = {};

        public Builder foreground(Color foreground) {
            this.foreground = foreground;
            return this;
        }

        public Builder selectedForeground(Color selectedForeground) {
            this.selectedForeground = selectedForeground;
            return this;
        }

        public Builder items(JLabel... items) {
            this.items = items;
            return this;
        }

        public NavbarMenu build() {
            return new NavbarMenu(this);
        }
    }
}
