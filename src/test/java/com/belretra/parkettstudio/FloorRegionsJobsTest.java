package com.belretra.parkettstudio;

import static org.junit.Assert.assertEquals;

import com.belretra.util.ChildJob;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The room editor's floor regions (U48) from the client's start: a floor with two regions, their
 * properties in the properties window, undo and redo, deleting a region, laying the whole floor
 * again and the accessory dialog. Each job runs behind the licence check in a child JVM
 * (FloorRegionsChild) in a folder with a copy of the client's config/, media/ and catalogue.
 */
public class FloorRegionsJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File dir;

    @Before
    public void copyProgramFiles() throws IOException {
        dir = folder.newFolder("app");
        for (String name : new String[] {"config", "media", "catalog.xml.gz"}) {
            try (Stream<Path> paths = Files.walk(Paths.get(name))) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    Files.copy(p, dir.toPath().resolve(p.toString()));
                }
            }
        }
    }

    private Map<String, String> job(String name) throws Exception {
        return ChildJob.run(dir, new File(folder.getRoot(), "out.txt"), 120, FloorRegionsChild.class.getName(), name).results;
    }

    @Test
    public void aFloorGetsTwoRegionsTheSecondCutOutOfTheFirstUndoneAndRedone() throws Exception {
        Map<String, String> results = job("add");
        assertEquals("[west 5, east 15] 3 false true false true", results.get("added"));
        assertEquals("[west 10] 2 false true false true", results.get("undone"));
        assertEquals("[west 5, east 15] 3 false true false true", results.get("redone"));
    }

    @Test
    public void aBooleanOfTwoSelectedRegionsChangesInThePropertiesWindowUndoneAndRedone() throws Exception {
        Map<String, String> results = job("properties");
        assertEquals("[west 5, east 15] 3 true false true false", results.get("changed"));
        assertEquals("[west 5, east 15] 3 false true false true", results.get("undone"));
        assertEquals("[west 5, east 15] 3 true false true false", results.get("redone"));
    }

    @Test
    public void aDeletedRegionComesBackByUndo() throws Exception {
        Map<String, String> results = job("delete");
        assertEquals("[east 15] 2 false true false true", results.get("deleted"));
        assertEquals("[east 15, west 5] 3 false true false true", results.get("undone"));
        assertEquals("[east 15] 2 false true false true", results.get("redone"));
    }

    @Test
    public void layingTheWholeFloorDeletesItsRegionsAsOneUndoStep() throws Exception {
        Map<String, String> results = job("default");
        assertEquals("[] 1 false true false true", results.get("default"));
        assertEquals("[east 15, west 5] 3 false true false true", results.get("undone"));
        assertEquals("[] 1 false true false true", results.get("redone"));
    }

    @Test
    public void accessoriesDraggedFromTheCatalogueAreLaidAlongTheChosenRegion() throws Exception {
        Map<String, String> results = job("accessories");
        assertEquals("2", results.get("tree"));
        assertEquals("[ACC-C01 0, ACC-C02 0] 0", results.get("accessories"));
    }

    @Test
    public void theProjectIsSavedAndOpenedAgainWithTheSameRoom() throws Exception {
        Map<String, String> results = job("save");
        assertEquals("0", results.get("new"));
        assertEquals("[Floor 1, FloorRegion 2, FloorRegion 3, ExpansionJoint 4, DimensioningLine 5] [west 5, east 15] 5 true true ACC-C01 4 2.0",
            results.get("opened"));
    }
}
