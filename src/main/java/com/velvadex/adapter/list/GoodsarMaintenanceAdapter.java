/*
 * Shows one row per car model: its name, four text specs and six pictures loaded asynchronously.
 * Each row is inflated once, and its eleven child views are cached in a ViewHolder kept in the
 * row's tag. Every later bind rewrites all text and issues fresh requests for all six images. Each
 * text value and image source passes through StringUtils.isEmptyInit before use.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CarMaintenanceBean;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车型维修信息
 */
public class GoodsarMaintenanceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference and indexed directly. getCount calls size() without a null check, so the
	 * list must be non-null.
	 */
	private List<CarMaintenanceBean> lists;
	
	/**
	 * 加载图片的库
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * The Context is used only to obtain the inflater and is not stored.
	 */
	public GoodsarMaintenanceAdapter(Context context, List<CarMaintenanceBean> lists) {
		this.inflater = LayoutInflater.from(context);
		this.lists = lists;
		/* 初始化图片加载 */
		imageLoader = ImageLoader.getInstance();
		// Built once and shared by all six image views in every row. The helper receives the
		// smaller loading placeholder and the bitmap config.
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading_120, Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the eleven view lookups happen only for a new row. A recycled row gets its
		// holder back from the tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_car_maintenance, null);
			holder.tv_car_maintenance_car_name = (TextView) convertView.findViewById(R.id.tv_car_maintenance_car_name);
			holder.car_maintenance_xh = (TextView) convertView.findViewById(R.id.car_maintenance_xh);
			holder.car_maintenance_hyl = (TextView) convertView.findViewById(R.id.car_maintenance_hyl);
			holder.car_maintenance_lwxh = (TextView) convertView.findViewById(R.id.car_maintenance_lwxh);
			holder.car_maintenance_jtxh = (TextView) convertView.findViewById(R.id.car_maintenance_jtxh);
			holder.iv_car_maintenance_ypxht = (ImageView) convertView.findViewById(R.id.iv_car_maintenance_ypxht);
			holder.iv_car_maintenance_jtxht = (ImageView) convertView.findViewById(R.id.iv_car_maintenance_jtxht);
			holder.iv_car_maintenance_fylswzt = (ImageView) convertView.findViewById(R.id.iv_car_maintenance_fylswzt);
			holder.iv_car_maintenance_ywjclswzt = (ImageView) convertView.findViewById(R.id.iv_car_maintenance_ywjclswzt);
			holder.iv_car_maintenance_glwzjkt = (ImageView) convertView.findViewById(R.id.iv_car_maintenance_glwzjkt);
			holder.iv_car_maintenance_ygyddtp = (ImageView) convertView.findViewById(R.id.iv_car_maintenance_ygyddtp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every text field is rewritten on each bind, so no text from the row's previous position
		// survives recycling.
		CarMaintenanceBean carMaintenanceBean = lists.get(position);
		holder.tv_car_maintenance_car_name.setText(StringUtils.isEmptyInit(carMaintenanceBean.getCarName()));
		holder.car_maintenance_xh.setText(StringUtils.isEmptyInit(carMaintenanceBean.getOilModel()));
		holder.car_maintenance_hyl.setText(StringUtils.isEmptyInit(carMaintenanceBean.getOilConsumption()));
		holder.car_maintenance_lwxh.setText(StringUtils.isEmptyInit(carMaintenanceBean.getStrainerModel()));
		holder.car_maintenance_jtxh.setText(StringUtils.isEmptyInit(carMaintenanceBean.getConnectorModel()));
		
		/*机油型號圖*/
		imageLoader.displayImage(StringUtils.isEmptyInit(carMaintenanceBean.getOilModelImage()), holder.iv_car_maintenance_ypxht, options);
		/*接头型号图*/
		imageLoader.displayImage(StringUtils.isEmptyInit(carMaintenanceBean.getConnectorModelImage()), holder.iv_car_maintenance_jtxht, options);
		/*放油螺丝图*/
		imageLoader.displayImage(StringUtils.isEmptyInit(carMaintenanceBean.getOilScrewPositionImage()), holder.iv_car_maintenance_fylswzt, options);
		/*油位检测螺丝图*/
		imageLoader.displayImage(StringUtils.isEmptyInit(carMaintenanceBean.getOilCheckScrewPositionImage()), holder.iv_car_maintenance_ywjclswzt, options);
		/*管路位置及端口图*/
		imageLoader.displayImage(StringUtils.isEmptyInit(carMaintenanceBean.getPipelineInterfacePositionImage()), holder.iv_car_maintenance_glwzjkt, options);
		/*油垫图*/
		imageLoader.displayImage(StringUtils.isEmptyInit(carMaintenanceBean.getOilPadImage()), holder.iv_car_maintenance_ygyddtp, options);
		
		// All six displayImage calls above run on every bind, even when a source is empty. Each
		// recycled image view is therefore handed this row's source instead of keeping the
		// previous car's picture.
		return convertView;
	}

	/**
	 * Holds the eleven views found when a row is inflated. Its private fields are reachable from
	 * getView because ViewHolder is nested inside the adapter.
	 */
	public class ViewHolder {
		private TextView tv_car_maintenance_car_name;
		private TextView car_maintenance_xh;
		private TextView car_maintenance_hyl;
		private TextView car_maintenance_lwxh;
		private TextView car_maintenance_jtxh;
		private ImageView iv_car_maintenance_ypxht;
		private ImageView iv_car_maintenance_jtxht;
		private ImageView iv_car_maintenance_fylswzt;
		private ImageView iv_car_maintenance_ywjclswzt;
		private ImageView iv_car_maintenance_glwzjkt;
		private ImageView iv_car_maintenance_ygyddtp;
	}
}
