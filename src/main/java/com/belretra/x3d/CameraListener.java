package com.belretra.x3d;

import esign.CameraPosition;
import esign.AbstractTool;

/**
 * Receives camera changes: the camera tool itself and its computed position.
 */
public interface CameraListener {

  /**
   * <p> Applies the camera. <p>
   *
   * @param p the camera
   *
   */
  public void setCamera(AbstractTool p);
  
  /**
   * <p> Applies the computed camera position. <p>
   *
   * @param c the computed camera position
   *
   */
  public void cameraPlaced(CameraPosition c);

}
