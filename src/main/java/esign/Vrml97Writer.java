/*
 * Writes the scene graph of an X3DBrowser as VRML97 text. writeToPath opens a file or URL stream,
 * write takes the browser's root nodes, and writeNode prints each node with its DEF name and
 * braces. writeFields picks a per-type method by the node's description string; that method casts
 * the node and prints named fields, calling writeNode again for child nodes. A named node met
 * again prints as USE through a table shared for one document. The indent string is instance state
 * that indentIn and indentOut change around each node body.
 */
package esign;

import com.belretra.util.Log;
import com.belretra.util.Utilities;
import com.belretra.x3d.NavigationInfo;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public final class Vrml97Writer {

/**
 * When false, updateIndent leaves indent empty at every level.
 */
public boolean			indenting		= true;
/**
 * Nesting depth, raised and lowered by writeNode around each node body.
 */
public int			indentLevel		= 0;
public X3DBrowser		browser;
/**
 * Cached tab string for indentLevel, prefixed to each field line.
 */
public String			indent			= "";

public				Vrml97Writer(X3DBrowser browser)
{ this.browser = browser; }

public final void		indentIn()
{ indentLevel++; updateIndent(); }

public final void		indentOut()
{ indentLevel--; updateIndent(); }

public final void		updateIndent()
{
	// Rebuilt from scratch each time; a level of zero or below leaves it empty, and level 3 gives
	// three tabs.
	indent = "";

	if (indenting)
	{ for (int t = 0; t < indentLevel; t++) indent += "\t";
	}
}

public final void			writeToPath(String path)
{
	// Any exception while opening or writing, including a malformed URL, is logged and not thrown
	// to the caller.
	try
	{
		OutputStream		outputStream = null;

		// A path that is not a URL is resolved to an absolute file path and written as a local
		// file.
		if (!Utilities.isUrl(path))
		{
			outputStream =
			  new FileOutputStream(Utilities.getAbsolutePath(path));
		}
		else
		{
			URL	url = new URL(path);
			URLConnection	connection = url.openConnection();
			// Output must be enabled before getOutputStream is called; HTTP connections refuse the
			// stream otherwise.
			connection.setDoOutput(true);
			outputStream =
			connection.getOutputStream();
		}

		BufferedOutputStream	out = new BufferedOutputStream(outputStream);

		PrintStream		fileOut = new PrintStream(out);

		try
		{
			write(fileOut);
			// PrintStream does not throw on I/O failures, so errors during write are only seen
			// through checkError.
			if (fileOut.checkError()) Log.e("error writing " + path);
		}
		finally
		{
		// Closing also flushes the buffered stream, so the file content is complete only after
		// this.
		fileOut.close();
		}
	}
	catch (Exception ex)
	{ Log.e("error writing " + path); Log.debug(ex); }
}

public final void			write(PrintStream out)
{
	writeNodes(browser.getRootNodes(),out);
}

public final void			writeNodes(Described[] nodes,PrintStream out)
{
	// The VRML97 header line begins every document, even when there are no nodes.
	out.println("#VRML V2.0 utf8");

	// Maps DEF names to nodes for this document only; each call starts with an empty table, so USE
	// never refers to a node from an earlier write.
	Hashtable	written_nodes = new Hashtable();

	if (nodes != null)
	for (int t = 0; t < nodes.length; t++)
	{
		writeNode(nodes[t],out,written_nodes);
	}
}

public final void			writeNode(Described node,PrintStream out,Hashtable written_nodes)
{
	if (node == null) return;

	String	def_string = node.getName();

	// Nodes with a null name are written in full at each place they occur.
	if (def_string != null)
	{
		Described	donor = (Described)written_nodes.get(def_string);

		// A name is reused only for the same node. A different node with the same name gets a new
		// DEF, and it replaces the earlier node in the table.
		if (donor != null && donor.equals(node)) // Occurrence of USE
		{
			out.println("USE " + def_string);
			return;
		}

		// DEF and the name share a line with the type name printed next.
		out.print("DEF " + def_string + " ");

		written_nodes.put(def_string,node);
	}

	// The description is the VRML type name, and writeFields uses the same string to choose the
	// field writer.
	out.println(node.getDescription());
	out.println(indent + "{");
	    // Fields, and any child nodes written through them, are indented one level deeper than the
	    // braces.
	    indentIn();
		writeFields(node,out,written_nodes);
	    indentOut();
	out.println(indent + "}");
}

public final void			writeFields(Described node,PrintStream out,Hashtable written_nodes)
{
	String	tn = node.getDescription();

	// Each field writer below casts the node to the interface it reads, so the description must
	// match the node's actual type or the cast fails.
	if (tn.equals("Appearance"))
		{ writeAppearance(node,out,written_nodes); return; }
	if (tn.equals("Background"))
		{ writeBackground(node,out,written_nodes); return; }
	if (tn.equals("Coordinate"))
		{ writeCoordinate(node,out,written_nodes); return; }
	if (tn.equals("DirectionalLight"))
		{ writeDirectionalLight(node,out,written_nodes); return; }
	if (tn.equals("Group"))
		{ writeGroup(node,out,written_nodes); return; }
	if (tn.equals("ImageTexture"))
		{ writeImageTexture(node,out,written_nodes); return; }
	if (tn.equals("IndexedFaceSet"))
		{ writeIndexedFaceSet(node,out,written_nodes); return; }
	if (tn.equals("IndexedLineSet"))
		{ writeIndexedLineSet(node,out,written_nodes); return; }
	if (tn.equals("Material"))
		{ writeMaterial(node,out,written_nodes); return; }
	if (tn.equals("NavigationInfo"))
		{ writeNavigationInfo(node,out,written_nodes); return; }
	if (tn.equals("Shape"))
		{ writeShape(node,out,written_nodes); return; }
	if (tn.equals("Switch"))
		{ writeSwitch(node,out,written_nodes); return; }
	if (tn.equals("TextureCoordinate"))
		{ writeTextureCoordinate(node,out,written_nodes); return; }
	if (tn.equals("TouchSensor"))
		{ writeTouchSensor(node,out,written_nodes); return; }
	if (tn.equals("Transform"))
		{ writeTransform(node,out,written_nodes); return; }
	if (tn.equals("Viewpoint"))
		{ writeViewpoint(node,out,written_nodes); return; }

	// An unknown type is only logged; its braces are still written, with an empty body.
	Log.e("Can't write fields for X3DNode, type '" + tn + "' is unkown");
}

public final void			writeAppearance(Described node,PrintStream out,Hashtable written_nodes)
{
	Editor	n = (Editor)node;

	// material comes from getState() and texture from getSubject(); null prints NULL.
	out.print(indent + "material "); writeNullableNode(n.getState(),out,written_nodes);
	out.println();
	out.print(indent + "texture "); writeNullableNode(n.getSubject(),out,written_nodes);
	out.println();
}

public final void			writeBackground(Described node,PrintStream out,Hashtable written_nodes)
{
	ColoredItem	n = (ColoredItem)node;

	out.print(indent + "backUrl ");
	// A single URL, or an empty list when there is none.
	writeStringArray(n.getBackUrl() != null ? new String[] { n.getBackUrl() }
				    : (String[])null,out,written_nodes);
	out.println();
	out.print(indent + "skyColor ");
	writeColor(n.getColor(),out,written_nodes);
	out.println();
}

public final void			writeCoordinate(Described node,PrintStream out,Hashtable written_nodes)
{
	FloatVector	n = (FloatVector)node;

	out.print(indent + "point ");
	writeVector3Array(n.getPoints(),out,written_nodes);
	out.println();
}

public final void			writeDirectionalLight(Described node,PrintStream out,Hashtable written_nodes)
{
	// direction is read from getStartAnchor(), intensity from getOpacity() and on from
	// isEnabled().
	ShapeConnectionOwner	n = (ShapeConnectionOwner)node;

	out.print(indent + "color ");
	writeColor(n.getColor(),out,written_nodes);
	out.println();
	out.print(indent + "direction ");
	writeVector3(n.getStartAnchor(),out,written_nodes);
	out.println();
	out.print(indent + "intensity ");
	out.print(n.getOpacity());
	out.println();
	out.print(indent + "on ");
	writeBoolean(n.isEnabled(),out,written_nodes);
	out.println();
}

public final void			writeGroup(Described node,PrintStream out,Hashtable written_nodes)
{
	GroupNode3	n = (GroupNode3)node;

	out.print(indent + "children ");
	writeNodeArray(n.getChildren(),out,written_nodes);
	out.println();
}

public final void			writeImageTexture(Described node,PrintStream out,Hashtable written_nodes)
{
	ImageTextureNode2	n = (ImageTextureNode2)node;

	out.print(indent + "url ");
	writeStringArray(n.getUrl() != null ? new String[] { n.getUrl() }
				    : (String[])null,out,written_nodes);
	out.println();
}

public final void			writeIndexedFaceSet(Described node,PrintStream out,Hashtable written_nodes)
{
	// VRML fields map to accessors as they stand: texCoord from getFill(), ccw from isSelected(),
	// creaseAngle from getOpacity(), solid from isVisible() and texCoordIndex from
	// getDashPattern().
	Drawable	n = (Drawable)node;

	out.print(indent + "coord ");
	writeNullableNode(n.getShape(),out,written_nodes);
	out.println();
	out.print(indent + "texCoord ");
	writeNullableNode(n.getFill(),out,written_nodes);
	out.println();
	out.print(indent + "ccw ");
	writeBoolean(n.isSelected(),out,written_nodes);
	out.println();
	out.print(indent + "coordIndex ");
	writeIntArray(n.getIndices(),out,written_nodes);
	out.println();
	out.print(indent + "creaseAngle ");
	out.print(n.getOpacity());
	out.println();
	out.print(indent + "solid ");
	writeBoolean(n.isVisible(),out,written_nodes);
	out.println();
	out.print(indent + "texCoordIndex ");
	writeIntArray(n.getDashPattern(),out,written_nodes);
	out.println();
}

public final void			writeIndexedLineSet(Described node,PrintStream out,Hashtable written_nodes)
{
	ShapeHolder	n = (ShapeHolder)node;

	out.print(indent + "coord ");
	writeNullableNode(n.getShape(),out,written_nodes);
	out.println();
	out.print(indent + "coordIndex ");
	writeIntArray(n.getIndices(),out,written_nodes);
	out.println();
}

public final void			writeMaterial(Described node,PrintStream out,Hashtable written_nodes)
{
	ColoredObject	n = (ColoredObject)node;

	out.print(indent + "diffuseColor ");
	writeColor(n.getColor(),out,written_nodes);
	out.println();
	out.print(indent + "emissiveColor ");
	writeColor(n.getSecondaryColor(),out,written_nodes);
	out.println();
	out.print(indent + "transparency ");
	// getAlpha() is printed as transparency without conversion.
	out.print(n.getAlpha());
	out.println();
}

public final void			writeNavigationInfo(Described node,PrintStream out,Hashtable written_nodes)
{
	NavigationInfo	n = (NavigationInfo)node;

	out.print(indent + "headlight ");
	// headlight is taken from isAnimated().
	writeBoolean(n.isAnimated(),out,written_nodes);
	out.println();
}

public final void			writeShape(Described node,PrintStream out,Hashtable written_nodes)
{
	SceneHolder	n = (SceneHolder)node;

	out.print(indent + "appearance ");
	writeNullableNode(n.getTile(),out,written_nodes);
	out.println();
	out.print(indent + "geometry ");
	writeNullableNode(n.getModel(),out,written_nodes);
	out.println();
}

public final void			writeSwitch(Described node,PrintStream out,Hashtable written_nodes)
{
	SwitchNode	n = (SwitchNode)node;

	out.print(indent + "whichChoice ");
	// whichChoice is the page index as an int, printed before the choice list it indexes.
	out.print(n.getPageIndex());
	out.println();
	out.print(indent + "choice ");
	writeNodeArray(n.getPages(),out,written_nodes);
	out.println();
}

public final void			writeTextureCoordinate(Described node,PrintStream out,Hashtable written_nodes)
{
	TexCoords	n = (TexCoords)node;

	out.print(indent + "point ");
	writeVector2Array(n.getPoints(),out,written_nodes);
	out.println();
}

public final void			writeTouchSensor(Described node,PrintStream out,Hashtable written_nodes)
{
	Selectable	n = (Selectable)node;

	out.print(indent + "enabled ");
	writeBoolean(n.isSelectable(),out,written_nodes);
	out.println();
}

public final void			writeTransform(Described node,PrintStream out,Hashtable written_nodes)
{
	Transform	n = (Transform)node;

	out.print(indent + "center ");
	writeVector3(n.getCenter(),out,written_nodes);
	out.println();
	out.print(indent + "rotation ");
	writeRotation(n.getRotation(),out,written_nodes);
	out.println();
	out.print(indent + "scale ");
	writeVector3(n.getScale(),out,written_nodes);
	out.println();
	out.print(indent + "scaleOrientation ");
	writeRotation(n.getScaleOrientation(),out,written_nodes);
	out.println();
	out.print(indent + "translation ");
	writeVector3(n.getTranslation(),out,written_nodes);
	out.println();
	out.print(indent + "children ");
	writeNodeArray(n.getChildren(),out,written_nodes);
	out.println();
}

public final void			writeViewpoint(Described node,PrintStream out,Hashtable written_nodes)
{
	// fieldOfView comes from getSize(), orientation from getColorInfo(), position from
	// getFontInfo() and description from getStyleName(), quoted without escaping.
	TextStyleable	n = (TextStyleable)node;

	out.print(indent + "fieldOfView ");
	out.print(n.getSize());
	out.println();
	out.print(indent + "orientation ");
	writeRotation(n.getColorInfo(),out,written_nodes);
	out.println();
	out.print(indent + "position ");
	writeVector3(n.getFontInfo(),out,written_nodes);
	out.println();
	out.print(indent + "description ");
	out.print("\"" + n.getStyleName() + "\"");
	out.println();
}

// Utilities.

public final void		writeBoolean(boolean value,PrintStream out,Hashtable written_nodes)
{ out.print(value ? "TRUE" : "FALSE"); }

/**
 * Scales each channel from 0 to 255 into 0 to 1: red 255 gives 1.0 and 128 gives about 0.502.
 * Alpha is not written.
 */
public final void		writeColor(Color color,PrintStream out,Hashtable written_nodes)
{
// remove opacity
	float r = (float)(((double)color.getRed()) / 255.0);
	float g = (float)(((double)color.getGreen()) / 255.0);
	float b = (float)(((double)color.getBlue()) / 255.0);
	out.print(r + " " + g + " " + b);
}

public final void		writeNullableNode(Described node,PrintStream out,Hashtable written_nodes)
{
	// A missing child node is written as the VRML keyword NULL.
	if (node == null) { out.println("NULL"); return; }

	writeNode(node,out,written_nodes);
}

public final void		writeRotation(Vector4f value,PrintStream out,Hashtable written_nodes)
{ out.print(value.xValue + " " + value.yValue + " " + value.zValue + " " + value.alpha); }

public final void		writeVector3(Vector3 value,PrintStream out,Hashtable written_nodes)
{ out.print(value.xValue + " " + value.yValue + " " + value.zValue); }

public final void		writeIntArray(int[] value,PrintStream out,Hashtable written_nodes)
{
	// A single element is printed bare without brackets: {7} gives " 7", {1, 2} gives "[ 1 2 ]",
	// and null or empty gives "[ ]".
	int	len = value == null ? 0 : value.length;

	if (len != 1) out.print("[");

	for (int t = 0; t < len; t++) out.print(" " + value[t]);

	if (len != 1) out.print(" ]");
}

public final void		writeNodeArray(Described[] value,PrintStream out,Hashtable written_nodes)
{
	int	len = value == null ? 0 : value.length;

	// A single node is written inline with no brackets or indent; other counts, including zero,
	// open a bracketed list on a new line.
	if (len != 1) out.println("[");

	for (int t = 0; t < len; t++)
	{
		if (len != 1) out.print(indent);

		writeNode(value[t],out,written_nodes);
	}

	if (len != 1) out.print(indent + "]");
}

public final void		writeStringArray(String[] value,PrintStream out,Hashtable written_nodes)
{
	// Follows the same one-element rule as writeIntArray, with each element wrapped in double
	// quotes.
	int	len = value == null ? 0 : value.length;

	if (len != 1) out.print("[");

	for (int t = 0; t < len; t++)
	{
		out.print(" ");
		out.print("\"" + value[t] + "\"");
	}

	if (len != 1) out.print(" ]");
}

public final void		writeVector2Array(float[] value,PrintStream out,Hashtable written_nodes)
{
	// Counts whole pairs, so an odd trailing float is skipped. {0, 0, 1, 1} gives "[ 0.0 0.0, 1.0
	// 1.0, ]", and {0.5, 1} gives "0.5 1.0 " without brackets.
	int	len = value == null ? 0 : value.length / 2;

	String del = " ";

	if (len != 1) { del = ", "; out.print("[ "); }

	for (int t = 0, q = 0; t < len; t++, q += 2)
		out.print(value[q + 0] + " " + value[q + 1] + del);

	if (len != 1) out.print("]");
}

public final void		writeVector3Array(float[] value,PrintStream out,Hashtable written_nodes)
{
	// Counts whole triples, using the same bracket and delimiter rule as writeVector2Array;
	// leftover floats beyond a multiple of three are skipped.
	int	len = value == null ? 0 : value.length / 3;

	String del = " ";

	if (len != 1) { del = ", "; out.print("[ "); }

	for (int t = 0, q = 0; t < len; t++, q += 3)
		out.print(value[q + 0] + " " + value[q + 1] + " " + value[q + 2] + del);

	if (len != 1) out.print("]");
}

// Wrappers.

public static final void		save(X3DBrowser browser,String path)
{ new Vrml97Writer(browser).writeToPath(path); }


//-------------------------------------------------------------------------
}//class Vrml97Writer
