/*
 * Writes an interior catalog archive whose manifest is tagged with archive type interior, version
 * 1.0. writeInteriorCatalog copies one catalog item into a fresh InteriorManager and collects
 * every image name its products and categories reference. It adds those image files under
 * gallery/, then appends the copied catalog serialized as interiorcatalog.xml. The XML entry is
 * written only when adding the image files succeeds, and that success flag is what the method
 * returns.
 */
package esign;

import com.belretra.util.MessageResources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.jar.Manifest;

public final class InteriorCatalogJar 
    extends JarArchiveWriter 
{
    public InteriorCatalogJar(File file) throws IOException {
        super(file);
    }

    @Override
    public final Manifest createManifest() {         
        Manifest manifest = super.createManifest();        
        manifest.getMainAttributes().put(ManifestKeys.archiveType, "interior");        
        manifest.getMainAttributes().put(ManifestKeys.archiveTypeVersion, "1.0");        
        return manifest;
    }

    public final boolean writeInteriorCatalog(PropertySink props, LogSink log, MessageResources mr, InteriorManager interiorManager, CatalogItem item) throws IOException {
        
        // The export is built in a new manager that shares only the converter with
        // interiorManager; default categories are ensured before copyItem runs.
        InteriorManager manager = new InteriorManager();
        
        manager.converter = interiorManager.converter;
        manager.ensureDefaultCategories();
     
        interiorManager.copyItem(manager, item, new Identifier("interior"), false);

        CatalogManager catalog = manager.store;
        // A LinkedHashSet drops repeated image names, for example one image used by both a product
        // and a category, while keeping first-seen order.
        LinkedHashSet files = new LinkedHashSet();        
        ProductCollection itemSource;
        int productCount;
        if ((productCount = (itemSource = catalog.productList).size()) > 0) {
            // Keys are requested from 0 to size - 1, so three products ask for keysInRange(0, 2);
            // the size check above keeps an empty list from passing -1.
            Identifier[] allKeys = itemSource.keysInRange(0, productCount - 1); 
            for (int i = 0; i < allKeys.length; i++) {             
                NumericValue numericValue; 
                // Both image slots 0 and 1 of each product are collected; null or empty names are
                // skipped.
                String alias = (numericValue = itemSource.get(allKeys[i])).getImage(0);                               
                if (alias != null && alias.length() > 0)                
                    files.add(alias);                
                alias = numericValue.getImage(1);  
                
                if (alias != null && alias.length() > 0)                
                    files.add(alias);                
            }
        }
        
        CategoryHierarchy model;
        int categoryCount;
        if ((categoryCount = (model = catalog.model).size()) > 0) {
            Identifier[] allKeys = model.keysInRange(0, categoryCount - 1); 
            for (int i = 0; i < allKeys.length; i++) {                
                TreeNode4 category = model.get(allKeys[i]);                               
                // Categories contribute their two image slots under the same null-or-empty rule as
                // products.
                String alias = category.getImage(0);                               
                if (alias != null && alias.length() > 0)                
                    files.add(alias);                
                alias = category.getImage(1); 
                
                if (alias != null && alias.length() > 0)                
                    files.add(alias);                
            }
        }
        
        String[] filePaths = new String[files.size()];
        
        int index = 0;        
        Iterator iter = files.iterator(); 
        while (iter.hasNext()) {            
            // Each name is prefixed with the gallery folder, so an image named sofa.png becomes
            // gallery/sofa.png.
            filePaths[index] = "gallery" + '/' + (String)iter.next(); 
            index++;
        }
        
        boolean added;    
        if (added = addFiles(props, log, mr, filePaths)) {             
            // The catalog is serialized into memory first and then handed to addStream as a byte
            // stream; 1024 is only the initial buffer size, which grows as needed.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024); 
            catalog.saveToStream(manager.createXStream(), outputStream);    
            addStream(log, mr, new ByteArrayInputStream(outputStream.toByteArray()), "interiorcatalog.xml");
        }
        return added;
    }
}
