package com.belretra.image_converter;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/**
 * Converts image files into JPEG files of a directory, optionally scaled to a size.
 */
public class ImageConverter
{
  /** no scaling */
  public static final int SCALE_NONE = 0;
  /** scaled to fit into the size, keeping the aspect ratio */
  public static final int SCALE_FIT = 1;
  /** scaled to exactly the size */
  public static final int SCALE_EXACT = 2;

  public int width = 0;
  public int height = 0;
  /** one of SCALE_NONE, SCALE_FIT or SCALE_EXACT; setSize makes it SCALE_FIT */
  public int scaleMode = SCALE_NONE;
  public float quality = 0.9f;

  /**
   * Sets the size that images are scaled to.
   */
  public final void setSize(int pWidth, int pHeight)
  {
    width = pWidth;
    height = pHeight;
    scaleMode = SCALE_FIT;
  }

  /**
   * Writes the image file as a JPEG, scaled as the scale mode says, into the directory.
   *
   * @param pSize if not null, receives the width and height of the source in pixels at 0 and 1,
   *   of the written image at 2 and 3, and the texture's width and length (one pixel each) at 4
   *   and 5
   * @return the name of the written file, or null if the file is no readable image
   */
  public final File convertFile(File pSource, File pDirectory, double[] pSize) throws IOException
  {
    if (ImageIO.getImageReadersBySuffix(suffix(pSource)).hasNext() == false)
      return null;
    RenderedOp lSource;
    try
    {
      lSource = JAI.create("fileload", pSource.getPath());
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
    RenderedOp lImage = scale(lSource);
    if (pSize != null)
    {
      pSize[0] = lSource.getWidth();
      pSize[1] = lSource.getHeight();
      pSize[2] = lImage.getWidth();
      pSize[3] = lImage.getHeight();
      pSize[4] = lSource.getWidth();
      pSize[5] = lSource.getHeight();
    }
    String lName = pSource.getName();
    int lDot = lName.lastIndexOf('.');
    File lTarget = new File((lDot > 0 ? lName.substring(0, lDot) : lName) + ".jpg");
    JPEGEncodeParam lParam = new JPEGEncodeParam();
    lParam.setQuality(quality);
    try
    {
      JAI.create("filestore", lImage, new File(pDirectory, lTarget.getName()).getPath(), "jpeg", lParam);
    }
    finally
    {
      lSource.dispose();
      lImage.dispose();
    }
    return lTarget;
  }

  /**
   * Writes the preview of an image file into the directory; the same as convertFile.
   */
  public final File createPreview(File pSource, File pDirectory, double[] pSize) throws IOException
  {
    return convertFile(pSource, pDirectory, pSize);
  }

  /**
   * Copies a file unchanged.
   */
  public final void copyFile(File pSource, File pTarget) throws IOException
  {
    Files.copy(pSource.toPath(), pTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * @return the image scaled as the scale mode says
   */
  public final RenderedOp scale(RenderedOp pImage)
  {
    float lScaleX = 1f, lScaleY = 1f;
    if (scaleMode == SCALE_EXACT)
    {
      lScaleX = (float)width / pImage.getWidth();
      lScaleY = (float)height / pImage.getHeight();
    }
    else if (scaleMode == SCALE_FIT)
    {
      lScaleX = lScaleY = Math.min((float)width / pImage.getWidth(), (float)height / pImage.getHeight());
    }
    ParameterBlock lBlock = new ParameterBlock();
    lBlock.addSource(pImage);
    lBlock.add(lScaleX);
    lBlock.add(lScaleY);
    lBlock.add(0f);
    lBlock.add(0f);
    lBlock.add(Interpolation.getInstance(Interpolation.INTERP_BILINEAR));
    return JAI.create("scale", lBlock);
  }

  private static String suffix(File pFile)
  {
    String lName = pFile.getName();
    return lName.substring(lName.lastIndexOf('.') + 1);
  }
}
