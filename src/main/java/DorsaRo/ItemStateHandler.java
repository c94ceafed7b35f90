/*
 * Forwards item changes from the editor's tab selector to DeviceConfig.onTabChanged, and ignores
 * events whose source is not tabChoice.
 */
package DorsaRo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemStateHandler implements ItemListener {

    private DeviceConfig editor;

    ItemStateHandler(DeviceConfig tableDialog) {
        editor = tableDialog;
    }

    public final void itemStateChanged(ItemEvent event) {
        Object o = event.getSource();
        if (o == editor.tabChoice) {
            editor.onTabChanged(event);
        }
    }
}
