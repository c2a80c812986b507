/*
 * Wraps a loader grouping node as a GroupNode3 and edits its children, held as a BaseNode array in
 * the MFNode obtained for "children". Each edit checks whether the group's scene graph object
 * reports isLive(). Only in that case are added nodes registered and removed nodes unregistered
 * with the viewer panel. Reads build wrappers through createNode or createNodes on every call.
 */
package com.belretra.x3d.java3d;

import com.sun.j3d.loaders.vrml97.impl.BaseNode;
import com.sun.j3d.loaders.vrml97.impl.MFNode;

import esign.Described;
import esign.GroupNode3;

import java.util.Vector;

public class Group extends X3DNode implements GroupNode3 {

  public Group(BaseNode node, Java3DBrowser x3dBrowser) {
    super(node, x3dBrowser);
  }

  public final Described[] getChildren() {
    Described[] arr = null;
    checkInitialized();
    MFNode mf = (MFNode) baseNode.b("children");
    BaseNode[] arr1 = mf.a_16;
    // Returns null, not an empty array, when the group has no children.
    if (arr1 != null && arr1.length > 0) arr = createNodes(arr1, browser);
    return arr;
  }

  public final Described getChild(String name) {
	checkInitialized();
    MFNode mf = (MFNode) baseNode.b("children");
    BaseNode[] arr = mf.a_16;
    // Matches the first child whose a_2 equals the name; with no match, createNode receives null.
    if (name == null || arr == null || arr.length == 0) return null;
    BaseNode node = null;
    for (int i = 0; i < arr.length; i++) {
      if (name.equals(arr[i].a_2)) {
        node = arr[i];
        break;
      }
    }
    return createNode(node, browser);
  }

  public final void setChildren(Described[] kids) {
    if (kids == null || kids.length == 0) {
      removeAllChildren();
    } else {
      boolean reg = baseNode.a_7().isLive();
      MFNode mf = (MFNode) baseNode.b("children");
      BaseNode[] arr = mf.a_16;
      // Old children are unregistered before the replacement and new ones registered after it, so
      // a node present in both lists ends up registered.
      if (arr != null && arr.length > 0 && reg) {
    	browser.viewerPanel.unregisterNodes(arr);
      }
      arr = toBaseNodes(kids);
      mf.a(arr);
      if (reg) {
    	browser.viewerPanel.registerNodes(arr);
      }
    }
  }

  public final void addChild(Described kid) {
    checkInitialized();
    if (kid == null) return;
    boolean reg = baseNode.a_7().isLive();
    BaseNode node = ((X3DNode)kid).baseNode;
    if (reg) browser.viewerPanel.registerNode(node);
    MFNode mf = (MFNode) baseNode.b("children");
    mf.a(node);
  }

  public final void appendChildren(Described[] kids) {
    checkInitialized();
    if (kids == null || kids.length == 0) return;
    boolean reg = false;
    BaseNode[] arr = null;
    BaseNode[] arr1 = null;
    arr = toBaseNodes(kids);
    reg = baseNode.a_7().isLive();
    if (reg) browser.viewerPanel.registerNodes(arr);
    MFNode mf = (MFNode) baseNode.b("children");
    int csize = 0;
    arr1 = mf.a_16;
    if (arr1 != null) csize = arr1.length;
    // The new array has the old length plus the added length; for example, 3 existing and 2 new
    // children give 5, with the new ones at the end.
    BaseNode[] narr = new BaseNode[csize + arr
        .length];
    if (csize > 0) System.arraycopy(arr1, 0, narr, 0, csize);
    System.arraycopy(arr, 0, narr, csize, arr.length);
    mf.a(narr);
  }

  public final void removeChild(Described kid) {
    checkInitialized();
    MFNode mf = (MFNode) baseNode.b("children");
    BaseNode[] arr = mf.a_16;
    if (kid == null || arr == null || arr.length == 0) return;
    Vector v = new Vector();
    boolean found = false;
    for (int i = 0; i < arr.length; i++) {
      // Compares by identity with the wrapper's baseNode; every matching entry is left out and, in
      // a live group, unregistered.
      if (((X3DNode)kid).baseNode != arr[i]) {
        v.addElement(arr[i]);
      } else {
        found = true;
        boolean reg = baseNode.a_7().isLive();
        if (reg) browser.viewerPanel.unregisterNode(arr[i]);
      }
    }
    if (found) {
      // The list is rewritten only when the kid was found, as an array one shorter than before.
      BaseNode[] narr = new BaseNode[arr.length - 1];
      v.copyInto(narr);
      mf.a(narr);
    }
  }

  public final void removeAllChildren() {
    boolean reg = baseNode.a_7().isLive();
    MFNode mf = (MFNode) baseNode.b("children");
    BaseNode[] arr = mf.a_16;
    // Unregisters from the old array while it is still held, before a_5 and the a call on
    // "children" run.
    if (arr != null && arr.length > 0 && reg)
      browser.viewerPanel.unregisterNodes(arr);
    mf.a_5();
    baseNode.a("children", 0.0);
  }
}
