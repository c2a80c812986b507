/*
 * Handles item changes from Scene2's record, active and mode checkboxes. It matches each event by
 * its source and writes the new state into outer.options.
 */
package esign;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class Scene2ItemListener implements ItemListener {
    public final Scene2 outer;

    public Scene2ItemListener(Scene2 xiScene2) {
        outer = xiScene2;
    }

    public final void itemStateChanged(ItemEvent e) {
        if (e.getSource() == Scene2.getRecordCheckBox(outer)) {
            outer.options.recording = Scene2.getRecordCheckBox(outer).isSelected();

            // invokeLater defers the refresh until this event handler has returned.
            EventQueue.invokeLater(new RefreshTask(this));
        } else if (e.getSource() == Scene2.getActiveCheckBox(outer)) {
            outer.options.setActive(Scene2.getActiveCheckBox(outer).isSelected());

            EventQueue.invokeLater(new RefreshTask2(this));
        } else if (e.getSource() == Scene2.getModeCheckBox(outer)) {
            outer.options.setMode(Scene2.getModeCheckBox(outer).isSelected());
            // a mode change only takes effect at once while active
            if (Scene2.getActiveCheckBox(outer).isSelected()) {
                // recompute runs before getResult, so the result displayed reflects the new mode;
                // while inactive, the mode is only stored.
                outer.options.recompute();
                outer.display(outer.options.getResult());
            }
        }
    }
}
