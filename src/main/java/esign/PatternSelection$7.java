package esign;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public final class PatternSelection$7 extends JTree
{

    public final void expandTree()
    {
        // getRowCount is read on each pass, so rows revealed by expanding are expanded too.
        for(int i = 0; i < getRowCount(); i++)
            expandRow(i);

    }

    public final void collapseTree()
    {
        // Rows are collapsed from the bottom up, because collapsing a row shifts the indexes of
        // the rows below it.
        for(int i = getRowCount() - 1; i >= 0; i--)
            collapseRow(i);

    }

    @Override
    public final void scrollPathToVisible(TreePath treepath)
    {
        // Scrolling is skipped until the tree has a size.
        if(getWidth() > 0 && getHeight() > 0)
            super.scrollPathToVisible(treepath);
    }

    public PatternSelection$7(PatternSelection patternselection, TreeModel treemodel)
    {
        super(treemodel);
        this$0 = patternselection;
        // A row height of zero lets each row take its renderer's preferred height.
        setRowHeight(0);
        setVisibleRowCount(1);
        setRootVisible(false);
        setShowsRootHandles(true);
        expandTree();
        
    }
    
    public final PatternSelection this$0;
}
