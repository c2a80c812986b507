/*
 * Holds the two manifest attribute names, Archive-Type and Archive-Type-Version, used when tagging
 * archive manifests as InteriorCatalogJar does.
 */
package esign;

import java.util.jar.Attributes;

public final class ManifestKeys
{
    public static final Attributes.Name archiveType = new Attributes.Name("Archive-Type");

    public static final Attributes.Name archiveTypeVersion = new Attributes.Name("Archive-Type-Version");    
}
