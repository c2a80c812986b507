/*
 * Runs a texture database through one full cycle: load the shipped index, change it in memory,
 * save it to a temporary file and read it into a second database. Each check after the load
 * compares with the shipped count, so the test does not depend on how many textures are shipped.
 */
package com.belretra.assortment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The texture database job: load the shipped index, add, edit and delete a texture, save, load
 * again.
 */
public class TextureDatabaseJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Texture texture(String id, String wood, String length) {
        Texture texture = new Texture(id);
        texture.setProperty("Holzart", wood);
        texture.setProperty("Laenge", length);
        return texture;
    }

    @Test
    public void addEditDeleteSaveAndLoadAgain() throws Exception {
        TextureDatabase db = new TextureDatabase();
        db.load("textures/textures.xml");
        // The count of shipped textures; later checks expect it plus one.
        int shipped = db.textures.size();

        Texture oak = texture("oak", "Eiche", "500");
        Texture beech = texture("beech", "Buche", "400");
        assertTrue(db.addTexture(oak));
        assertTrue(db.addTexture(beech));
        // Adding the same texture a second time returns false and leaves the database as it was.
        assertFalse("a texture is added once", db.addTexture(oak));
        assertSame(oak, db.getTexture("oak"));

        oak.setProperty("Holzart", "Eiche geraeuchert");
        oak.owner = "retailer";
        db.updateTexture(oak);
        assertSame(oak, db.getTexture("oak"));

        assertTrue(db.removeTexture(beech));
        assertNull(db.getTexture("beech"));
        // oak and beech were added and beech was removed, which leaves one more than were shipped.
        assertEquals(shipped + 1, db.textures.size());

        File file = new File(folder.getRoot(), "textures.xml");
        db.save(file.getPath());
        TextureDatabase loaded = new TextureDatabase();
        loaded.load(file.getPath());

        Texture read = loaded.getTexture("oak");
        assertEquals(shipped + 1, loaded.textures.size());
        assertNull(loaded.getTexture("beech"));
        assertEquals("Eiche geraeuchert", read.getProperty("Holzart"));
        // The length was set as the text "500" and comes back from the load as the Integer 500.
        assertEquals("numerical columns are normalised on load", new Integer(500), read.getProperty("Laenge"));
        assertEquals("retailer", read.owner);
        // No file name was set in this test; the loaded texture still reports oak.gif.
        assertEquals("oak.gif", read.fileName);
        assertSame(loaded.findTreeFor(read), loaded.findTree(read.properties));
    }
}
