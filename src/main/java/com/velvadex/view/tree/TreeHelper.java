/*
 * Flattens nested category data into nodes, links them by parent id, and lists them depth first
 * with the shallow levels expanded. filterVisibleNodes then keeps the rows a tree list shows, and
 * resetNodeExpand keeps one node open per level. getSortedNodes must run first, because the other
 * two methods rely on the parent links it sets.
 */
package com.velvadex.view.tree;

import com.velvadex.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 把分类数据转换成树节点，并计算可见节点
 */
public class TreeHelper {

	/**
	 * 分类（含 childList 中的子分类）转为按树顺序排列的节点，级别不超过 defaultExpandLevel 的节点默认展开
	 */
	public static List<Node> getSortedNodes(List<CategoryBean> datas, int defaultExpandLevel) {
		List<Node> nodes = new ArrayList<Node>();
		// The nesting in childList only decides the flattening order; the parent links come from
		// matching pId to id below.
		addNodes(nodes, datas);
		for (Node n : nodes) {
			for (Node m : nodes) {
				// Every pair of nodes is compared; a node whose pId matches no id keeps a null
				// parent and becomes a root.
				if (m != n && m.getpId() != null && m.getpId().equals(n.getId())) {
					m.setParent(n);
					n.getChildren().add(m);
				}
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node n : nodes) {
			if (n.isRoot()) {
				// Roots appear in flattening order, each followed by its subtree in preorder.
				addSorted(result, n, defaultExpandLevel);
			}
		}
		return result;
	}

	private static void addNodes(List<Node> nodes, List<CategoryBean> datas) {
		if (datas == null) {
			return;
		}
		for (CategoryBean bean : datas) {
			nodes.add(new Node(bean.getCate_id(), bean.getParent_id(), bean.getTitle(), bean.getIcon()));
			addNodes(nodes, bean.getChildList());
		}
	}

	private static void addSorted(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		// With defaultExpandLevel 1 only roots open, so level-2 rows show and level-3 rows stay
		// hidden; 0 opens nothing.
		if (node.getLevel() <= defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addSorted(result, child, defaultExpandLevel);
		}
	}

	/**
	 * 根节点及所有祖先都展开的节点可见
	 */
	public static List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			boolean visible = true;
			// A root has no parent, so it is always visible.
			for (Node p = node.getParent(); p != null; p = p.getParent()) {
				if (!p.isExpand()) {
					visible = false;
					break;
				}
			}
			if (visible) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * 同级只展开一个：收起与 node 同级的其他节点
	 */
	public static void resetNodeExpand(List<Node> nodes, Node node) {
		for (Node n : nodes) {
			// Level is compared across the whole list, so same-depth nodes under other parents
			// collapse too; node itself is left as it is.
			if (n != node && n.getLevel() == node.getLevel()) {
				n.setExpand(false);
			}
		}
	}
}
