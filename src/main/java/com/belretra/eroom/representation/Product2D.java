/*
 * Draws a product as one rectangle created on the first update. Each update resets it to position
 * (0, 0), width 4 and height 1 and repaints, without reading anything from the product.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.Product;

import esign.GroupNode2;
import esign.SvgRect;

public class Product2D extends Representation2D implements WallRepresentation
{
    public Product2D(Product product)
    {
        super(product);
    }

    public void update()
    {
        if(node == null)
        {
            node = new GroupNode2(null, viewer.getDocument());
            node.userData = this;

            addNodeToScene();

            SvgRect rect = new SvgRect(null, viewer.getDocument());
            node.appendChild(rect);
        }

        SvgRect rect = (SvgRect)node.getChild(0);

        rect.setX(0);
        rect.setY(0);

        rect.setWidth(4);
        rect.setHeight(1);

        viewer.getGraphicsManager().asContainer().repaint();
    }
}
