package com.belretra.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * An XStream converter for SimpleDocument instances handling a list of document versions
 * and a factory to create an instance of the appropriate document version.
 */
public class DocumentConverter implements Converter {
    /** An xstream reference to map aliases independently of the 
     * version of the document in use. */
    public XStream xstream;

    /** Available XML document profiles. Sorted in order of version number. */
    public ArrayList profiles = new ArrayList();

    public static Logger logger = Logger.getLogger("com.belretra.xml.DocumentConverter");

    /**
     * activateProfile sets this flag, and setXStream clears it when a different XStream instance
     * is supplied.
     */
    public boolean profileActivated = false;

    /**
     * Create a DocumentConverter. The XStream object referenced here is used
     * to dynamically map aliases independently of the version of the document.
     * @param xstream xstream instance
     */
    public DocumentConverter(XStream xstream) {
        this.xstream = xstream;
    }

    /**
     * Set the xstream instance to use. If the instance differs from the
     * current one, the profile activation flag is reset.
     * @param xstream instance
     */
    final public void setXStream(XStream xstream) {
        // This is an identity comparison. Passing the same instance again keeps the flag as it is.
        if (xstream != this.xstream) {
            this.xstream = xstream;
            profileActivated = false;
        }
    }

    /**
     * Indicate whether this converter handles instances of the 
     * supplied type.
     * @param type the type to check
     * @return true if the specified type can be handled by this converter
     */
    final public boolean canConvert(Class type) {
        return SimpleDocument.class.isAssignableFrom(type);
    }

