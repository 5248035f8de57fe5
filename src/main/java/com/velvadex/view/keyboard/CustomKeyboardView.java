/*
 * Paints separate backgrounds on chosen keys: after the stock drawing pass, onDraw walks the list
 * given to setKeyList and, for keys whose first code is one of three values, draws a drawable
 * within the key, picked by its pressed flag.
 */
package com.velvadex.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.velvadex.R;

import java.util.List;

public class CustomKeyboardView extends KeyboardView {
	/**
	 * Must be set through setKeyList before the view first draws, because onDraw iterates it
	 * directly.
	 */
	List<Keyboard.Key> keys;
	public void setKeyList(List<Keyboard.Key> k){
		this.keys = k;
	}
	/**
	 * Read once during construction, so later padding changes are not reflected in the key
	 * backgrounds.
	 */
	private int paddingLeft = getPaddingLeft();
	private int paddingTop = getPaddingTop();
	public CustomKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Keyboard.Key key : keys) { 
	        switch(key.codes[0])
	        {
	            // 这些按键使用单独的背景
	            case 73: 
	            case 79: 
	            case 81: 
	            	Drawable dr_press_Ok = this.getResources().getDrawable(R.drawable.bg_keyboard_item_enabled_bg_shape);
					Drawable dr_Ok = this.getResources().getDrawable(R.drawable.bg_keyboard_item_enabled_bg_shape);
					drawKeyBackground(canvas, key, dr_press_Ok, dr_Ok); 
	            	break; 
	        }    	
		} 
		 
	} 
	
	private void drawKeyBackground(Canvas canvas,Keyboard.Key key,Drawable press_dr,Drawable nor_dr)
	{
		 // Insets each side by half the gap and shifts by the padding; e.g. x=10, width=100,
		 // gap=8, paddingLeft=4 gives left 18 and right 110.
		 press_dr.setBounds(key.x + key.gap/2 +paddingLeft, key.y + key.gap/2 + paddingTop,   
                 key.x + key.width - key.gap/2 + paddingLeft, key.y + key.height - key.gap/2 + paddingTop);  
		 nor_dr.setBounds(key.x + key.gap/2 + paddingLeft, key.y + key.gap/2 + paddingTop,   
                 key.x + key.width  - key.gap/2 + paddingLeft, key.y + key.height  - key.gap/2 + paddingTop);  
         if (key.pressed)
         {
        	 press_dr.draw(canvas); 
         }
         else{
        	 nor_dr.draw(canvas); 
         }
	}
}
