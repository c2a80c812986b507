/*
 * XStream converter that writes installable items and layout templates by name only, as an
 * "external" attribute, and resolves that name back to an object when reading. When the catalog or
 * the pattern manager is set, names are looked up there, and an unknown name logs a warning and
 * yields null. When they are null, lightweight objects holding just the name are built instead.
 * The no-argument constructor leaves every collaborator null, which gives this name-only mode for
 * both kinds.
 */
package esign;

import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.MessageResources;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public final class InstallableItemConverter implements Converter {
    public CatalogManager catalogManager;
    public TextureDatabase textureDatabase;
    public PatternManager patternManager;
    public MessageSink errorReporter;
    public MessageResources messages;

    public InstallableItemConverter() {
        this(null, null, null, null, null);
    }

    public InstallableItemConverter(CatalogManager catalogManager, TextureDatabase textureDatabase, PatternManager patternManager, MessageSink errorReporter, MessageResources messages) {
        this.catalogManager = catalogManager;
        this.textureDatabase = textureDatabase;
        this.patternManager = patternManager;
        this.errorReporter = errorReporter;
        this.messages = messages;
    }

    public final boolean canConvert(Class type) {
        return LayoutTemplate.class.isAssignableFrom(type) || InstallableItem.class.isAssignableFrom(type);
    }

    /**
     * A source of neither type writes no attribute.
     */
    public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (source instanceof InstallableItem) {
            InstallableItem item = (InstallableItem) source;
            writer.addAttribute("external", item.getName());
        } else if (source instanceof LayoutTemplate) {
            LayoutTemplate template = (LayoutTemplate) source;
            writer.addAttribute("external", template.typeName);
        }

    }

    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        String itemName = reader.getAttribute("external");
        // The required type picks the branch: any type that is not an InstallableItem is handled
        // as a LayoutTemplate.
        if (InstallableItem.class.isAssignableFrom(context.getRequiredType())) {
            // When a catalog is set, messages, errorReporter and textureDatabase must also be set,
            // because the missing-item and texture paths use them.
            if (this.catalogManager == null) {
            	return new ItemSnapshot(itemName);
            } else {
                ProductCollection productList = this.catalogManager.productList;
                ProductItem item = (ProductItem) productList.get(new Identifier(itemName));
                if (item == null) {
                    String msgKey = "ParkettstudioClient.missing.item";
                    String msgBody = this.messages.getMessage(msgKey, itemName);
                    this.errorReporter.logWarning(msgBody);
                    return null;
                } else {
                    // The "texture" property must hold a String id; an item without it gets a null
                    // texture.
                    Object extractedTextureId = item.getProperty("texture");
                    Texture texture = null;
                    if (extractedTextureId != null) {
                        texture = this.textureDatabase.getTexture((String) extractedTextureId);
                    }

                    AlignedItem placedItem = new AlignedItem(item, texture, this.textureDatabase);
                    return placedItem;
                }
            }
        } else {
            LayoutTemplate template;
            if (this.patternManager != null) {
                template = this.patternManager.findPattern(itemName);
                if (template == null) {
                    String msgKey = "ParkettstudioClient.missing.patternDefinition";
                    String msgBody = this.messages.getMessage(msgKey, itemName);
                    this.errorReporter.logWarning(msgBody);
                    return null;
                }
            } else {
                // Without a pattern manager, the new template carries only the stored name in
                // typeName, which marshal writes back out, so the name survives a read and write
                // round trip.
                template = new LayoutTemplate();
                template.typeName = itemName;
            }

            return template;
        }
    }
}
