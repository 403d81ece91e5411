/*
 * Contract for a tree node: copying, attaching under a parent node, and queries for parent,
 * children, index, leaf or root status, layout and visibility.
 */
package com.walletconnect;

import java.util.Collection;

public interface TreeNode extends Component, Hierarchy {

    public TreeNode copyNode();

    public TreeNode attachChild(ParentNode parentNode, NameHelper nameHelper, int i);

    public ParentNode getParentNode();

    @Override
    public Collection<TreeNode> getChildren();

    public int getIndex();

    public boolean isLeaf();

    public boolean isRoot();

    public Layout getLayout();

    public boolean isVisible();

}
