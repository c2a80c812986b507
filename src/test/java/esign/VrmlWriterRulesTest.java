package esign;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import shout3d.core.Group;

/**
 * The rules of the VRML97 writer: an empty scene is the header alone; a named node written again
 * is a USE of its DEF.
 */
public class VrmlWriterRulesTest {

    private static String write(Described[] nodes) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes);
        new Vrml97Writer(null).writeNodes(nodes, out);
        out.flush();
        return bytes.toString().replace(System.lineSeparator(), "|");
    }

    @Test
    public void anEmptySceneIsTheHeaderAlone() {
        assertEquals("#VRML V2.0 utf8|", write(new Described[0]));
        assertEquals("#VRML V2.0 utf8|", write(null));
    }

    @Test
    public void aNamedNodeWrittenAgainIsUsed() {
        Group group = new Group();
        group.setDEFName("Room");
        Described room = FaceSetBase.createNode(group);
        assertEquals("#VRML V2.0 utf8|DEF Room Group|{|\tchildren [|\t]|}|USE Room|",
            write(new Described[] {room, FaceSetBase.createNode(group)}));
    }
}
