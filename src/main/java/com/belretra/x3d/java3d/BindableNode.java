/*
 * Base for bindable loader nodes: notifyChanged stores the flag in the SFBool obtained for "bind",
 * then passes the node and the flag to the viewer panel's bind method.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.SFBool;

import esign.BooleanListener;

public abstract class BindableNode extends X3DNode implements BooleanListener
{

        public BindableNode(BaseNode b, Java3DBrowser x3dBrowser)
        {
                super(b, x3dBrowser);
        }

        public final void notifyChanged(boolean p1)
        {
                checkInitialized();
                SFBool sfbool = (SFBool)baseNode.b("bind");
                sfbool.a(p1);
                browser.viewerPanel.bind((com.sun.j3d.loaders.vrml97.impl.BindableNode)baseNode, p1);
        }
}
