package esign;

/**
 * Contains a reference to a scene to edit and a scene
 * providing an editor view.
 */
public interface SceneHolder extends PatternSource
{
   void setModel(ViewListener model);
   void setTile(Editor tile);
   ViewListener getModel();
   /**
    * Setters and getters are paired per value: model and tile.
    */
   Editor getTile();
}
