/*
 * Declares one method for switching a component's selected state on or off.
 */
package app.ui;

public interface Selectable {
    void setSelected(boolean s);
}
