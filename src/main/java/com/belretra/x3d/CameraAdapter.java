/*
 * Empty implementation of CameraListener: both callbacks do nothing, so a subclass can override
 * just one of them.
 */
package com.belretra.x3d;

import esign.CameraPosition;
import esign.AbstractTool;

public class CameraAdapter implements CameraListener {

  /**
   * {@inheritDoc com.belretra.x3d.CameraListener}
   * 
   */
  public void cameraPlaced(CameraPosition p) {
  }
  

  /**
   * {@inheritDoc com.belretra.x3d.CameraListener}
   * 
   */
       public void setCamera(AbstractTool p)
      {

      }
  
}
