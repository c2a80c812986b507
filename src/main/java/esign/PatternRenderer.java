/*
 * Renders a pattern layout into a canvas, filling each cut region with a palette colour or a
 * scaled material texture and drawing outlines and labels. The renderer keeps a history with one
 * segment whose geometry is the source set by setSource; refresh lays out the model from it and
 * clears the caches. paintRegions fits the model bounds to the canvas, then rebuilds the
 * transformed region outlines and the per-item texture tiles only when the transform differs from
 * the last one used; regionAt and regionIdAt hit-test against those cached regions, so they return
 * nothing until a paint has run. Expected order: setSource, refresh, then paint or paintImage.
 */
package esign;

import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.parquet.pattern.InstallableItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class PatternRenderer {
	/**
	 * Holds a single segment, created in the constructor, whose geometry is the layout being
	 * rendered.
	 */
	public ProjectContext model;
	public Shape2 history;
	/** Границы модели. **/
	public BoundsRect bounds = new BoundsRect();
	
	/** Отступы, вычитаемые из размеров канвы при расчёте масштаба. **/
	public int offsetX = 0;
	public int offsetY = 0;
	
	/**
	 * MODE_DEFAULT makes refresh auto-fit the model; any other value turns auto-fit off and zeroes
	 * the offset.
	 */
	public int mode = MODE_DEFAULT;
	public boolean drawLabels = true;
	/**
	 * Maps an item name to its label text; paintRegions uses it both for label text and to pick a
	 * shared fill colour from the numeric label.
	 */
	public Map labelNames;
	//Режим отрисовки регионов. 
	public int labelMode = LABEL_SOLID;
	public int strokeWidth = 1;
	/** Последнее преобразование координат канвы, в котором были сохранены регионы regions. **/
	public AffineTransform lastTransform = null;
	/** Регионы модели. **/
	public ArrayList regions = null;
	//Текстуры раскроя. Хранятся по индексам каждого раскрояемого материала. 
	public TextureTile[] textures;
	/**
	 * Indexed by the label number minus one when a label exists, otherwise by the region's parsed
	 * index; it starts as the shared static palette array.
	 */
	public Color[] fillColors = palette;
	
	public static int MODE_DEFAULT = 0;
	public static int MODE_SCALED = 1;
	public static int LABEL_NONE = 0;
	public static int LABEL_SOLID = 1;
	public static int LABEL_TEXTURE = 2;
	
	public static Color[] palette = new Color[]{
		new Color( 255, 153, 0 ),
		new Color( 102, 153, 255 ),
		new Color( 255, 51, 0 ),
		new Color( 102, 51, 255 ),
		new Color( 255, 255, 0 ),
		new Color( 102, 255, 255 ),
		new Color( 255, 102, 0 ),
		new Color( 102, 102, 255 ),		
		new Color( 255, 204, 0 ),		
		new Color( 102, 204, 255 ),		
	};

	public static Color[] greys = new Color[]{
			null,
			new Color( 128, 128, 128 ),
			new Color( 192, 192, 192 ),
			new Color( 64, 64, 64 ),
			new Color( 160, 160, 160 ),
			new Color( 96, 96, 96 ),
			new Color( 224, 224, 224 ),
			new Color( 32, 32, 32 ),
			null,
			null,
			null,
			null
		};
	
	/** Подготовленная текстура материала и её границы в координатах канвы. **/
	public static final class TextureTile {
		public BufferedImage image;
		public Rectangle2D bounds;
		
		TextureTile( BufferedImage image, Rectangle2D bounds ){
			this.image = image;
			this.bounds = bounds;
		}
	}
		
	public PatternRenderer() {
		history = new Shape2();
		{CopyState _b1 = new CopyState();
		// A zero scale is what the first and only segment starts with; setSource later fills in
		// its geometry.
		_b1.scale = 0.0d;
		history.addSegment( _b1 );}
		model = new ProjectContext();
		model.extraLabels = null;
		// Gives a 1×1 outline centred on the origin until the caller sets a real size.
		setSize( 1d, 1d );
	}
	
	public final void setSource( ItemBinding v ) {
		// Requires the segment created in the constructor.
		history.getSegment( 0 ).geometry = v;
	}
	
	public final Map buildLabelMap( ItemBinding v ){
		LayoutTemplate _layout = v.model;
		// indices[i] names the position that represents item i; an item whose entry equals its own
		// position starts a new label.
		int[] indices = _layout.computeIndices(false);
		Map result = new HashMap();
		int iStop = v.size();
		int nameIndex = 0;
		for( int i = 0; i < iStop; i += 1 ){
			InstallableItem _d = v.getResolvedItem( i );
			if( null == _d ) continue;
			int _index = indices[ i ];
			// The counter is bumped before use, so the first representative gets "1"; for indices
			// {0,0,2} the map becomes "0"→"1", "1"→"1", "2"→"2".
			nameIndex += _index == i ? 1 : 0;
			String _item = Integer.toString( i );
			// Each non-null item is wrapped with its position as name, the same string used as its
			// key here.
			v.setItem( i, new NamedItemDecorator( _d, _item ));
			if( _index == i ){
				result.put( _item, Integer.toString( nameIndex ));
			}else{
				// Copies the label already stored for the representative, so the representative
				// must come earlier in the loop.
				result.put( _item, (String) result.get( Integer.toString( _index )));
			}
		}
		
		return result;
		
	}	

	public final void setSize( double w, double h ){
		double _w = w/2d;
		double _h = h/2d;
		// Corners go counter-clockwise from the bottom-left in y-down terms, all centred on the
		// origin.
		double[][] coordinates = new double[][]{
			{ -_w, -_h },
			{ -_w, _h },
			{ _w, _h },
			{ _w, -_h }
		};
		PolygonRegion outline = PolygonRegion.fromCoordinates( coordinates );
		model.outline = outline;
		
		bounds.x = -_w;
		bounds.y = -_h;
		bounds.width = w;
		bounds.height = h;
	}

	public final int refresh( boolean reset ){
		int result;
		if( reset ){
			model.reset();
			result = 0;
		}else{
			model.setRoot( history );

			if( mode == MODE_DEFAULT ){
				model.autoFit = true;
				model.setMode( 1 );
			}else{
				model.autoFit = false; 
				model.setOffset( new Vector2d( 0d, 0d ), true );
				model.setMode( 3 );
			}

			result = model.measure();
		}
		// Clearing both caches here forces the next paint to rebuild regions and textures from the
		// new layout.
		lastTransform = null;
		regions = null;
		return result;
	}
	
	public final void paintImage( BufferedImage image ){
		Graphics2D desc = (Graphics2D) image.getGraphics();
		desc.setPaint( Color.BLACK );
		// The 1-pixel border is drawn first and the clip is inset by 2, so regions never paint
		// over it.
		desc.drawRect( 0, 0, image.getWidth() - 1, image.getHeight() - 1 );
		desc.setClip( 2, 2, image.getWidth() - 4, image.getHeight() - 4 );
		paintRegions( desc, model, image.getWidth(), image.getHeight() );
		desc.dispose();
	}
	
	public final void paint( Component component, Graphics target ){
		paintRegions( (Graphics2D)target, model, component.getWidth(), component.getHeight() );
	}
	
	public final void paintRegions( Graphics2D target, ProjectContext model, int w, int h ){
		target.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		// The offsets shrink the area used for fitting, but centring below still uses the full w
		// and h.
		double scale = computeScale( bounds, w - offsetX, h - offsetY );
		double x = scale*( bounds.x + (bounds.width / 2) );
		double y = scale*( bounds.y + (bounds.height / 2) );
		// Maps the bounds centre to the canvas centre; for bounds (-0.5,-0.5,1,1) on 200×100 the
		// scale is min(200,100)=100 and the translation is (100,50).
		AffineTransform transform = new AffineTransform( scale, 0d, 0d, scale, w/2d - x, h/2d - y );
		// Any change in canvas size or bounds invalidates the cached regions and textures.
		if( ( lastTransform == null ) ||( ! transform.equals( lastTransform ))){
			regions = null;
		}
		lastTransform = transform;
		
		Polygon2 polygon = new Polygon2();
		Shape shape = null;
		BasicStroke stroke = new BasicStroke( strokeWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL );
		FontMetrics fontSize = null;
		if( drawLabels ){
			target.setFont( target.getFont().deriveFont( Font.BOLD ));
			fontSize = target.getFontMetrics();
		}
		
		TextureDatabase textureDatabase = TextureDatabase.getInstance();
		Vector groups = model.groups;
		// Caches are rebuilt only when invalidated and the model has laid-out groups; otherwise
		// the previous lists are reused.
		if( regions == null && groups != null ){
			regions = new ArrayList();
			Enumeration pGroups = groups.elements();
			while( pGroups.hasMoreElements()){
				Vector group = (Vector) pGroups.nextElement();
				regions.ensureCapacity( regions.size() + group.size());
				Enumeration pItems = group.elements();
				while( pItems.hasMoreElements() ){
					PatternShape _item = (PatternShape) pItems.nextElement();
					double[][] vPoint = _item.outline;
					if( null == vPoint ) continue;
					// outline[0] holds the x coordinates and outline[1] the y coordinates of the
					// shape.
					polygon.setPoints( vPoint[ 0 ], vPoint[ 1 ]);
					PathIterator pathIterator = polygon.getPathIterator( transform );
					GeneralPath path = new GeneralPath();
					path.setWindingRule( pathIterator.getWindingRule());
					path.append( pathIterator, false );
					// A numeric label n selects colour n-1, so regions sharing a label share a
					// colour; -1 makes Region fall back to its parsed index.
					int _correction = -1;
					if( labelNames != null ){
						String n = (String) labelNames.get( _item.name );
						if( n!= null ){
							try{
								_correction = Integer.parseInt( n ) - 1;
							}catch( NumberFormatException _e ){
								//игнорируем.
							}
						}
					}
					Region region = new Region( path, _item, fillColors, _correction );
					regions.add( region );
				}
			}
			
			ItemBinding _layout = history.getSegment( 0 ).geometry;
			LayoutTemplate template = _layout.model; 
			int rawLength = _layout.size();
			// One tile per raw layout item, indexed like the item positions that findTexture looks
			// up by region index.
			textures = new TextureTile[ rawLength ];
			for( int i = 0; i < rawLength; i += 1 ){
				BufferedImage image = null;
				Rectangle2D crop = null;
				InstallableItem item = _layout.getRawItem( i );
				if( null != item ){
					Texture texture = null;
					String textureName = item.getDescription();
					if( null != textureName ){
						texture = textureDatabase.getTexture( textureName );
					}
					if( texture != null ){
						Rectangle rect1 = new Rectangle();
						image = texture.getImage();
						// Single-column items are trimmed with a 30-pixel margin; computeCrop
						// returns false when the image needs no trimming, and the original image
						// is then kept.
						boolean doCrop = computeCrop( image, rect1, item.getColumnCount() == 1 );
						if( doCrop ){
							image = new BufferedImage( rect1.width, rect1.height, BufferedImage.TYPE_INT_ARGB );
							Graphics g2d = image.getGraphics();
							g2d.drawImage( texture.getImage(), -rect1.x, -rect1.y, null );
							g2d.dispose();
						}
						AffineTransform textureTransform = new AffineTransform();
						
						double textureWidth = item.getWidth();
						double textureHeight = item.getPrice();
						// Scales the texture so its pixels span the item's width and getPrice()
						// value in model units, times the canvas scale.
						double scaleX = (scale*textureWidth)/image.getWidth();
						double scaleY = (scale*textureHeight)/image.getHeight();
		
						TilePiece _p = template.getChild( i );
						boolean rotate = ( _p.angle != 0d );
						if( rotate ){
							textureTransform.rotate( -_p.angle );
						}
						textureTransform.scale( scaleX, scaleY );
						// The bounding box of the rotated and scaled image, translated to the
						// origin, becomes the tile size.
						crop = transformedBounds( textureTransform, image.getWidth(), image.getHeight());
						textureTransform.preConcatenate( AffineTransform.getTranslateInstance( -crop.getX(), -crop.getY()));
						
						int cropWidth = (int) Math.round( crop.getWidth());
						// Tiles are kept at least one pixel wide and high.
						cropWidth = cropWidth <= 0 ? 1 : cropWidth;
						int cropHeight = (int) Math.round( crop.getHeight());
						cropHeight = cropHeight == 0 ? 1 : cropHeight;
						// Tiles whose rounded height is under 2 get an extra vertical stretch of
						// 2/height.
						if( cropHeight < 2 ){
							textureTransform.scale( 1d, 2d/crop.getHeight());
						}
						BufferedImage newImage = new BufferedImage( cropWidth, cropHeight, BufferedImage.TYPE_INT_ARGB );
						// For rotated tiles the destination is filled with the stretched image
						// before the rotated filter draws into it.
						if( rotate ){
							Graphics g2d = newImage.getGraphics();
							g2d.drawImage( image, 0, 0, newImage.getWidth(), newImage.getHeight(), null );
							g2d.dispose();
						}
						AffineTransformOp op = new AffineTransformOp( textureTransform, AffineTransformOp.TYPE_BICUBIC );
						image = op.filter( image, newImage );
					}
				}
				final BufferedImage finalImage = image;
				final Rectangle2D finalBounds = crop;
				// Items without a texture still get a tile, with null image and bounds, which
				// findTexture callers treat as no texture.
				textures[ i ] = new TextureTile( finalImage, finalBounds );
			}
		}		
		if( regions != null ){
			int _size = regions.size();
			for( int i = 0; i < _size; i += 1 ){
				Region region = (Region) regions.get( i );
				int actualMode = labelMode;
				// Texture mode falls back to a solid fill for a region whose tile has no image.
				if( actualMode == LABEL_TEXTURE ){
					TextureTile _ti = findTexture( region );
					if( ( _ti == null ) || ( _ti.image == null )){
						actualMode = LABEL_SOLID;
					}else{
						// The tile is anchored at the item's offset mapped to canvas coordinates,
						// or at the region's bounds origin when there is no offset.
						Rectangle2D.Double rect2 = (Rectangle2D.Double) _ti.bounds.clone();
						Vector2d _o = region.item.offset;
						if( null != _o ){
							Point2D _o2 = new Point2D.Double( _o.x, _o.y );
							transform.transform( _o2, _o2 );
							rect2.x += _o2.getX();
							rect2.y += _o2.getY();
						}else{
							Rectangle2D newX = region.getBounds();
							rect2.x += newX.getX();
							rect2.y += newX.getY();
						}
						target.setPaint( new TexturePaint( _ti.image, rect2 ));
						target.fill( region.shape );
					}
				}
				// A region with no colour is left unfilled.
				if( ( actualMode == LABEL_SOLID ) && ( region.fillColor != null )){
					target.setPaint( region.fillColor );
					target.fill( region.shape );
				}

				// Textured regions get no outline; solid and outline-only modes do.
				if(( actualMode == LABEL_NONE || actualMode == LABEL_SOLID )){
					target.setPaint( Color.BLACK );
					// Regions thinner than the stroke get a 1.5× stroke so they stay visible.
					if(( region.getBounds().getWidth() < strokeWidth ) || ( region.getBounds().getHeight() < strokeWidth )){
						target.setStroke( new BasicStroke( strokeWidth*1.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL ));
					}else{
						target.setStroke( stroke );
					}
					target.draw( region.shape );
				}
			}
			// fontSize was set above whenever drawLabels is true, so it is non-null here.
			if( drawLabels ){
				target.setPaint( Color.BLACK );
				for( int i = 0; i < _size; i += 1 ){
					Region region = (Region) regions.get( i );
					if( labelMode == LABEL_TEXTURE ){
						TextureTile _ti = findTexture( region );
						// Textured regions get no label in texture mode.
						if( _ti != null && _ti.image != null ) continue;
					}
					
					Rectangle2D rect = region.getBounds();
					int width = fontSize.stringWidth( region.item.name );
					int height = fontSize.getHeight();
					double textX = rect.getX() + ( rect.getWidth() - width )/2d;
					// Centres the text in the region's bounds, moving down by the ascent because
					// drawString takes the baseline.
					double textY = rect.getY() + ( rect.getHeight() - height )/2d + fontSize.getAscent();
					String text;
					if( labelNames != null ){
						text = (String) labelNames.get( region.item.name );
						if( text == null ){
							text = region.item.name;
						}
					}else{
						text = region.item.name;
					}
					target.drawString( text, (int) textX, (int) textY );
				}
			}
		}else{			
			// With no regions to show, a 20-pixel red cross marks the canvas centre.
			int centerX = w/2;
			int centerY = h/2;
			target.setPaint( Color.RED );
			target.drawLine( centerX - 10, centerY - 10, centerX + 10, centerY + 10 ); 
			target.drawLine( centerX - 10, centerY + 10, centerX + 10, centerY - 10 ); 
		}			
	}
	
	public final Rectangle2D transformedBounds( AffineTransform transform, double w, double h ){
		// The four corners are transformed in place, and their extremes give the axis-aligned box;
		// for a 10×5 image rotated 90° the box is 5 wide and 10 high.
		double p[] = new double[]{ 0d, 0d, w, 0d, w, h, 0d, h };
		transform.transform( p, 0, p, 0, 4 );
		double max_x = p[ 0 ];
		double max_y = p[ 1 ];
		double min_x = p[ 0 ];
		double min_y = p[ 1 ];
		for( int i = 2; i < p.length; i += 2 ){
			// The else is sound because min and max both start at the first corner, so no value
			// can exceed max and fall below min at once.
			if( p[ i ] > max_x ) max_x = p[ i ];
				else if( p[ i ] < min_x ) min_x = p[ i ];
			if( p[ i + 1 ] > max_y ) max_y = p[ i + 1 ];
				else if( p[ i + 1 ] < min_y ) min_y = p[ i + 1 ];
		}
		return new Rectangle2D.Double( min_x, min_y, max_x - min_x, max_y - min_y );
	}
	
	public final boolean computeCrop( BufferedImage texture, Rectangle r, boolean margin ){
		//колво точек, на которое делается oтступ с краев.
		int deflate = margin ? 30 : 0;
		r.x = 0;
		r.y = 0;
		r.width = texture.getWidth();
		r.height = texture.getHeight();
		int i;
		//находим крайние непрозрачные точки.
		for( i = texture.getHeight() - 1; i >= 0; i -= 1 ){
			int _rgb = texture.getRGB( deflate, i ); 
			int _alpha = ( _rgb >> 24 ) & 0xFF;
			if( _alpha != 0xFF ) continue;
			break;
		}
		if( i != -1 ){
			r.height = i + 1;
			int _h = i;
			// The first fully opaque row from the top becomes the crop top.
			for( i = 0; i < _h; i += 1 ){
				int _rgb = texture.getRGB( deflate, i ); 
				int _alpha = ( _rgb >> 24 ) & 0xFF;
				if( _alpha != 0xFF ) continue;
				r.y = i;
				r.height -= i;
				break;
			}
		}
		int _src = r.height - 1;
		// The opaque pixel furthest right on row _src gives the width; the left edge is trimmed
		// only when a margin is used.
		for( i = texture.getWidth() - 1; i >= 0; i -= 1 ){
			int _rgb = texture.getRGB( i, _src );
			int _alpha = ( _rgb >> 24 ) & 0xFF;
			if( _alpha != 0xFF ) continue;
			break;
		}
		if( i != -1 ){
			r.width = i + 1;
			if( deflate > 0 ){
				int _w = i;
				for( i = 0; i < _w; i += 1 ){
					int _rgb = texture.getRGB( i, _src );
					int _alpha = ( _rgb >> 24 ) & 0xFF;
					if( _alpha != 0xFF ) continue;
					r.x = i;
					r.width -= i;
					break;
				}
			}
		}
		
		// Reports whether any trimming happened.
		boolean result = ! ( r.width == texture.getWidth() && 
				r.height == texture.getHeight() && r.x == 0 && r.y == 0 );
		return result;
	}
	
	public final TextureTile findTexture( Region region ){
		int regionIndex = region.index;
		// region.index comes from the region's numeric name; any index out of range, including -1,
		// gives null.
		if( textures != null && regionIndex >= 0 && regionIndex < textures.length ){
			return textures[ regionIndex ];
		}else{
			return null;
		}
	}
	
	private double computeScale( BoundsRect bounds, int w, int h ){
		// A zero dimension is ignored and the other one alone fits; both zero give scale 1, and
		// bounds 4×2 on 200×200 give min(50,100)=50.
		if( bounds.width == 0d ){
			return bounds.height == 0d ? 1d : ( h/bounds.height );
		}
		if( bounds.height == 0d ){
			return w/bounds.width;
		}
		
		return Math.min( w/bounds.width, h/bounds.height );
	}	
	
	public final int regionIdAt( int i, int j ){
		Region _r = regionAt( i, j );
		return _r != null ? _r.index : -1;
	}

	/**
	 * Определяет регион раскроя в точке (i,j)
	 * @return регион 
	 */
	public final Region regionAt( int i, int j ){
		if( regions == null ) return null;
		int i1 = regions.size() - 1;
		// Searches from the end, so the region painted last, which lies on top, wins where regions
		// overlap.
		while( i1 >= 0 ){
			Region region1 = (Region) regions.get( i1 );
			// The cheap bounds test comes before the exact shape test.
			if( region1.getBounds().contains( i, j ) && region1.shape.contains( i, j )){
				return region1;
			}
			i1 -= 1;
		}
		
		return null;
	}
	
}
