/*
 * Fits a loaded 3D model over the window's front shape and keeps its textures and colours in step
 * with the window. The first update loads the model resource, measures its bounds, looks up two
 * named sub-nodes and attaches the node. If loading fails, update returns early with node still
 * null, so the next call tries again. Every update scales the model so its bounds fill the front
 * shape's width and height and the wall's depth, then translates it so its minimum corner lands at
 * the shape's corner and the first depth coordinate.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.Window;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;

import esign.BoundsRect;
import esign.ColoredObject;
import esign.Described;
import esign.Editor;
import esign.ImageTextureNode2;
import esign.MatrixUtil;
import esign.Transform;
import esign.Vector3;

import java.awt.Color;

public class Window3D extends Representation3D {

	public Window window;
	/**
	 * Minimum corner of the model's bounds. The scale field serves as the opposite bound, since
	 * the size is computed as scale minus modelBounds.
	 */
	public Vector3 modelBounds;
	public Vector3 scale = new Vector3();
	public Editor windowNode;
	public Editor windowFrameNode;
	
	public Window3D( Window window ) {
		super( window );
		this.modelBounds = new Vector3();
		this.window = window;
	}

	@Override
    public void update() {
		if ( node == null ) {
			String url = ApplicationConfig.instance.getResource( "/x3d/Window.wrl" ).toString();
			Described[] source = null;
			try {
				source = browser.loadUrl( url );
			} catch ( Exception x ) {
				Log.log( 2L, "error loading " + url + ": " + x );
				return;
			}
			// Only the first loaded node is used as the transform that is scaled and moved.
			node = (Transform) source[ 0 ];
			
			MatrixUtil.computeBounds( source, modelBounds, scale );
			
			// Either lookup may return null; the appearance blocks below check for that before
			// touching the node.
			windowNode = (Editor) findNode( node, "WindowApp" );
			windowFrameNode = (Editor) findNode( node, "WindowFrameApp" );

	  		attach();
		}
		
		// scale and translate the model to the window's front shape
		double deltaX = window.getWall().getDepthInternal();
		double[] depth = window.getWall().getDepthCoords();
		double deltaY = 0;
		double z = 0;
		// This local scale hides the field of the same name, which keeps the model's bound.
		Vector3 scale = new Vector3();
		BoundsRect r = window.getFrontShape();
		Vector3 size = this.scale.subtract( modelBounds );
		// The ratio of target size to model size; a front width of 1.2 with a model width of 0.6
		// gives an x scale of 2.
		scale.xValue = (float) r.width / size.xValue;
		scale.yValue = (float) r.height / size.yValue;
		scale.zValue = (float) deltaX / size.zValue;
		node.setScale( scale );	
		Vector3 trans = new Vector3();
		// Shifts the scaled minimum onto r.x. With min x 0.1, scale 2 and r.x 3, trans is 2.8, and
		// 0.1 × 2 + 2.8 = 3.
		trans.xValue = (float) r.x - modelBounds.xValue * scale.xValue;
		trans.yValue = (float) r.y - modelBounds.yValue * scale.yValue;
		trans.zValue = (float) depth[ 0 ] - modelBounds.zValue * scale.zValue;
		node.setTranslation( trans );

		// now update appearance
		if ( windowNode != null ) {
			ImageTextureNode2 f = windowNode.getSubject();
			if ( f != null ) {
				String s = window.getWindowTexture();
				// The URL is set only when it differs, so the texture is not reassigned on every
				// update; a null texture leaves the current one.
				if ( s != null && !s.equals( f.getUrl() ) ) {
					f.setUrl( s );
				}
			}
			ColoredObject appearance = windowNode.getState();
			if ( appearance != null ) {
				Color c = window.getWindowColor();
				if ( c != null && !c.equals( appearance.getColor() ) ) {
					appearance.setColor( c );
				}
			}
		}

		// now update appearance
		if ( windowFrameNode != null ) {
			// The frame node follows the same rule, using the frame texture and colour.
			ImageTextureNode2 f = windowFrameNode.getSubject();
			if ( f != null ) {
				String s = window.getFrameTexture();
				if ( s != null && !s.equals( f.getUrl() ) ) {
					f.setUrl( s );
				}
			}
			ColoredObject appearance = windowFrameNode.getState();
			if ( appearance != null ) {
				Color c = window.getFrameColor();
				if ( c != null && !c.equals( appearance.getColor() ) ) {
					appearance.setColor( c );
				}
			}
		}
	}
}
