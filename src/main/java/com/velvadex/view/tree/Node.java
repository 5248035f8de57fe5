/*
 * Holds one row of a collapsible tree list: its ids, name, picture, expanded flag, parent link and
 * a live child list. Level and icon are derived on each call rather than stored.
 */
package com.velvadex.view.tree;

import com.velvadex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点，根节点为第1级
 */
public class Node {
	private String id;
	private String pId;
	private String name;
	private String picture;
	private boolean isExpand;
	private Node parent;
	/**
	 * getChildren returns this list itself, so callers add children to it directly, and isLeaf and
	 * getIcon read its size.
	 */
	private List<Node> children = new ArrayList<Node>();

	public Node(String id, String pId, String name, String picture) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.picture = picture;
	}

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public int getLevel() {
		// Walks the parent chain on every call; a root's grandchild gives 1 + 1 + 1 = 3.
		return parent == null ? 1 : parent.getLevel() + 1;
	}

	/**
	 * 叶子节点无图标（-1），其余按展开状态显示箭头
	 */
	public int getIcon() {
		// A leaf gets -1 whatever isExpand holds.
		if (isLeaf()) {
			return -1;
		}
		return isExpand ? R.drawable.icon_item_up_arrow : R.drawable.icon_item_right_arrow;
	}
}
