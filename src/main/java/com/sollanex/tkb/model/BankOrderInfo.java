/*
 * ORMLite table row keyed by seqNo, which is both the id and a unique index.
 */
package com.sollanex.tkb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class BankOrderInfo{
	
	@DatabaseField(id=true,uniqueIndex=true)
	public String seqNo; //序列号
	@DatabaseField
	public String bank_NO; //银行编码
	@DatabaseField
	public String order_ID; //订单号
	
	/**
	 * ORMLite builds rows through this no-argument constructor when it reads them back.
	 */
	public BankOrderInfo(){
		
	}
	
	

}
