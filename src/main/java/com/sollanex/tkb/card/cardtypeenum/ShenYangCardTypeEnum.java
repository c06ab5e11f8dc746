/*
 * Maps each card type to a master code, a child code and a display text; every constant shares
 * master code "00", so only the child code tells them apart, and the static lookup searches by
 * that code alone.
 */
package com.sollanex.tkb.card.cardtypeenum;

public enum ShenYangCardTypeEnum
{
	CARD_TYPE_01("00", "01", "普通消费卡"),
	CARD_TYPE_04("00", "04", "关爱卡"),
	CARD_TYPE_07("00", "07", "夕阳红卡"),
	CARD_TYPE_70("00", "70", "学生消费卡"),

	CARD_TYPE_21("00", "21", "普通月票卡"),
	CARD_TYPE_71("00", "71", "学生月票卡"),
	CARD_TYPE_23("00", "23", "学生优惠卡"),

	CARD_TYPE_41("00", "41", "纪念储值卡"),
	CARD_TYPE_42("00", "42", "爱心卡"),

	CARD_TYPE_72("00", "72", "纪念计次卡"),
	CARD_TYPE_73("00", "73", "在职职工卡"),

	CARD_TYPE_26("00", "26", "退休职工卡"),
	CARD_TYPE_27("00", "27", "城市通职工卡");

	private String masterTypeCode; // 主类型代码
	private String childTypeCode; // 子类型代码
	private String typeMsg; // 卡类型描述信息

	ShenYangCardTypeEnum(String masterTypeCode, String childTypeCode, String typeMsg)
	{
		this.masterTypeCode = masterTypeCode;
		this.childTypeCode = childTypeCode;
		this.typeMsg = typeMsg;
	}
	
	/**
	 * Scans the constants in declaration order and returns the text of the first one whose child
	 * code equals the argument. The master code is ignored. A null or unknown code gives null,
	 * e.g. "04" finds CARD_TYPE_04 and "99" finds nothing.
	 */
	public static String getTypeMsg(String childTypeCode)
	{
		if (childTypeCode != null)
		{
			for (ShenYangCardTypeEnum value : ShenYangCardTypeEnum.values())
			{
				if (childTypeCode.equals(value.getChildTypeCode()))
				{
					return value.getTypeMsg();
				}
			}
		}
		return null;
	}

	public String getChildTypeCode()
	{
		return childTypeCode;
	}

	public String getMasterTypeCode()
	{
		return masterTypeCode;
	}

	public String getTypeMsg()
	{
		return typeMsg;
	}

	/**
	 * The setters change the shared enum constant itself, so a new code or text is seen by every
	 * later caller and by the static getTypeMsg lookup.
	 */
	public void setChildTypeCode(String childTypeCode)
	{
		this.childTypeCode = childTypeCode;
	}

	public void setMasterTypeCode(String masterTypeCode)
	{
		this.masterTypeCode = masterTypeCode;
	}

	public void setTypeMsg(String typeMsg)
	{
		this.typeMsg = typeMsg;
	}
}
