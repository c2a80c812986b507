package esign;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Icons read from image files, kept by file name so that renderers read each file once. The
 * renderers of pattern lists and trees share the global instance.
 */
public class IconCache {

    private static Logger logger = Logger.getLogger("esign.IconCache");

    private static IconCache instance;

    private HashMap icons = new HashMap();

    /**
     * @return the global icon cache
     */
    public static synchronized IconCache getInstance() {
        if (instance == null)
            instance = new IconCache();
        return instance;
    }

    /**
     * Returns the icon of an image file, relative to the working directory. A file that is
     * missing or can't be read gives null and is tried again on the next call.
     *
     * @param fileName image file name
     * @return the icon, or null
     */
    public synchronized ImageIcon getIcon(String fileName) {
        ImageIcon icon = (ImageIcon) icons.get(fileName);
        if (icon == null) {
            File file = new File(fileName);
            if (file.isFile()) {
                try {
                    BufferedImage image = ImageIO.read(file);
                    if (image != null) {
                        icon = new ImageIcon(image);
                        icons.put(fileName, icon);
                    }
                } catch (IOException e) {
                    logger.log(Level.WARNING, "cannot read icon " + file, e);
                }
            }
        }
        return icon;
    }
}
