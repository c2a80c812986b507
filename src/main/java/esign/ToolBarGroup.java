/*
 * Shows a palette as a Swing JToolBar. setRoot has the factory build a ToolBarItem for the root
 * group, and addChildVisual adds that group's children to the toolbar as buttons. A button click
 * calls setCurrentItem, which unchecks the old button, checks the new one and notifies listeners.
 * createCanvas must run before setRoot, since setParent reads the toolbar from the canvas.
 */
package esign;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public final class ToolBarGroup extends GraphicalEditor
{

	// 2 shows tool icons where available, other modes show text labels.
	public final int getDisplayMode()
	{
		return 2;
	}

	public ToolBarGroup()
	{
		currentItem = null;
		listeners2 = new ArrayList();
		rootGroup = null;
		InputDispatcher zoommanager;
		(zoommanager = new InputDispatcher()).reset();
		setZoomManager(zoommanager);
		editPartFactory = new ToolbarItemFactory();
		// The root has no model and no widget. setParent gives its contents item the toolbar as
		// its widget.
		setRootEditPart(new ToolBarItem(null, null));
	}

	public final void addListener(ToolBarListener toolbarlistener)
	{
		if(listeners2 != null)
			listeners2.add(toolbarlistener);
	}

	public final void fireChanged()
	{
		if(listeners2 == null)
			return;
		// Listeners are called in the order they were added, each with the current item.
		for(int i = 0; i < listeners2.size(); i++)
			((ToolBarListener)listeners2.get(i)).itemChanged(this, currentItem);

	}

	public final void removeListener(ToolBarListener toolbarlistener)
	{
		listeners2.remove(toolbarlistener);
	}

	public final void setCurrentItem(PaletteTool item)
	{
		// Null falls back to the root group's palette, so setRoot must have run first.
		if(item == null)
			item = rootGroup.palette;
		// The previous item must still have a registered part, or itemFor returns null.
		if(currentItem != null)
			itemFor(currentItem).setChecked(false);
		currentItem = item;
		if(currentItem != null)
		{
			ToolBarItem toolbaritem;
			(toolbaritem = itemFor(currentItem)).setChecked(true);
		}
		fireChanged();
	}

	private ToolBarItem itemFor(PaletteTool item)
	{
		return (ToolBarItem)editPartRegistry.get(item);
	}

	public final void setRoot(PaletteRoot rootgroup)
	{
		// Setting the same root again does not rebuild the items.
		if(rootgroup == rootGroup)
			return;
		rootGroup = rootgroup;
		if(rootGroup != null)
		{
			EditPart part = editPartFactory.apply(rootEditPart, rootgroup);
			// setParent swaps out any earlier contents before adding the new part.
			rootEditPart.setParent(part);
		}
	}

	@Override
	public final Component createCanvas(Container container)
	{
		JToolBar jtoolbar = new JToolBar();
		container.add(jtoolbar);
		// The toolbar becomes the canvas that setParent hands to the top-level item.
		setCanvas(jtoolbar);
		return jtoolbar;
	}

	public final EditPart createNode(IntPoint point, Collection collection, NodeFilter filter)
	{
		// The toolbar does not support this; any call throws.
		throw new RuntimeException("not yet implemented");
	}

	public PaletteTool currentItem;
	private List listeners2;
	public PaletteRoot rootGroup;

	/**
	 * Edit part for one palette entry, drawn by component. The root item holds a single contents
	 * child, and that child's component is set to the toolbar.
	 */
	public static final class ToolBarItem extends BasicEditPart implements ShapeElement, ActionListener
	{

		private EditPart contents;
		private EditorController tool;
		public JComponent component;

		public ToolBarItem(PaletteEntry entry, JComponent component)
		{
			setModel(entry);
			this.component = component;
		}

		public final EditPart getParent2()
		{
			return contents;
		}

		public final void setParent(EditPart part)
		{
			if(contents != null)
				removeChild(contents);
			contents = part;
			if(contents != null)
			{
				((ToolBarItem)contents).component = (JComponent)getTool().getCanvas();
				addChild(contents, -1);
			}
		}

		public final void setLayout(EditorController tool)
		{
			this.tool = tool;
		}

		public final EditorController getFigure()
		{
			// Without its own tool, an item uses the one found at the root.
			if(tool != null)
				return tool;
			return getRoot().getFigure();
		}

		@Override
		public final ShapeElement getRoot()
		{
			// A part with no parent is its own root.
			if(parent == null)
				return this;
			return super.getRoot();
		}

		public final JComponent getWidget()
		{
			if(tool != null)
				return (JComponent)tool.getCanvas();
			return component;
		}

		/**
		 * Only buttons show the checked state; other widgets ignore it.
		 */
		public final void setChecked(boolean checked)
		{
			if(component instanceof AbstractButton)
				((AbstractButton)component).setSelected(checked);
		}

		@Override
		public final void addChildVisual(EditPart child, int index)
		{
			ToolBarItem item;
			JComponent widget;
			if((widget = (item = (ToolBarItem)child).getWidget()) instanceof AbstractButton)
			{
				// The item listens to its own button, so a click reaches actionPerformed and makes
				// that tool current.
				AbstractButton button;
				(button = (AbstractButton)widget).addActionListener(item);
				PaletteTool paletteTool = item.getPaletteItem();
				int mode;
				// getDisplayMode returns 2 here, so the button shows the tool's icon when it has
				// one and its name otherwise.
				if((mode = getToolBar().getDisplayMode()) == 2)
				{
					if(paletteTool.smallIcon != null)
						button.setIcon(new ImageIcon(paletteTool.smallIcon));
					else
						button.setText(paletteTool.name);
				}
				else
				{
					button.setText(paletteTool.name);
				}
				if(paletteTool.getDescription() != null)
					button.setToolTipText(paletteTool.getDescription());
				// Not focusable, so clicking the button does not take keyboard focus.
				button.setFocusable(false);
			}
			// Without a component, as in the root item, the widget is not placed anywhere.
			if(component != null)
				component.add(widget, index);
		}

		@Override
		public final void createEditPolicies()
		{
		}

		@Override
		public final void removeChildVisual(EditPart child)
		{
			ToolBarItem item;
			JComponent widget;
			// Undoes the listener added in addChildVisual.
			if((widget = (item = (ToolBarItem)child).getWidget()) instanceof AbstractButton)
				((AbstractButton)widget).removeActionListener(item);
			if(component != null)
				component.remove(widget);
		}

		public final SubTool getDragHandler(AttributeHolder request)
		{
			return null;
		}

		// Visible entries only, without leading, trailing or repeated separators.
		@Override
		public final List getModelChildren()
		{
			if(getModel() instanceof Group2)
			{
				// Works on a copy, so the group's own entries are untouched.
				List list = new ArrayList(((Group2)getModel()).entries);
				PaletteEntry previous = null;
				Iterator iterator = list.iterator();
				while(iterator.hasNext())
				{
					PaletteEntry entry;
					// Hidden entries do not update previous, so separators on both sides of one
					// collapse: sep, A, hidden B, sep, sep, C, sep gives A, sep, C.
					if(!(entry = (PaletteEntry)iterator.next()).visible)
					{
						iterator.remove();
						continue;
					}
					if(entry instanceof PaletteSeparator && previous == null)
					{
						iterator.remove();
						continue;
					}
					if(entry instanceof PaletteSeparator && previous instanceof PaletteSeparator)
					{
						iterator.remove();
						continue;
					}
					previous = entry;
				}
				if(previous instanceof PaletteSeparator)
					list.remove(previous);
				return list;
			}
			return Collections.EMPTY_LIST;
		}

		public final PaletteTool getPaletteItem()
		{
			// The cast requires a PaletteTool model, so this suits only items for tools, not
			// groups.
			return (PaletteTool)getModel();
		}

		public final ToolBarGroup getToolBar()
		{
			return (ToolBarGroup)getTool();
		}

		public final void actionPerformed(ActionEvent event)
		{
			getToolBar().setCurrentItem(getPaletteItem());
		}
	}
}
