/*
 * Reads a VRML97 text into shout3d.core nodes in two passes. The constructor splits the whole text
 * into tokens: single brackets, quoted strings (kept with their opening quote, escapes dropped, no
 * closing quote) and other runs ending at whitespace, commas, brackets, quotes or #, with #
 * comments skipped. readScene then walks that list through the shared cursor next. readNode builds
 * each node by reflection from its type name and records DEF names so that a later USE returns the
 * same node. readField picks the field by name, and readValue parses by the field's generic type
 * argument. The cursor is never reset, so a second readScene returns an empty array.
 */
package shout3d;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shout3d.core.Background;
import shout3d.core.Field;
import shout3d.core.ImageTexture;
import shout3d.core.Node;

/**
 * Part of the stand-in for the Shout3D engine's applet (shout3d.Shout3DApplet), a
 * commercial 3D renderer that no registry serves: reads a VRML97 file of the form
 * esign.Vrml97Writer writes into nodes of the stand-in. Each node is a class of
 * shout3d.core named by its type, with the fields of its class (a background's
 * skyColor and backUrl are its color and texture), DEF and USE names, children
 * and nested nodes. Anything else fails the read.
 */
final class SceneReader {
    private final List tokens = new ArrayList();
    private final Map defs = new HashMap();
    private int next;

    /**
     * Reads the file's tokens.
     * @param url the file
     * @throws IOException where it can't be read or is no VRML97 file
     */
    SceneReader(URL url) throws IOException {
        String text;
        try (InputStream in = url.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!text.startsWith("#VRML V2.0")) throw new IOException("no VRML97 file: " + url);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int start = i;
            if (c == '#') {
                while (i < text.length() && text.charAt(i) != '\n') i++;
            } else if ("{}[]".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
            } else if (c == '"') {
                StringBuilder s = new StringBuilder("\"");
                for (i++; text.charAt(i) != '"'; i++) {
                    if (text.charAt(i) == '\\') i++;
                    s.append(text.charAt(i));
                }
                tokens.add(s.toString());
            } else if (!Character.isWhitespace(c) && c != ',') {
                while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && ",{}[]\"#".indexOf(text.charAt(i)) < 0) i++;
                tokens.add(text.substring(start, i--));
            }
        }
    }

    /**
     * @return the top nodes of the file
     * @throws Exception where the file holds what the stand-in can't read
     */
    Node[] readScene() throws Exception {
        List nodes = new ArrayList();
        while (next < tokens.size()) nodes.add(readNode());
        return (Node[]) nodes.toArray(new Node[nodes.size()]);
    }

    private String token() throws IOException {
        if (next >= tokens.size()) throw new IOException("unexpected end");
        return (String) tokens.get(next++);
    }

    private String peek() throws IOException {
        if (next >= tokens.size()) throw new IOException("unexpected end");
        return (String) tokens.get(next);
    }

    private Node readNode() throws Exception {
        String type = token();
        if (type.equals("NULL")) return null;
        if (type.equals("USE")) {
            Node used = (Node) defs.get(token());
            if (used == null) throw new IOException("USE of an undefined name");
            return used;
        }
        String name = null;
        if (type.equals("DEF")) {
            name = token();
            type = token();
        }
        Class c = Class.forName("shout3d.core." + type);
        if (!Node.class.isAssignableFrom(c)) throw new IOException("no node type: " + type);
        Node node = (Node) c.getDeclaredConstructor().newInstance();
        if (name != null) {
            node.setDEFName(name);
            defs.put(name, node);
        }
        if (!token().equals("{")) throw new IOException("{ expected after " + type);
        while (!peek().equals("}")) readField(node, token());
        next++;
        return node;
    }

    private void readField(Node node, String name) throws Exception {
        if (node instanceof Background && name.equals("backUrl")) {
            String[] urls = (String[]) readValue(String[].class);
            ImageTexture texture = urls.length == 0 ? null : new ImageTexture();
            if (texture != null) texture.url.setValue(urls);
            ((Background) node).texture.setValue(texture);
            return;
        }
        if (node instanceof Background && name.equals("skyColor")) name = "color";
        java.lang.reflect.Field member = node.getClass().getField(name);
        Type type = ((ParameterizedType) member.getGenericType()).getActualTypeArguments()[0];
        ((Field) member.get(node)).setValue(readValue(type));
    }

    private Object readValue(Type type) throws Exception {
        if (type == Node.class) return readNode();
        if (type == Boolean.class) return Boolean.valueOf(token().equals("TRUE"));
        if (type == Float.class) return Float.valueOf(token());
        if (type == Integer.class) return Integer.valueOf(token());
        if (type == String.class) return string(token());
        boolean list = peek().equals("[");
        if (list) next++;
        List values = new ArrayList();
        if (type == Node[].class) {
            while (list ? !peek().equals("]") : values.isEmpty()) values.add(readNode());
            if (list) next++;
            return values.contains(null) ? null : values.toArray(new Node[values.size()]);
        }
        while (next < tokens.size() && (list ? !peek().equals("]") : isValue(peek(), type))) {
            values.add(type == String[].class ? string(token()) : token());
        }
        if (list) token();
        if (type == String[].class) return values.toArray(new String[values.size()]);
        if (type == float[].class) {
            float[] floats = new float[values.size()];
            for (int i = 0; i < floats.length; i++) floats[i] = Float.parseFloat((String) values.get(i));
            return floats;
        }
        if (type == int[].class) {
            int[] ints = new int[values.size()];
            for (int i = 0; i < ints.length; i++) ints[i] = Integer.parseInt((String) values.get(i));
            return ints;
        }
        throw new IOException("no field type: " + type);
    }

    // whether the token is one more value of a list written without brackets
    private static boolean isValue(String token, Type type) {
        if (type == String[].class) return token.startsWith("\"");
        try {
            Double.parseDouble(token);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String string(String token) throws IOException {
        if (!token.startsWith("\"")) throw new IOException("string expected: " + token);
        return token.substring(1);
    }
}
