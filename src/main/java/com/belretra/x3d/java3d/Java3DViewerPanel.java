/*
 * Displays VRML97 scenes in an AWT panel through Java 3D. initCanvas builds the on-screen and
 * offscreen canvases, the viewing platform, the lights and the loader. loadFile or loadScene then
 * parses a URL into a new BranchGroup, and activateScene attaches it to the locale. The state
 * field orders these steps, and a reload detaches the previous root first. DEF names live in a
 * shared table kept recursively by registerNode and unregisterNode, and three binding stacks hold
 * Viewpoint, Background and NavigationInfo nodes whose tops drive the camera, background branch,
 * lights and clip distances.
 */
package com.belretra.x3d.java3d;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.Utilities;
import com.sun.j3d.loaders.IncorrectFormatException;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.vrml97.VrmlLoader;
import com.sun.j3d.loaders.vrml97.VrmlScene;
import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.Field;
import com.sun.j3d.loaders.vrml97.impl.FieldArrayList;
import com.sun.j3d.loaders.vrml97.impl.MFFloat;
import com.sun.j3d.loaders.vrml97.impl.MFNode;
import com.sun.j3d.loaders.vrml97.impl.SFBool;
import com.sun.j3d.loaders.vrml97.impl.SFFloat;
import com.sun.j3d.loaders.vrml97.impl.SFNode;
import com.sun.j3d.loaders.vrml97.impl.Scene;
import com.sun.j3d.loaders.vrml97.impl.TextureLoader;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Locale;
import javax.media.j3d.Node;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Screen3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public class Java3DViewerPanel extends Panel {

	/**
	 * Holds the file part of the last loaded URL; a non-null value tells the next loadScene that
	 * an attached scene must be replaced.
	 */
	private String sourcePath = null;

	/**
	 * Maps each DEF name to one BaseNode, or to an ArrayList of BaseNodes when several registered
	 * nodes share the name; loadScene must set it before registerNode, unregisterNode or
	 * findNodeByDefName run.
	 */
	private Hashtable defNodes;
	/**
	 * Together with loadedViewpoints, holds parse results between parseNodes and loadScene, which
	 * copies them into defNodes and viewpoints; loadNodes clears them so its parses leave the live
	 * tables untouched.
	 */
	private Hashtable loadedDefNodes;

	private Java3DBrowser browser;

	/**
	 * Each stack's top element is the bound node, and updateBindings applies it.
	 */
	public Stack viewpointStack = new Stack();
	public Stack navigationInfoStack = new Stack();
	public Stack backgroundStack = new Stack();

	private Vector viewpoints;
	private Vector loadedViewpoints;

	public Locale locale;

	public Canvas3D canvas;
	public OffScreenCanvas offScreenCanvas;

	public View view;

	public BaseNode[] rootNodes;
	public BranchGroup sceneRoot;

	/**
	 * initCanvas replaces this with the viewing platform's transform, so setViewpointTransform
	 * only moves the camera once initCanvas has run.
	 */
	public TransformGroup viewPlatformTransform = new TransformGroup();

	/**
	 * Current background branch; setUserBranch detaches it before adding a new one.
	 */
	private BranchGroup userBranch;

	private AmbientLight ambientLight;
	private javax.media.j3d.DirectionalLight headlight;

	public VrmlLoader loader;
	public Scene currentScene;

	/**
	 * 0 while a scene loads, 1 once sceneRoot is built but detached, 2 once activateScene has
	 * attached it.
	 */
	private int state;

	/**
	 * -1 until the first captureImage decides it; 1 fixes the capture size to savedWidth and
	 * savedHeight, 0 uses each call's size and swaps the offscreen buffer afterwards.
	 */
	public int offScreenMode = -1;

	public int savedWidth = -1;
	public int savedHeight = -1;

	/**
	 * Only stores the browser; locale, view, lights and loader are created in initCanvas, which
	 * must run before any loading or rendering.
	 */
	public Java3DViewerPanel(Java3DBrowser aBrowser) {
		super();
		new BranchGroup();
		state = 0;
		browser = aBrowser;
	}

	/**
	 * Attaches the currently loaded scene to the canvas
	 */
	public final void attachScene() {
		// Needs sceneRoot from loadScene and locale from initCanvas.
		locale.addBranchGraph(sceneRoot);
	}

	/**
	 * Parses and loads all nodes from the given url.
	 */
	public final BaseNode[] loadNodes(String url) {
		BaseNode[] nodes = null;

		try {
			URL resource;

			// Strings that are not URLs are resolved through Utilities.getResource; URLs are used
			// as given.
			if (!Utilities.isUrl(url))
				resource = Utilities.getResource(url);
			else
				resource = new URL(url);

			// The loader.a() and loader.b() calls surround the parse; any of the three caught load
			// errors is logged and returns null.
			loader.a();

			nodes = parseNodes(resource);

			loader.b();

		} catch (FileNotFoundException fnfe) {
			Log.error(fnfe);
			return null;

		} catch (ParsingErrorException pee) {
			Log.error(pee);
			return null;

		} catch (IncorrectFormatException ife) {
			Log.error(ife);
			return null;

		} catch (MalformedURLException murle) {
			// A malformed URL is logged and falls through, so nodes stays null and null is
			// returned after the cleanup below.
			Log.error(murle);
		}

		// The returned nodes are not added to defNodes here; registerNodes does that.
		loadedDefNodes = null;
		loadedViewpoints = null;
		currentScene = null;
		return nodes;
	}

	/**
	 * parses nodes from the given url
	 */
	public final BaseNode[] parseNodes(URL aURL) throws FileNotFoundException {
		Hashtable buffer = new Hashtable();

		// currentScene stays set so loadScene can read its NavigationInfo nodes; the elements of
		// its a_13 vector become the returned array in the same order.
		currentScene = loader.load(aURL).a;

		BaseNode[] nodes = new BaseNode[currentScene.a_13.size()];
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = (BaseNode) currentScene.a_13.elementAt(i);

		// Only records the DEF table and viewpoint vector; loadScene adopts them, loadNodes
		// discards them.
		loadedDefNodes = currentScene.a_15;

		loadedViewpoints = currentScene.b;

		return nodes;
	}

	/**
	 * Opens and loads a scene file
	 */
	public final void loadFile(String url) throws FileNotFoundException,
			MalformedURLException {
		URL resource = null;

		try {
			// A string without a scheme fails with a "no protocol" message and is resolved against
			// user.dir: with user.dir /opt/app and url scenes/a.wrl the result is
			// file:/opt/app/scenes/a.wrl, and a directory not starting with / gets one prepended.
			// Other URL errors are rethrown.
			resource = new URL(url);
		} catch (MalformedURLException Murle) {
			if (Murle.getMessage().indexOf("no protocol") >= 0)
				resource = new URL("file:" + (System.getProperty("user.dir").startsWith("/") ? "" : "/")
						+ System.getProperty("user.dir") + "/" + url);
			else
				throw Murle;
		}
		loadScene(resource);
	}

	/**
	 * loads a VRML scene from the given url
	 * 
	 * @throws com.sun.j3d.loaders.IncorrectFormatException
	 * @throws java.io.FileNotFoundException
	 */
	public final void loadScene(URL aURL) throws FileNotFoundException,
			ParsingErrorException, IncorrectFormatException {

		// The old root is detached only after the new file has parsed, so a parse exception leaves
		// the previous scene on screen.
		boolean replace = (sourcePath != null);

		state = 0;

		String fileName = aURL.getFile();

		currentScene = null;

		BaseNode[] loaded = parseNodes(aURL);

		if (replace)
			sceneRoot.detach();

		rootNodes = loaded;

		// Only a_7() results that are Java 3D Nodes become children of the fresh root; anything
		// else is skipped.
		sceneRoot = new BranchGroup();
		for (int i = 0; i < rootNodes.length; i++) {
			SceneGraphObject object = null;
			if ((object = rootNodes[i].a_7()) instanceof Node)
				sceneRoot.addChild((Node) object);
		}

		sourcePath = fileName;
		defNodes = loadedDefNodes;
		viewpoints = loadedViewpoints;

		// The first viewpoint places the camera and the first NavigationInfo in currentScene's c
		// vector sets lights and clip distances, without pushing either onto a binding stack.
		if ((viewpoints != null) && (viewpoints.size() != 0)) {
			setViewpointTransform((TransformGroup) ((com.sun.j3d.loaders.vrml97.impl.Viewpoint) viewpoints
					.get(0)).a_7());
		}

		if ((currentScene.c != null) && (currentScene.c.size() > 0))
			applyNavigationInfo((com.sun.j3d.loaders.vrml97.impl.NavigationInfo) currentScene.c
					.get(0));

		state = 1;

		// A first load stays detached at state 1 until activateScene is called; a reload attaches
		// at once.
		if (replace)
			activateScene();

		currentScene = null;
	}

	public final void activateScene() {
		// Does nothing unless a scene is built but not attached, so repeated calls attach it only
		// once.
		if (state == 1) {
			// Capabilities are set before attaching because Java 3D rejects capability changes on
			// live nodes; they let loadScene detach this root and setUserBranch add background
			// branches later.
			sceneRoot.setCapability(BranchGroup.ALLOW_DETACH);
			sceneRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
			sceneRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

			attachScene();
			state = 2;
		}
	}

	public final void registerNodes(BaseNode[] nodes) {
		for (int i = 0; i < nodes.length; i++)
			registerNode(nodes[i]);
	}

	/**
	 * Generates a reference list and increases the reference count of subnodes
	 */
	public final void registerNode(BaseNode baseNode) {

		if (baseNode == null)
			return;

		String nodeName;
		Object object;

		// add node to reference list
		if ((nodeName = baseNode.a_2) != null && baseNode.a == 0) {
			if ((object = defNodes.put(nodeName, baseNode)) != null) {
				ArrayList refs;

				if (object instanceof BaseNode) {
					refs = new ArrayList(2);
					refs.add(object);
				} else
					refs = (ArrayList) object;

				refs.add(baseNode);
				defNodes.put(nodeName, refs);

			}
		}

		// Incremented on every call, repeats included, and matched by the decrement in
		// unregisterNode.
		baseNode.a++;

		// recurse through fields of a node
		if (!(baseNode instanceof com.sun.j3d.loaders.vrml97.impl.Node))
			return;

		FieldArrayList fia;

		int len = (fia = ((com.sun.j3d.loaders.vrml97.impl.Node) baseNode).a_16).a_2;

		for (int i = 0; i < len; i++) {
			Field field;

			if ((field = fia.a_2(i)) instanceof SFNode) {
				registerNode(((SFNode) field).b);
			} else if (field instanceof MFNode) {
				BaseNode[] children;

				if ((children = ((MFNode) field).a_16) != null) {
					for (int j = 0; j < children.length; j++)
						registerNode(children[j]);
				}
			}
		}
	}

	public final void unregisterNodes(BaseNode[] nodes) {
		for (int i = 0; i < nodes.length; i++)
			unregisterNode(nodes[i]);
	}

	/**
	 * Removes the node from the reference list and decreases the reference
	 * count of subnodes
	 */
	public final void unregisterNode(BaseNode baseNode) {
		if (baseNode == null)
			return;

		String nodeName = baseNode.a_2;

		// Decremented before the check, so the name entry goes only when the last registration is
		// undone. With a list, only this node is removed and the list is put back if others
		// remain; a single mapped node is removed outright.
		baseNode.a--;

		Object object;

		if ((nodeName != null) && (baseNode.a == 0)) {
			if ((object = defNodes.remove(nodeName)) != null) {
				if (object instanceof ArrayList) {
					ArrayList al;
					(al = (ArrayList) object).remove(baseNode);

					if (al.size() > 0)
						defNodes.put(nodeName, al);

				}
			}
		}

		// Children are unregistered as registerNode visited them, whether or not this node's own
		// count reached 0.
		if (!(baseNode instanceof com.sun.j3d.loaders.vrml97.impl.Node))
			return;

		FieldArrayList fia;

		int len = (fia = ((com.sun.j3d.loaders.vrml97.impl.Node) baseNode).a_16).a_2;

		for (int i = 0; i < len; i++) {
			Field field;

			if ((field = fia.a_2(i)) instanceof SFNode) {
				unregisterNode(((SFNode) field).b);
			} else if (field instanceof MFNode) {
				BaseNode[] children;

				if ((children = ((MFNode) field).a_16) != null) {
					for (int j = 0; j < children.length; j++)
						unregisterNode(children[j]);
				}
			}
		}
	}

	/**
	 * Binds or unbinds a node and sets the transformation.
	 */
	public final void bind(com.sun.j3d.loaders.vrml97.impl.BindableNode node, boolean set) {
		Stack stack = null;

		// Only Viewpoint, Background and NavigationInfo have stacks; for any other bindable node,
		// setting logs an error and unsetting does nothing.
		if (node instanceof com.sun.j3d.loaders.vrml97.impl.Viewpoint)
			stack = viewpointStack;
		else if (node instanceof com.sun.j3d.loaders.vrml97.impl.Background)
			stack = backgroundStack;
		else if (node instanceof com.sun.j3d.loaders.vrml97.impl.NavigationInfo)
			stack = navigationInfoStack;

		if (set) {
			if (stack == null) {
				Log.error("Bind called on bindable with null stack");
				return;
			}

			com.sun.j3d.loaders.vrml97.impl.BindableNode current;

			if (stack.empty())
				current = null;
			else
				current = (com.sun.j3d.loaders.vrml97.impl.BindableNode) stack.peek();

			// Binding moves the node to the top, removing any earlier copy so each node appears
			// once; rebinding the current top changes nothing.
			if (current != node) {
				if (stack.contains(node))
					stack.removeElement(node);

				stack.push(node);
				updateBindings(stack);
			}

		} else if (stack != null) {
			com.sun.j3d.loaders.vrml97.impl.BindableNode current;

			// Unbinding the top pops it and applies the node now on top; unbinding a lower node
			// only removes it. If the pop empties the stack, updateBindings returns and the
			// current settings stay.
			if (!stack.empty() && (current = (com.sun.j3d.loaders.vrml97.impl.BindableNode) stack.peek()) == node) {
				stack.pop();

				if (!stack.empty() && (current = (com.sun.j3d.loaders.vrml97.impl.BindableNode) stack.peek()) != null)
					bind(current, true);

				updateBindings(stack);

			} else if (stack.contains(node))
				stack.removeElement(node);
		}
	}

	/**
	 * Updates the bindings
	 */
	public final void updateBindings(Stack bindingStack) {
		if (bindingStack.empty())
			return;

		// The stack is matched by reference to choose which setting its top node drives.
		if (bindingStack == viewpointStack) {
			com.sun.j3d.loaders.vrml97.impl.Viewpoint viewpoint;

			if ((viewpoint = (com.sun.j3d.loaders.vrml97.impl.Viewpoint) viewpointStack
					.peek()) != null)
				setViewpointTransform((TransformGroup) viewpoint.a_7());

		} else if (bindingStack == navigationInfoStack) {
			com.sun.j3d.loaders.vrml97.impl.NavigationInfo navigationInfo;

			if ((navigationInfo = (com.sun.j3d.loaders.vrml97.impl.NavigationInfo) navigationInfoStack
					.peek()) != null)
				applyNavigationInfo(navigationInfo);

		} else {
			com.sun.j3d.loaders.vrml97.impl.Background background;

			// A Background's a_14 branch replaces the current background branch under sceneRoot.
			if (bindingStack == backgroundStack
					&& (background = (com.sun.j3d.loaders.vrml97.impl.Background) backgroundStack
							.peek()) != null)
				setUserBranch(background.a_14);
		}
	}

	/**
	 * Sets the position of the viewer
	 */
	public final void setViewpointTransform(TransformGroup tg) {
		// Copies the transform's current value only; later changes to the viewpoint's
		// TransformGroup are not followed.
		Transform3D defTG = new Transform3D();
		Vector3f positionVector = new Vector3f();

		tg.getTransform(defTG);
		viewPlatformTransform.setTransform(defTG);
	}

	/**
	 * Applies te navigationInfo to the current scene
	 */
	public final void applyNavigationInfo(com.sun.j3d.loaders.vrml97.impl.NavigationInfo navigationInfo) {
		// Headlight and ambient light share the flag, so headlight FALSE also turns off the
		// ambient light.
		SFBool headlightField = (SFBool) navigationInfo.b("headlight");
		boolean value = headlightField.a_16;

		headlight.setEnable(value);
		ambientLight.setEnable(value);

		MFFloat avatarSizeField = (MFFloat) navigationInfo.b("avatarSize");

		double frontClip;

		// When a_4() is positive the front clip is a(0) / 2, otherwise 0.125; a positive
		// visibilityLimit sets the back clip, otherwise it is 2999 times the front clip. With a(0)
		// = 0.25 and visibilityLimit 0 this gives 0.125 and 374.875.
		if (avatarSizeField.a_4() > 0)
			frontClip = avatarSizeField.a(0) / 2.0;
		else
			frontClip = 0.125;

		view.setFrontClipDistance(frontClip);

		SFFloat visibilityLimitField = (SFFloat) navigationInfo
				.b("visibilityLimit");

		double backClip;

		if (visibilityLimitField.a_16 > 0)
			backClip = visibilityLimitField.a_16;
		else
			backClip = (2999 * frontClip);

		view.setBackClipDistance(backClip);
	}

	/**
	 * Sets the user branch for the background instance
	 */
	public final void setUserBranch(BranchGroup userBranch) {
		// Detaching the previous branch keeps at most one background branch under sceneRoot, which
		// must already exist.
		if (this.userBranch != null)
			this.userBranch.detach();

		this.userBranch = userBranch;
		sceneRoot.addChild(this.userBranch);
	}

	public final BaseNode findNodeByDefName(String defName) {
		Object object;

		if (defName == null)
			return null;

		// A shared name yields the first node in its list; an unknown name yields null.
		if ((object = defNodes.get(defName)) != null
				&& object instanceof ArrayList) {
			ArrayList al = (ArrayList) object;
			object = al.get(0);
		}

		return (BaseNode) object;
	}

	/**
	 * Initializes this canvas.
	 */
	public final void initCanvas() {
		// Unlimited bounds for the lights
		BoundingSphere bounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0),
				Double.MAX_VALUE);

		// Builds the canvas, universe, offscreen canvas, default clip distances, and the lights
		// and mouse behavior carried by the view platform.
		setLayout(new BorderLayout());

		GraphicsConfiguration config = SimpleUniverse
				.getPreferredConfiguration();
		canvas = new Canvas3D(config);

		add("Center", canvas);

		Map canvas3dProperties;
		Integer textureWidthMaxInt, textureHeightMaxInt;
		// The canvas's maximum texture width and height go to TextureLoader.a as a Dimension.
		canvas3dProperties = canvas.queryProperties();
		textureWidthMaxInt = (Integer) canvas3dProperties
				.get("textureWidthMax");
		textureHeightMaxInt = (Integer) canvas3dProperties
				.get("textureHeightMax");

		Dimension d = new Dimension(textureWidthMaxInt.intValue(),
				textureHeightMaxInt.intValue());
		TextureLoader.a(d);

		SimpleUniverse universe = new SimpleUniverse(canvas);

		locale = universe.getLocale();

		view = universe.getViewer().getView();

		// create a canvas for offscreen rendering
		offScreenCanvas = new OffScreenCanvas(config);

		// The offscreen canvas shares the view, so captures show the same camera; its Screen3D
		// copies the on-screen size and physical dimensions, which Java 3D needs set before
		// offscreen rendering.
		view.addCanvas3D(offScreenCanvas);

		Screen3D screen3d = canvas.getScreen3D();
		Screen3D oscreen3d = offScreenCanvas.getScreen3D();

		oscreen3d.setSize(screen3d.getSize());
		oscreen3d.setPhysicalScreenWidth(screen3d.getPhysicalScreenWidth());
		oscreen3d.setPhysicalScreenHeight(screen3d.getPhysicalScreenHeight());

		// Defaults until a NavigationInfo is applied.
		view.setFrontClipDistance(0.01f);
		view.setBackClipDistance(5000);

		// From here on the field holds the universe's transform, so the lights and mouse behavior
		// added below move with the viewer.
		viewPlatformTransform = universe.getViewingPlatform()
				.getViewPlatformTransform();

		// Create a viewing branches
		BranchGroup viewBranch = new BranchGroup();
		viewBranch.addChild(new MouseInputBehavior(browser));

		// Create an Ambient Light
		ambientLight = new AmbientLight(true, new Color3f(1.0f, 1.0f, 1.0f));
		// State-write capability lets applyNavigationInfo enable or disable the light while it is
		// live.
		ambientLight.setCapability(AmbientLight.ALLOW_STATE_WRITE);
		ambientLight.setInfluencingBounds(bounds);

		// Create a Directional Light to shine in the same direction we are
		// facing
		headlight = new javax.media.j3d.DirectionalLight();
		headlight.setColor(new Color3f(1.0f, 1.0f, 1.0f));
		headlight.setCapability(javax.media.j3d.DirectionalLight.ALLOW_STATE_WRITE);
		headlight.setInfluencingBounds(bounds);

		viewBranch.addChild(headlight);
		viewBranch.addChild(ambientLight);

		viewPlatformTransform.addChild(viewBranch);

		// Create a VRML loader
		loader = new VrmlLoader(true);
	}

	public static final boolean isJava3DSelected() {
		boolean isJava3D = false;

		String preferred3DBrowser = ApplicationConfig
				.getProperty("Setup3D.selectedBrowser");

		// A missing property means not selected; a non-numeric value makes parseInt throw
		// NumberFormatException.
		if (preferred3DBrowser != null) {
			int val = Integer.parseInt(preferred3DBrowser);

			// 1 selects the Java3D browser
			if (val == 1)
				isJava3D = true;
		}

		return isJava3D;
	}

	/**
	 * Creates a BufferedImage from the offscreen buffer
	 */
	public final Image captureImage(int width, int height) {
		// The mode is chosen once, on the first capture. A selected Java3D browser gives 0;
		// otherwise a javax.media.j3d specification version of 1.2, or no package information,
		// gives 1 and keeps this call's size for all later captures.
		if (offScreenMode == -1) {
			if (isJava3DSelected())
				// if JAVA3D, let's not complicate things
				offScreenMode = 0;
			else {
				String version = "1.2";

				Package j3dPackage;

				if ((j3dPackage = Package.getPackage("javax.media.j3d")) != null)
					version = j3dPackage.getSpecificationVersion();

				if (version.equals("1.2")) {
					offScreenMode = 1;

					savedWidth = width;
					savedHeight = height;

					Log
							.severe("Java3D: assuming D3D v1.2.1, offscreen memory and size must be kept constant.");
				} else
					offScreenMode = 0;
			}
		}

		if (offScreenMode == 1) {
			width = savedWidth;
			height = savedHeight;
		}
		BufferedImage bufferedImage;

		// After each render the offscreen canvas is removed from the view and added back.
		bufferedImage = offScreenCanvas.renderOffScreen(width, height);
		view.removeCanvas3D(offScreenCanvas);
		view.addCanvas3D(offScreenCanvas);

		// In mode 0 the capture's buffer is replaced by a 1x1 readable one once the image has been
		// taken.
		if (offScreenMode == 0) {
			BufferedImage astronign = new BufferedImage(1, 1,
					BufferedImage.TYPE_INT_RGB);
			ImageComponent2D buffer;

			buffer = new ImageComponent2D(ImageComponent2D.FORMAT_RGB, astronign);
			buffer.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);

			offScreenCanvas.setOffScreenBuffer(buffer);
		}
		return bufferedImage;
	}

	/**
	 * Canvas used for offscreen rendering
	 */
	public class OffScreenCanvas extends Canvas3D {

		/**
		 * The true argument makes this an offscreen Canvas3D.
		 */
		public OffScreenCanvas(GraphicsConfiguration config) {
			super(config, true);
		}

		/**
		 * Renders the scene and returns a BufferedImage
		 */
		public final BufferedImage renderOffScreen(int width, int height) {
			Screen3D screen3d;
			Dimension size;
			// cw is the screen's width-to-height ratio; the screen is resized to keep that ratio
			// while covering the request. With a 1000x500 screen (cw 2), a 400x400 request gives
			// 800x400, and 800x200 also gives 800x400.
			double cw = (double) (size = (screen3d = getScreen3D())
					.getSize()).width
					/ size.height;
			double ow;

			if ((ow = (double) width / height) < cw)
				screen3d.setSize((int) (height * cw), height);
			else
				screen3d.setSize(width, (int) (width / cw));

			// The image has the requested size; waitForOffScreenRendering blocks until the frame
			// is drawn, so getImage returns finished pixels.
			BufferedImage image = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_RGB);

			ImageComponent2D buffer;

			buffer = new ImageComponent2D(ImageComponent2D.FORMAT_RGB, image);
			buffer.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);

			setOffScreenBuffer(buffer);

			renderOffScreenBuffer();
			waitForOffScreenRendering();

			return buffer.getImage();
		}
	}
}
