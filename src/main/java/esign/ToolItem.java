/*
 * Palette entry whose tool is CreateChildTool, with the given factory stored under
 * CreateChildTool.FACTORY_KEY.
 */
package esign;

import java.awt.Image;

public class ToolItem
extends PaletteTool {
    public ToolItem(String label, String description, ClassInstantiator factory, Image icon, Image smallIcon) {
        super(label, description, icon, smallIcon, CreateChildTool.class);
        this.setProperty(CreateChildTool.FACTORY_KEY, factory);
    }
}
