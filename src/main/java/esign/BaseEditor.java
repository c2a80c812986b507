package esign;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for diagram editors.
 */
public abstract class BaseEditor extends AbstractFormPage 
{

   public EditorController sceneView;

   public PaletteRoot layout;

   public NodeStub resources = new NodeStub();

   public BaseEditor()
   {
      this.setApplication(new PlainWrapper(this));
   }
   
   @Override
   public final Object getAdapter(Class adapter) {
      if (adapter == ZoomController.class) {
         // The key is Class.toString(), i.e. "class " plus the class name, not getName(). Whoever
         // stores the property must use the same form.
         return this.documentView.getProperty(ZoomController.class.toString());
      }
      return super.getAdapter(adapter);
   }

   @Override
   public PaletteRoot getDataSource()
   {
      // Created once on first request and reused afterwards.
      if (this.layout == null)
      {
         this.layout = ShapesPaletteFactory.createPalette();
      }

      return this.layout;
   }

   @Override
   public final void buildUi()
   {
      this.documentView.setContents(this.resources);
   }

   /**
    * Creates and return the component of the tool being edited.
    * Clients must implement this method to define what tool
    * is being edited.
    */
   public abstract Component createComponent(DiagramView view, Container parent);

   /**
    * Builds the view of the tool being edited inside the given
    * container. Clients must implement method createComponent()
    * to define what tool is being edited.
    */
   @Override
   public final void build(Container parent)
   {
      // Order matters here. createComponent must return a LightweightPanel (cast below). setView
      // precedes onAttach, which works on this.documentView. buildUi comes last and adds resources
      // to that view.
      DiagramView view = new DiagramView();
      Component boundCanvas = createComponent(view, parent);
      view.setCanvas(boundCanvas);
      ((BaseNode2)((LightweightPanel)boundCanvas).getLightweightSystem().defaultTool).setOpaque(false);
      this.setView(view);
      onAttach();
      connectView();

      buildUi();
   }

   @Override
   public void onAttach()
   {
      DiagramView vw = this.documentView;

      LayerManager manager = new LayerManager();

      final PointPairFigure root = (PointPairFigure)manager.getPrimary();
      // The primary figure of the new manager is made non-relative before the view gets the
      // manager.
      root.relative = false;

      List zoomLevels;
      zoomLevels = new ArrayList(3);
      zoomLevels.add(ZoomController.FIT_ALL);
      zoomLevels.add(ZoomController.FIT_WIDTH);
      zoomLevels.add(ZoomController.FIT_HEIGHT);

      ZoomInAction zoomIn = new ZoomInAction(manager.layerRegistry);
      ZoomOutAction zoomOut = new ZoomOutAction(manager.layerRegistry);

      // Actions are keyed by command name; a repeated name replaces the earlier action.
      getActionMap().put(zoomIn.commandName, zoomIn);
      getActionMap().put(zoomOut.commandName, zoomOut);

      vw.setRootEditPart(manager);
      vw.editPartFactory = new PartCreator();
   }

   /**
    * sceneView is assigned first because initScene, bindScene and attachResources all dereference
    * it.
    */
   public final void addDefaultListeners(Container parent)
   {
      // Create the scene view
      sceneView = new TreePanel();

      // Attach it to the parent
      sceneView.createView(parent);

      // Init ItemFactory
      initScene();

      // Bind the scene view
      bindScene();

      // Attach the resources
      attachResources();
   }

   /**
    * Initializes the itemfactory. This method is called
    * by addDefaultListeners.
    */
   public final void initScene()
   {
      // Requires sceneView to be set already, as addDefaultListeners does.
      this.application.register(sceneView);
      sceneView.setOperation(new ItemFactory());
   }

   public final void bindScene()
   {
      this.getMenuBuilder().addItem(this.sceneView);
   }

   public final void attachResources()
   {
      ((GraphicalEditor) this.sceneView).setContents(this.resources);
   }
}
