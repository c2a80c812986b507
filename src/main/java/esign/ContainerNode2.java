/*
 * Observable container with an ordered list of shape children. Adding fires ChildAdded and
 * removing fires ChildRemoved, and copyChildrenTo rebuilds the child tree under another container
 * from fresh instances.
 */
package esign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContainerNode2 extends ObservableModel {
	public List children;

	public ContainerNode2() {
		this(true);
	}

	public ContainerNode2(boolean flag) {
		children = new ArrayList();
	}

	public final boolean addChild(AbstractShape abstractshape) {
		return addChild(abstractshape, -1);
	}

	public final boolean addChild(AbstractShape abstractshape, int i) {
		boolean flag = true;
		// A negative index appends; the ChildAdded event then carries -1 rather than the final
		// position.
		if (i >= 0)
			children.add(i, abstractshape);
		else
			flag = children.add(abstractshape);
		if (flag)
			fire("ChildAdded", new Integer(i), abstractshape);
		return flag;
	}

	public final boolean removeChild(AbstractShape abstractshape) {
		// Removing null or a shape not in the list fires nothing and returns false.
		if (abstractshape != null && children.remove(abstractshape)) {
			fire("ChildRemoved", null, abstractshape);
			return true;
		}
		return false;
	}

	public void copyChildrenTo(ContainerNode2 containernode) {
		Iterator iterator;
		for (iterator = children.iterator(); iterator.hasNext();) {
			AbstractShape wall = (AbstractShape) iterator.next();
			AbstractShape wallCopy;
			try {
				// Each copy is a new instance of the child's runtime class from its no-arg
				// constructor, so this method carries over the child structure but no field
				// values; the cast in the recursive call needs every child to be a ContainerNode2.
				wallCopy = (AbstractShape) (wall.getClass().newInstance());
			} catch (Exception e) {
				throw new RuntimeException("cant create copy for " + wall, e);
			}
			wall.copyChildrenTo((ContainerNode2) wallCopy);
			containernode.addChild(wallCopy);
		}
	}
}
