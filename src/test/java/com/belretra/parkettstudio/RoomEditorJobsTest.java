package com.belretra.parkettstudio;

import static org.junit.Assert.assertEquals;

import com.belretra.util.ChildJob;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The room editor's jobs in the Parkettstudio client, each run behind the licence check in a child
 * JVM (RoomEditorChild) in a folder with a copy of config/.
 */
public class RoomEditorJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File dir;

    @Before
    public void copyConfiguration() throws IOException {
        dir = folder.newFolder("app");
        new File(dir, "config").mkdir();
        for (File file : new File("config").listFiles()) {
            if (file.getName().startsWith("ParkettstudioClient.")) {
                Files.copy(file.toPath(), new File(dir, "config/" + file.getName()).toPath());
            }
        }
    }

    private Map<String, String> job(String name) throws Exception {
        return ChildJob.run(dir, new File(folder.getRoot(), "out.txt"), 0, RoomEditorChild.class.getName(), name).results;
    }

    @Test
    public void aNewProjectHoldsAnEmptyRoomDrawnInThe2DWindow() throws Exception {
        Map<String, String> results = job("new");
        assertEquals("0", results.get("empty"));
        assertEquals("true true", results.get("2d"));
        assertEquals("2 true", results.get("added"));
        assertEquals("0 false null", results.get("new"));
    }

    @Test
    public void addedDimensioningLineExpansionJointAndSnapAreUndoneAndRedoneOneByOne() throws Exception {
        Map<String, String> results = job("undo");
        assertEquals("Undo Snap dimensioning line: 2 false", results.get("undo0"));
        assertEquals("Undo Add expansion joint: 1 false", results.get("undo1"));
        assertEquals("Undo Add dimensioning line: 0 false", results.get("undo2"));
        assertEquals("2 true 1 2", results.get("redone"));
    }

    @Test
    public void theSelectionShowsInThePropertiesWindow() throws Exception {
        Map<String, String> results = job("select");
        assertEquals("true true", results.get("one"));
        assertEquals("MultiSelection 2", results.get("two"));
        assertEquals("true", results.get("left"));
    }
}
