/*
 * Lists filter choices for a record screen, choosing one of three enums by the Type passed in:
 * BusiCode for ORDER_TYPE, ConsumeType for CONSUME_TYPE and OtherTradeStatus for any other value.
 * A row position is used as the enum ordinal, so getText2, getLabel and getCode2 give the label
 * and code of the option shown at that row.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.manager.OrderManager.BusiCode;
import com.sollanex.tkb.manager.OrderManager.ConsumeType;
import com.sollanex.tkb.manager.OrderManager.OtherTradeStatus;
import com.sollanex.tkb.ui.RecordListActivity;

public class RecordConditionAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private RecordListActivity.Type type;
	
	
	public RecordConditionAdapter(Context context, RecordListActivity.Type type){
		this.type = type;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Returns the option's getText value; getView passes this Integer to setText, where it unboxes
	 * to the int overload and is read as a string resource id.
	 */
	public Integer getText2(int i){
		
		if(type == RecordListActivity.Type.ORDER_TYPE){
			return BusiCode.values()[i].getText();
		}
		if(type == RecordListActivity.Type.CONSUME_TYPE){
			return ConsumeType.values()[i].getText();
		}
		
			return OtherTradeStatus.values()[i].getText();
		
	}
	
	/**
	 * An index outside the chosen enum's range throws ArrayIndexOutOfBoundsException.
	 */
	public Integer getCode2(int i){
		

		if(type == RecordListActivity.Type.ORDER_TYPE){
			return BusiCode.values()[i].getCode();
		}
		if(type == RecordListActivity.Type.CONSUME_TYPE){
			return ConsumeType.values()[i].getCode();
		}
		return OtherTradeStatus.values()[i].getCode();
	}
	
	public Integer getLabel(int i){
		if(type == RecordListActivity.Type.ORDER_TYPE){
			return BusiCode.values()[i].getText();
		}
		if(type == RecordListActivity.Type.CONSUME_TYPE){
			return ConsumeType.values()[i].getText();
		}
		return OtherTradeStatus.values()[i].getText();
	 
	}

	public int getCount() {
		if(type == RecordListActivity.Type.ORDER_TYPE){
			return BusiCode.values().length;
		}
		if(type == RecordListActivity.Type.CONSUME_TYPE){
			return ConsumeType.values().length;
		}
		return OtherTradeStatus.values().length;
	}

	public Object getItem(int position) {
		return getText2(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder class is used here: the CheckedTextView itself is stored as the row's tag.
		CheckedTextView onlyOne;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_records_condition, null);
			 onlyOne = (CheckedTextView) convertView.findViewById(R.id.text);
			convertView.setTag(onlyOne);
		} else {
			onlyOne = (CheckedTextView) convertView.getTag();
		}
		onlyOne.setText(getText2(position));
		
		return convertView;
	}

}
