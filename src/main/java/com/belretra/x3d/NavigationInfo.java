package com.belretra.x3d;

import esign.BooleanListener;

/**
 * Also a BooleanListener, so it receives boolean change notifications as well.
 */
public interface NavigationInfo extends BooleanListener {

  /**
   * <p> Whether visual rotations, zooms and translations of 
   * the camera are to be animated.</p>
   * 
   * @return true if animated, false otherwise
   * 
   */
  public boolean isAnimated();
  
}
