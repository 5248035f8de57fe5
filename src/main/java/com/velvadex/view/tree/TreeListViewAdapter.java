/*
 * Backs a list that shows a collapsible tree of categories. updateDatas builds the full sorted
 * node list from the beans through TreeHelper and derives the visible subset. Only visible nodes
 * are counted and rendered, with indent and background chosen by level. expandOrCollapse toggles a
 * branch and refilters, or reports a leaf tap to the listener. Both lists start empty, so the
 * count is 0 until data arrives.
 */
package com.velvadex.view.tree;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CategoryBean;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TreeListViewAdapter extends BaseAdapter {

	/**
	 * In dp; the constructor converts it once to pixels in mNodePaddingLeft, which is one indent
	 * step.
	 */
	private final int NODE_PADDING_LEFT = 20;
	/** 存储所有的Node */
	protected List<Node> mAllNodes = new ArrayList<Node>();
	/** 存储可见的Node */
	protected List<Node> mVisibleNodes = new ArrayList<Node>();

	protected LayoutInflater mInflater;
	protected Context mContext;
	private OnTreeListListener mListener;
	private int mNodePaddingLeft; // 每个节点左边间距

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public interface OnTreeListListener {
		void onLeafClick(Node node);
	}

	public TreeListViewAdapter (Context context, OnTreeListListener listener) {
		mContext = context;
		mListener = listener;
		mInflater = LayoutInflater.from(mContext);
		mNodePaddingLeft = BaseUtils.dp2px(context, NODE_PADDING_LEFT);

		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
	}

	/**
	 * position indexes mVisibleNodes, not mAllNodes, because it comes from the rows on screen.
	 */
	public void expandOrCollapse (int position) {
		Node n = mVisibleNodes.get(position);
		if (n != null) {
			if (n.isLeaf()) {
				if (mListener != null) {
					mListener.onLeafClick(n);
				}
			} else {
				// TreeHelper.resetNodeExpand runs on the whole tree before this node's flag flips.
				// Visibility is then recomputed from the full list, so hidden descendants appear
				// or vanish.
				TreeHelper.resetNodeExpand(mAllNodes, n);
				n.setExpand(!n.isExpand());
				mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
				notifyDataSetChanged();// 刷新界面
			}

		}
	}

	@Override
	public int getCount () {
		return mVisibleNodes.size();
	}

	@Override
	public Object getItem (int position) {
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId (int position) {
		// The id is the visible position, so it shifts whenever branches expand or collapse.
		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {

		final ViewHolder vh;

		// A recycled row reuses its tagged holder, so every field below must be set on each call
		// to clear stale state.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tree_node, parent, false);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_node_name);
			vh.ivImg = (ImageView) convertView.findViewById(R.id.iv_node_img);
			vh.ivIcon = (ImageView) convertView.findViewById(R.id.iv_node_icon);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Node node = mVisibleNodes.get(position);
		vh.tvName.setText(node.getName());
		// An icon of -1 means no arrow icon, and GONE removes its space.
		if (node.getIcon() != -1) {
			vh.ivIcon.setVisibility(View.VISIBLE);
			vh.ivIcon.setImageResource(node.getIcon());
		} else {
			vh.ivIcon.setVisibility(View.GONE);
		}
		// 获取节点前间隔的宽度
		int paddingLeft = (node.getLevel() >= 2) ? (node.getLevel() - 2)
				* mNodePaddingLeft : 0;
		paddingLeft = (paddingLeft < 0) ? 0 : paddingLeft;
		// Levels 1 and 2 get no indent, and each deeper level adds one step. For example, level 4
		// gives (4 - 2) * mNodePaddingLeft pixels.
		convertView.setPadding(paddingLeft, 0, 0, 0);

		// A level below 1 sets no color, so a recycled row keeps its previous background.
		if (node.getLevel() == 1) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else if (node.getLevel() == 2) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_de));
		} else if (node.getLevel() >= 3) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_cc));
		}

		// 设置图片
		String url = node.getPicture();
		// A root with a picture shows it. A root without one hides the image and replaces the
		// padding with one indent step. Non-roots use INVISIBLE, which keeps the image space so
		// names line up.
		if (!StringUtils.isEmpty(url) && node.isRoot()) {
			vh.ivImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(url, vh.ivImg, options);
		} else if (StringUtils.isEmpty(url) && node.isRoot()) {
			convertView.setPadding(mNodePaddingLeft, 0, 0, 0);
			vh.ivImg.setVisibility(View.GONE);
		} else {
			vh.ivImg.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * @Title: updateDatas
	 * @Description: 像适配器传入新的数据
	 * @param datas
	 * @param defaultExpandLevel
	 * @return: void
	 */
	public void updateDatas (List<CategoryBean> datas, int defaultExpandLevel) {
		// Unlike expandOrCollapse, this does not call notifyDataSetChanged.
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
	}

	static class ViewHolder {

		/**
		 * 箭头图标
		 */
		ImageView ivIcon;
		/**
		 * 类名
		 */
		TextView tvName;
		/**
		 * 图片
		 */
		ImageView ivImg;

	}
}
