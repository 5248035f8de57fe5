/*
 * RecyclerView adapter that shows each filter bean's name in a chip inflated from
 * item_goods_filter and passes taps to an OnGoodFilterClickListener. onCreateViewHolder inflates
 * the chip and finds its text view once per holder. onBindViewHolder sets the name and a click
 * listener for the position.
 */
package com.velvadex.adapter.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.GoodListFilterBean;
import com.velvadex.interfaces.OnGoodFilterClickListener;

import java.util.List;

/**
 * 商品列表已选筛选条件（横向标签），点击一个标签即移除该条件。
 */
public class GoodFilterAdapter extends RecyclerView.Adapter<GoodFilterAdapter.ViewHolder> {

	private List<GoodListFilterBean> mDatas;
	private LayoutInflater mInflater;
	private OnGoodFilterClickListener mListener;

	public GoodFilterAdapter(Context context, List<GoodListFilterBean> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(OnGoodFilterClickListener listener) {
		mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.item_goods_filter, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		holder.tv_filter_name.setText(mDatas.get(position).getFilterName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The position is read when the click happens, through getAdapterPosition, and
					// is not captured at bind time. It therefore stays correct after items are
					// inserted or removed without a rebind. It can be NO_POSITION (-1) while the
					// item is being removed, and that value is passed on as it is.
					mListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list gives zero items.
		return mDatas == null ? 0 : mDatas.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_filter_name;

		ViewHolder(View itemView) {
			super(itemView);
			tv_filter_name = (TextView) itemView.findViewById(R.id.tv_filter_name);
		}
	}
}
