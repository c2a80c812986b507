package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands run, undone and redone as one step: undone in the reverse order.
 */
public class CommandBatch extends NamedNode
{
	/**
	 * The commands of the batch, in the order they run.
	 */
	public List children = new ArrayList();

	public CommandBatch()
	{
	}

	/**
	 * @param name the name of the step
	 */
	public CommandBatch(String name)
	{
		super(name);
	}

	/**
	 * Appends a command; null is ignored.
	 */
	public void add(NamedNode command)
	{
		if(command != null)
			children.add(command);
	}

	/**
	 * An empty batch, or one holding a command that can't run, can't run.
	 */
	@Override
	public boolean isEnabled()
	{
		if(children.isEmpty())
			return false;
		for(int i = 0; i < children.size(); i++)
		{
			if(!((NamedNode)children.get(i)).isEnabled())
				return false;
		}
		return true;
	}

	@Override
	public boolean isVisible()
	{
		for(int i = 0; i < children.size(); i++)
		{
			if(!((NamedNode)children.get(i)).isVisible())
				return false;
		}
		return true;
	}

	/**
	 * The batch's own name, else its first command's.
	 */
	@Override
	public String getName()
	{
		if(name == null && !children.isEmpty())
			return ((NamedNode)children.get(0)).getName();
		return name;
	}

	@Override
	public void onActivate()
	{
		for(int i = 0; i < children.size(); i++)
			((NamedNode)children.get(i)).onActivate();
	}

	@Override
	public void activate()
	{
		for(int i = 0; i < children.size(); i++)
			((NamedNode)children.get(i)).activate();
	}

	@Override
	public void onDeactivate()
	{
		for(int i = children.size() - 1; i >= 0; i--)
			((NamedNode)children.get(i)).onDeactivate();
	}

	@Override
	public void onReset()
	{
		for(int i = 0; i < children.size(); i++)
			((NamedNode)children.get(i)).onReset();
	}

	/**
	 * The batch as the simplest command that does the same: a command that can't run for an
	 * empty batch, its one command, else the batch itself.
	 */
	public NamedNode simplify()
	{
		if(children.isEmpty())
			return FalseNode.INSTANCE;
		if(children.size() == 1)
			return (NamedNode)children.get(0);
		return this;
	}
}
