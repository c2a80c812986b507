/*
 * Stacks its children as cards and shows only the card at currentIndex, a field read by both the
 * show methods and the inner layout manager. Each add hides the new component and then shows the
 * first card. showComponent hides the old card, records the new index and revalidates, so the
 * layout gives that card the whole area inside the insets.
 */
package esign;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public final class CardPanel extends JPanel
{

	/**
	 * Index of the shown card; it starts at 0, and removeAll sets it to -1.
	 */
	private int currentIndex;

	public CardPanel()
	{
		setLayout(new LayoutManager() {

			public final void addLayoutComponent(String name, Component comp)
			{
			}
			
			public final void removeLayoutComponent(Component comp)
			{
			}

			public final Dimension preferredLayoutSize(Container parent)
			{
				int numcomps = parent.getComponentCount();
				Dimension dim = new Dimension();
				Insets insets = parent.getInsets();
				for(int i = 0; i < numcomps; i++)
				{
					Component comp = parent.getComponent(i);
					Dimension d = comp.getPreferredSize();
					// Width and height are maximised separately, so children of 100x20 and 40x60
					// give 100x60 before the insets are added.
					dim.width = dim.width <= d.width ? d.width : dim.width;
					dim.height = dim.height <= d.height ? d.height : dim.height;
				}
				dim.width += insets.left + insets.right;
				dim.height += insets.top + insets.bottom;
				return dim;
			}

			// Takes the same per-axis maximum over minimum sizes, but adds no insets.
			public final Dimension minimumLayoutSize(Container parent)
			{
				int numcomps = parent.getComponentCount();
				Dimension dim = new Dimension();
				for(int i = 0; i < numcomps; i++)
				{
					Component comp = parent.getComponent(i);
					Dimension d = comp.getMinimumSize();
					dim.width = dim.width <= d.width ? d.width : dim.width;
					dim.height = dim.height <= d.height ? d.height : dim.height;
				}

				return dim;
			}

			// Only the current card is laid out; it fills the area inside the insets.
			public final void layoutContainer(Container parent)
			{
				if(currentIndex >= 0 && CardPanel.this.getComponentCount() > 0)
				{
					Component comp = CardPanel.this.getComponent(currentIndex);
					Insets insets = parent.getInsets();
					Dimension size = parent.getSize();
					comp.setBounds(insets.left, insets.top, (size.width - insets.left) - insets.right, (size.height - insets.top) - insets.bottom);
				}
				
			}
		});
	}

	public final Component add(Component comp)
	{
		return add("", comp);
	}

	public final Component add(String name, Component comp)
	{
		// The component is hidden after it is added, and ensureSelection then shows the first
		// card, so adding any card switches the view back to card 0.
		super.add(comp);
		comp.setVisible(false);
		comp.setName(name);
		ensureSelection();
		return comp;
	}

	public final Component add(Component comp, int index)
	{
		super.add(comp, index);
		// A card inserted at or before the shown one moves it one place on. The first card moves
		// none, as the starting index 0 stands for no card.
		if(index != -1 && index <= currentIndex && getComponentCount() > 1)
			currentIndex++;
		comp.setVisible(false);
		ensureSelection();
		return comp;
	}

	public final void removeAll()
	{
		super.removeAll();
		currentIndex = -1;
	}

	public final void add(Component comp, Object constraints)
	{
		// The constraints must be a String, or the cast throws ClassCastException.
		add((String)constraints, comp);
	}

	public final void add(Component comp, Object constraints, int index)
	{
		// The constraints are ignored; only the index is used.
		add(comp, index);
	}

	public final Component findComponent(String name)
	{
		int numcomps = getComponentCount();
		for(int i = 0; i < numcomps; i++)
		{
			Component comp;
			// name must not be null; children without a name never match.
			if(name.equals((comp = getComponent(i)).getName()))
				return comp;
		}

		return null;
	}

	public final int indexOf(Component c)
	{
		int numcomps = getComponentCount();
		for(int i = 0; i < numcomps; i++)
		{
			// Compares by identity, not by equals.
			if(getComponent(i) == c)
				return i;
		}

		return -1;
	}

	private void ensureSelection()
	{
		if(getComponentCount() >= 1)
			showFirst();
	}

	public final void showComponent(Component c)
	{
		if(c == null)
			return;
		if(currentIndex != -1)
		{
			Component comp;
			(comp = getComponent(currentIndex)).setVisible(false);
		}
		// A component that is not a child gets index -1 but is still made visible.
		currentIndex = indexOf(c);
		c.setVisible(true);
		revalidate();
		repaint();
	}

	public final void showNamedComponent(String name)
	{
		showComponent(findComponent(name));
	}

	public final void showFirst()
	{
		if(getComponentCount() <= 0)
			return;
		showComponent(getComponent(0));
	}

	public static final int getCurrentIndex(CardPanel cardpanel)
	{
		return cardpanel.currentIndex;
	}
}
