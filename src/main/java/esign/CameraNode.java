/*
 * Palette entry for a camera tool: it keeps the scene it was built with and passes that scene to
 * each CameraTool it creates.
 */
package esign;

public final class CameraNode extends PaletteTool {
  public Scene2 source;

  public CameraNode(Scene2 sceneNode) {
    this(sceneNode, null);
  }

  public CameraNode(Scene2 sceneNode, String name) {
    this(sceneNode, name, null);
  }

  public CameraNode(Scene2 sceneNode, String name, String description) {
    super(name, description, null, null, null);
    // A null or empty name falls back to "!Camera".
    if (name == null || name.length() == 0) {
      setName("!Camera");
    }
    source = sceneNode;
  }

  @Override
  public final InputHandler createController() {
    return new CameraTool(source);
  }
}
