/*
 * Static helpers that walk a two-level cart list, where each CartItem holds a goods list of
 * CartChildItem, and set or test the checked flag of the child items. Children with overSku 1 are
 * skipped by bulk selection and by the all-checked tests, but they still count in isNoneCheck and
 * isNoneOrMoreCheck. No state is kept; each method reads or writes the flags on the list it is
 * given.
 */
package com.velvadex.utils;

import com.velvadex.bean.CartChildItem;
import com.velvadex.bean.CartItem;

import java.util.List;

/**
 * @see 购物车中使用到的工具类
 */
public class CarUtils {

	/**
	 * 全选或全不选（跳过 overSku 为 1 的商品）
	 * @param datas
	 * @param check
	 */
	public static void setAllOrNoneCheck(List<CartItem> datas,boolean check)
	{
		for (int i = 0; i < datas.size(); i++) 
		{
			List<CartChildItem> itemList = datas.get(i).getGoodsList();
			
			for (int j = 0; j < itemList.size(); j++) 
			{
				// Children with overSku 1 keep their current flag, so unchecking everything leaves
				// such a child checked if it already was.
				if(itemList.get(j).getOverSku() != 1){
					itemList.get(j).setIs_check(check);
				}
			}
		}
	}
	
	/**
	 * 判断全选或全部选中状态
	 * @param datas
	 * @return 除 overSku 为 1 的商品外全部选中时返回 true
	 */
	public static boolean showAllCheck(List<CartItem> datas)
	{
		int num = 0;
		
		for (int i = 0; i < datas.size(); i++) 
		{
			List<CartChildItem> itemList = datas.get(i).getGoodsList();
			
			for (int j = 0; j < itemList.size(); j++) 
			{
				if(!itemList.get(j).isIs_check()){
					if(itemList.get(j).getOverSku() != 1){
						num++;
					}
				}
			}
		}
		// num counts unchecked children other than overSku 1, so an empty cart gives 0 and returns
		// true.
		return num <= 0;
	}
	
	/**
	 * 判断是否有选中的 item
	 * @param datas
	 * @return 有选中的 item 时返回 true
	 */
	public static boolean isNoneCheck(List<CartItem> datas)
	{
		int num = 0;
		for (int i = 0; i < datas.size(); i++) 
		{
			List<CartChildItem> itemList = datas.get(i).getGoodsList();
			
			for (int j = 0; j < itemList.size(); j++) 
			{
				if(itemList.get(j).isIs_check()){
					num++;
				}
			}
		}
		// True when any child in any group is checked, including overSku children; an empty cart
		// gives false.
		return num != 0;
	}
	
	/**
	 * 全选
	 * @param datas
	 * @return 除 overSku 为 1 的商品外全部选中时返回 true
	 */
	public static boolean isAllCheck(List<CartItem> datas)
	{
		int num = 0;
		for (int i = 0; i < datas.size(); i++) 
		{
			List<CartChildItem> itemList = datas.get(i).getGoodsList();
			
			for (int j = 0; j < itemList.size(); j++) 
			{
				if(!itemList.get(j).isIs_check()){
					if(itemList.get(j).getOverSku() != 1){
						num++;
					}
				}
			}
		}
		// Same count and result as showAllCheck: two groups whose only unchecked child has overSku
		// 1 still return true.
		return num == 0;
	}
	
	/**
	 * 判断是否没有全部选中
	 * @param datas
	 * @return 不是全部 item 都选中时返回 true
	 */
	public static boolean isNoneOrMoreCheck(List<CartItem> datas)
	{
		int num = 0;
		int all = 0;
		for (int i = 0; i < datas.size(); i++) 
		{
			List<CartChildItem> itemList = datas.get(i).getGoodsList();
			
			for (int j = 0; j < itemList.size(); j++) 
			{
				all++;
				if(itemList.get(j).isIs_check()){
					num++;
				}
			}
		}
		// True when fewer children are checked than exist. For example, 2 of 3 checked gives true
		// and 3 of 3 gives false. An empty cart has all 0 and gives false, and overSku is not
		// looked at here.
		return num >= 0 && num < all;
	}
	
	/**
	 * 判断当前列表是否有不在销售范围的商品
	 * @param datas
	 * @param isCheck true 时只统计已选中的商品
	 * @return
	 */
	public static boolean isCarCheckItemOverSku(List<CartItem> datas,boolean isCheck)
	{
		int num = 0; 	// 不在销售范围的商品个数
		int isCheckNum = 0;	// 其中选中的个数
		
		for (int i = 0; i < datas.size(); i++) 
		{
			List<CartChildItem> itemList = datas.get(i).getGoodsList();
			
			for (int j = 0; j < itemList.size(); j++) 
			{
				CartChildItem item = itemList.get(j);
				// Only children whose goods agent status equals 4 are counted.
				if(item.getGoodsAgentStatus() == 4)
				{
					if(isCheck)
					{
						if(!item.isIs_check()){}
						else
						{
							isCheckNum ++;
						}
					}
					else
					{
						num ++;
					}
				}
			}
		}
		// With isCheck true, only checked status-4 children count; otherwise every status-4 child
		// does. One unchecked status-4 child gives false for true and true for false.
		return isCheck?(isCheckNum > 0) : (num > 0);
	}
}
