package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * What an editor part hands to its actions.
 */
public class Model
{
	/**
	 * The selection of the editor's viewer.
	 */
	public SelectionManager selection;

	/**
	 * The viewer whose selection this model follows, set when the controller connects its view.
	 */
	public GraphicalEditor view;

	/**
	 * Tells the controller's handlers of each selection change in the view.
	 */
	public final SelectionFollower controller = new SelectionFollower(this);

	/**
	 * A model for the given controller; it follows the controller's view once connected.
	 */
	public Model(BaseController owner)
	{
	}

	/**
	 * The selection listener of a Model: once attached, it tells each handler of every selection
	 * change in the model's view, together with the provider that attached it.
	 */
	public static final class SelectionFollower implements Visitor
	{
		private final Model model;
		private final List handlers = new ArrayList();
		private ModelProvider provider;

		public SelectionFollower(Model model)
		{
			this.model = model;
		}

		/**
		 * Adds a handler that is told of each selection change.
		 */
		public final void addHandler(Handler handler)
		{
			handlers.add(handler);
		}

		/**
		 * Follows the selection of the model's view, which must be set: the model's selection
		 * becomes the view's, and the handlers hear of its changes with the given provider.
		 */
		public final void attach(ModelProvider provider)
		{
			this.provider = provider;
			model.selection = model.view.selectionManager;
			model.view.addListener(this);
		}

		public final void visit(ModelChangeEvent event)
		{
			for (int i = 0; i < handlers.size(); i++)
			{
				((Handler)handlers.get(i)).handle(provider, event.change);
			}
		}
	}
}
