/*
 * Lists the goods of an order that an earlier screen passes as a serializable list under "datas".
 * onCreate sets up the shared image loader and its display options, wraps the list in the inner
 * adapter, and then initView attaches that adapter to the ListView. The adapter reuses row views
 * through a tag-held view holder and rebinds the name, "¥" price, "X" quantity and specification
 * on every call. It then loads each row's image from its URL with Universal Image Loader.
 */
package com.velvadex.activity.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.OrderGoodsItem;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.view.Titlebar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderGoodsListActivity extends BaseActivity {
	private int mImageSize;
	private List<OrderGoodsItem> mDatas;
	private GoodsListAdapter mAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; 
	private ListView mListView;
	private Titlebar mTitlebar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_goods_list);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
		mImageSize = BaseUtils.dp2px(mContext, 80);
		// The adapter reads this same list by reference, so getCount and getView depend on the
		// extra being supplied.
		mDatas = (List<OrderGoodsItem>) getIntent().getSerializableExtra("datas");
		// The adapter is built before initView, because initView attaches it to the list view.
		mAdapter = new GoodsListAdapter(mContext, mDatas);
		
		initView();
	}
	
	private void initView() {
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("商品清单");
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
	}
	
	class GoodsListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<OrderGoodsItem> mDatas;
		public GoodsListAdapter(Context context,List<OrderGoodsItem> datas) {
			this.mDatas = datas;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int pos) {
			return mDatas.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its holder is stored as
			// the tag, and every field is set again below so that reused rows never show an
			// earlier item.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_order_goods_list, null);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.tv_specification = (TextView) convertView.findViewById(R.id.tv_specification);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderGoodsItem bean = mDatas.get(pos);
			holder.tv_name.setText(bean.getGoods_name());
			holder.tv_price.setText("¥"+bean.getBuy_price());
			holder.tv_count.setText("X"+bean.getQuantity());
			holder.tv_specification.setText(bean.getSpecification());
			String url = bean.getGoods_img();
			// The image loads asynchronously with the image_loading placeholder and RGB_565
			// bitmaps, as set in onCreate.
			imageLoader.displayImage(url, holder.iv_img, options);
			
			return convertView;
		}
		class ViewHolder {
			ImageView iv_img;
			TextView tv_name,tv_price,tv_count,tv_specification;
		}
	}
}
