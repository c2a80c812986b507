/*
 * apply tests the model's type in a fixed order and calls the matching create method. Each create
 * method casts the model to PaletteEntry and wraps a new Swing component, or no component for a
 * root.
 */
package esign;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Creates tool bar items for the palette entries it is given.
 */
public final class ToolbarItemFactory implements PartFactoryBase {
  public final EditPart createToolBar(EditPart context, Object model) {
    return new ToolBarGroup.ToolBarItem((PaletteEntry) model, new JToolBar());
  }

  public final EditPart createSeparator(EditPart context, Object model) {
    return new ToolBarGroup.ToolBarItem((PaletteEntry) model, new JToolBar.Separator());
  }

  public final EditPart createEmptyItem(EditPart context, Object model) {
    // The root gets an item with no component.
    return new ToolBarGroup.ToolBarItem((PaletteEntry) model, null);
  }

  public final EditPart createUnsupportedUi(EditPart context, Object model) {
    throw new RuntimeException("not yet implemented");
  }

  public final EditPart createCheckItem(EditPart context, Object model) {
    return new ToolBarGroup.ToolBarItem((PaletteEntry) model, new JToggleButton());
  }

  public final EditPart apply(EditPart context, Object model) {
    // The first matching test wins, so EmptyTool and PaletteSeparator are checked before the
    // general PaletteEntry case.
    if(model instanceof PaletteRoot) {
      return createEmptyItem(context, model);
    }
    if(model instanceof ActiveEntryGroup) {
      return createUnsupportedUi(context, model);
    }
    if(model instanceof Group2) {
      Object groupKey = ((Group2)model).type;
      // A Group2 whose type matches neither key falls through to the later checks instead of
      // returning here.
      if(PaletteDrawer.drawerKey.equals(groupKey)) {
        return createToolBar(context, model);
      }
      if("Palette_Group".equals(groupKey) || "Palette_type_Unknown".equals(groupKey)) {
        return createPaletteGroup(context, model);
      }
    }
    if(model instanceof EmptyTool) {
      return createCheckItem(context, model);
    }
    if(model instanceof PaletteSeparator) {
      return createSeparator(context, model);
    }
    if(model instanceof PaletteEntry) {
      return createToggleButton(context, model);
    }
    return null;
  }

  public final EditPart createPaletteGroup(EditPart context, Object obj) {
    throw new RuntimeException("not yet implemented");
  }

  public final EditPart createToggleButton(EditPart context, Object model) {
    return new ToolBarGroup.ToolBarItem((PaletteEntry) model, new JToggleButton());
  }
}