    /**
     * Serialize the SimpleDocument object into XML. This is done by selecting the
     * appropriate document version and adding a version attribute.
     */
    final public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        SimpleDocument doc = (SimpleDocument) obj;
        Profile ver;
        // A document without a version is written with the newest registered profile.
        if (doc.version == null) {
            ver = getLastProfile();
        } else {
            ver = findProfile(doc.version);
        }
        // The range is passed along so callers can use isTooOld or isTooNew. min and max are null
        // when no profile is registered.
        if (ver == null) {
            // no profile found to marshal this document
            Profile min = getFirstProfile();
            Profile max = getLastProfile();
            throw new DocumentVersionException("no profile found", 
                doc.version,
                min != null ? min.version : null,
                max != null ? max.version : null);
        }
        // Aliases and converters must be registered before the content is converted, so nodes get
        // this profile's names.
        activateProfile(ver);
        // The version attribute is added before any content is converted, because attributes must
        // precede child nodes on the writer.
        writer.addAttribute("version", ver.version.value);
        // A document with empty content is written with only the version attribute.
        if (doc.content.size() != 0) {
            context.convertAnother(doc.content);
        }
    }

    /**
     * Deserialize the SimpleDocument object, creating a SimpleDocument and
     * adding elements from the XML document.
     */
    final public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        String str = reader.getAttribute("version");
        Version docversion = new Version(str);
        SimpleDocument doc = new SimpleDocument(docversion);
        Profile ver = findProfile(docversion);
        if (ver != null) {
            // The profile must be active before reading children, so that realClass resolves this
            // version's aliases.
            activateProfile(ver);
        } else {
            Profile min = getFirstProfile();
            Profile max = getLastProfile();
            throw new DocumentVersionException("no profile found for version " + docversion.value,
                docversion, 
                min != null ? min.version : null, 
                max != null ? max.version : null);
        }
        Mapper mapper = xstream.getMapper();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // A failing child is logged and dropped. The document keeps all the children that did
            // convert.
            try {
                Object o = context.convertAnother(null, mapper.realClass(reader.getNodeName()));
                doc.addContent(o);
            } catch (Exception e) {
                // couldn't convert the node, simply log the fact and skip it
                logger.info("Cannot convert node <" + reader.getNodeName() + ">, reason: " + e);
            }
            // This runs after a failure too, keeping the reader's moveDown/moveUp calls paired.
            reader.moveUp();
        }

        return doc;
    }

    /**
     * Add a profile to the collection of known profiles. Profiles are maintained in
     * order of XML version number.
     * @param newProfile profile to add
     */
    final public void addProfile(Profile newProfile) {
        // Insert the profile to maintain the list of profiles in order
        // of version number.
        Version newVersion = newProfile.version;
        // Walks back from the end while the new version is lower. Equal versions go after existing
        // ones. For example, adding 1.5 to [1.0, 2.0] gives index 1.
        int index = profiles.size();
        while (index > 0) {
            Profile existingProfile = (Profile) profiles.get(index - 1);
            if (newVersion.compareTo(existingProfile.version) < 0) {
                index--;
            } else {
                break;
            }
        }
        profiles.add(index, newProfile);
    }

    /**
     * Return the first available profile, if any.
     */
    final public Profile getFirstProfile() {
        if (profiles.size() > 0) {
            return (Profile) profiles.get(0);
        } else {
            return (Profile) null;
        }
    }

    /**
     * Find the last profile whose version matches a given version. The search
     * stops at the first profile with a higher version, so the list of
     * available versions is expected to be ordered.
     * @param version version to find
     * @return profile instance
     */
    final public Profile findProfile(Version version) {
        Profile profile = null;
        for (int i = 0; i < profiles.size(); i++) {
            Profile p = (Profile) profiles.get(i);
            Version v = p.version;
            // Each later match overwrites the earlier one, so the last matching profile in list
            // order wins.
            if (version.matches(v)) {
                // potential match, but may later be replaced by another one
                // matching better
                profile = p;
            } else {
                // The early exit relies on the ascending order that addProfile maintains.
                if (version.compareTo(v) < 0) {
                    // won't match
                    break;
                }
            }
        }
        return profile;
    }

    /**
     * Return the last available profile, if any.
     */
    final public Profile getLastProfile() {
        if (profiles.size() > 0) {
            return (Profile) profiles.get(profiles.size() - 1);
        } else {
            return (Profile) null;
        }
    }

    /**
     * Make a version active by executing aliases and registering converters. 
     * A warning is logged if a profile has been activated before.
     * @param profile profile to activate
     */
    final public void activateProfile(Profile profile) {
        // Repeated activation only logs a warning; the aliases and converters are still applied
        // again.
        if (profileActivated) {
            logger.warning("A profile has already been activated in the XStream instance.");
        } else {
            profileActivated = true;
        }
        
        // Add aliases
        ArrayList aliases = profile.aliases;
        for (int i = 0; i < aliases.size(); i++) {
            Object[] alias = (Object[]) aliases.get(i);
            // A two-element entry is (name, class). Any other length is read as (name, class,
            // default implementation class).
            if (alias.length == 2) {
                xstream.alias((String) alias[0], (Class) alias[1]);
            } else {
                xstream.alias((String) alias[0], (Class) alias[1], (Class) alias[2]);
            }
        }
        // Add converters
        ArrayList converters = profile.converters;
        for (int i = 0; i < converters.size(); i++) {
            Converter converter = (Converter) converters.get(i);
            this.xstream.registerConverter(converter);
            // The converter is registered before it receives the XStream reference.
            if (converter instanceof AbstractConverter) {
                ((AbstractConverter) converter).setXStream(this.xstream);
            }
        }
    }

    /**
     * A version of the documents that {@link DocumentConverter} reads and writes: the XML names of
     * the classes in that version and the converters that read and write them.
     */
    public static class Profile {
        /** The version of the profile. */
        public Version version;

        /** The aliases: each an Object[] of name and class, or of name, class and default implementation. */
        public ArrayList aliases = new ArrayList();

        /** The XStream converters of the version. */
        public ArrayList converters = new ArrayList();

        /**
         * Creates a profile without aliases and converters.
         * @param version the version, e.g. "4.0"
         */
        public Profile(String version) {
            this.version = new Version(version);
        }

        /**
         * Names a class in this version.
         * @param name the XML name
         * @param type the class
         */
        public void addAlias(String name, Class type) {
            aliases.add(new Object[] {name, type});
        }

        /**
         * Adds a converter of this version.
         * @param converter the converter
         */
        public void addConverter(Converter converter) {
            converters.add(converter);
        }
    }

}
