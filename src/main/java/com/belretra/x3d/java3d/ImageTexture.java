/*
 * Wraps a loader ImageTexture as an ImageTextureNode2. The URL is read from and written to the
 * MFString obtained for "url". setImage, getTexture and setAlpha work on the loader node directly,
 * without checkInitialized.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.MFString;

import esign.ImageTextureNode2;

import java.awt.Image;

import javax.media.j3d.Texture;

public class ImageTexture extends X3DNode implements ImageTextureNode2 {

  public ImageTexture(BaseNode b, Java3DBrowser x3dBrowser) {
    super(b, x3dBrowser);
  }

  public final String getUrl() {
    String url = null;
    checkInitialized();
    MFString mfstring = (MFString) baseNode.b("url");
    int count = mfstring.a_4();
    if (count > 0) {
      url = mfstring.a(0);
    }
    // A disabled texture reports no URL
    Texture tex;
    // When a_10 is null the URL is returned as stored; only a non-null Texture whose getEnable is
    // false turns it into null.
    if (url != null && (tex = ((com.sun.j3d.loaders.vrml97.impl.ImageTexture) baseNode).a_10) != null && !tex.getEnable()) url = null;
    return url;
  }


  public final void setUrl(String name) {
    checkInitialized();
    MFString mfstring = (MFString) baseNode.b("url");
    String arr[] = null;
    if (name != null) {
      arr = new String[] { name };
      mfstring.a(arr);
    }
    else mfstring.a(arr);
    baseNode.a("url", 0.0);
  }


  public final void setImage(Image img) {
    ((com.sun.j3d.loaders.vrml97.impl.ImageTexture)baseNode).a(img);
  }


  public final Texture getTexture() {
    return ((com.sun.j3d.loaders.vrml97.impl.ImageTexture)baseNode).a_10;
  }


  public final void setAlpha(double d) {
    ((com.sun.j3d.loaders.vrml97.impl.ImageTexture)baseNode).a_9 = d;
  }

}
