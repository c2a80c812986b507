package esign;

/**
 * Contains a reference to a scene to edit and a scene
 * providing an editor view.
 */
public interface SceneHolder extends ChangeSource
{
   void setModel(Geometry model);
   void setTile(Editor tile);
   Geometry getModel();
   /**
    * Setters and getters are paired per value: model and tile.
    */
   Editor getTile();
}
