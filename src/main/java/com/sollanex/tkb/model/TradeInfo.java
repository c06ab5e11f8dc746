/*
 * Holds the card and transaction data gathered for one card trade. ORMLite persists only the
 * fields marked @DatabaseField, in a table keyed by cardNo. The private Parcel constructor and
 * writeToParcel handle a fixed subset of fields in one shared order. Fields outside that subset,
 * such as tradeAfterBalance, busiCode, order_ID and apdus, come back null or zero after
 * unparceling. isCityUnion comes back true from its initializer.
 */
package com.sollanex.tkb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sollanex.tkb.manager.OrderManager;

import java.util.List;

@DatabaseTable
public class TradeInfo implements Parcelable {

	public String cardPrintNo;

	public Card15File card15File;

	public List<Card18File> card18Files;

	public String card19File;

	@DatabaseField
	public String card05File;

	/**
	 * 卡芯片号，各城市卡序列号
	 * 
	 */
	public String uid;

	/** 安全认证码 */
	@DatabaseField
	public String TAC;

	public String random;

	/**
	 * The id column, so the table holds one row per card number.
	 */
	@DatabaseField(id = true, uniqueIndex = true)
	public String cardNo;

	@DatabaseField
	public String seqNO;

	@DatabaseField
	public String PRN;

	public String name;

	public String cityCode;

	public String sequenceId;

	@DatabaseField
	public int tradeBeforeBalance;

	public int tradeAfterBalance;

	@DatabaseField
	public String tradeCount;

	@DatabaseField
	public String keyVersion;

	@DatabaseField
	public String alglndMark;

	@DatabaseField
	public String tacFlag;

	@DatabaseField
	public String MAC1;

	@DatabaseField
	public String MAC2;

	public String bank_NO;

	@DatabaseField
	public String divdata;

	@DatabaseField
	public String lastTradeInfo;

	public String order_ID;

	public int tradeStatus;

	public OrderManager.BusiCode busiCode;

	public String apdus;

	public int realAmount;

	public String online_password;

	@DatabaseField
	public int tradeType;

	@DatabaseField
	public int tradeAmount;

	@DatabaseField
	public String date;

	@DatabaseField
	public String time;

	@DatabaseField
	public String busiFlowId;

	public String tradeDevType;

	// 卡类型（05文件中读出）
	public String cardType;

	public int countDown;

	public boolean isDoubleKey;

	public int creditsNum;

	/**
	 * 是否可以使用本地
	 */
	public boolean isCityUnion = true;

	/**
	 * Starts true and is parceled as a single byte.
	 */
	public boolean supRechange = true;

	/**
	 * ORMLite builds rows through a no-argument constructor.
	 */
	public TradeInfo() {

	}

	/**
	 * Each read must match writeToParcel in position and type. Adding a field means inserting it
	 * at the same place in both methods, or every later field shifts.
	 */
	private TradeInfo(Parcel in) {
		card15File = in.readParcelable(Card15File.class.getClassLoader());
		// Reads the list written by writeList, using Card18File's class loader for its elements.
		card18Files = in.readArrayList(Card18File.class.getClassLoader());
		cardNo = in.readString();
		cardPrintNo = in.readString();
		cityCode = in.readString();
		seqNO = in.readString();
		card19File = in.readString();
		uid = in.readString();
		name = in.readString();
		tradeAmount = in.readInt();
		creditsNum = in.readInt();
		date = in.readString();
		time = in.readString();
		tradeBeforeBalance = in.readInt();
		tradeCount = in.readString();
		keyVersion = in.readString();
		alglndMark = in.readString();
		PRN = in.readString();
		MAC1 = in.readString();
		MAC2 = in.readString();
		TAC = in.readString();
		divdata = in.readString();
		lastTradeInfo = in.readString();
		card05File = in.readString();
		busiFlowId = in.readString();
		random = in.readString();
		tradeStatus = in.readInt();
		tacFlag = in.readString();
		sequenceId = in.readString();
		// Any non-zero byte reads back as true; the writer uses 1 and 0.
		supRechange = in.readByte() != 0;
	}

	public static final Creator<TradeInfo> CREATOR = new Creator<TradeInfo>() {
		@Override
		public TradeInfo createFromParcel(Parcel in) {
			return new TradeInfo(in);
		}

		@Override
		public TradeInfo[] newArray(int size) {
			return new TradeInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here is the contract the Parcel constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(card15File, 1);
		dest.writeList(card18Files);
		dest.writeString(cardNo);
		dest.writeString(cardPrintNo);
		dest.writeString(cityCode);
		dest.writeString(seqNO);
		dest.writeString(card19File);
		dest.writeString(uid);
		dest.writeString(name);
		dest.writeInt(tradeAmount);
		dest.writeInt(creditsNum);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeInt(tradeBeforeBalance);
		dest.writeString(tradeCount);
		dest.writeString(keyVersion);
		dest.writeString(alglndMark);
		dest.writeString(PRN);
		dest.writeString(MAC1);
		dest.writeString(MAC2);
		dest.writeString(TAC);
		dest.writeString(divdata);
		dest.writeString(lastTradeInfo);
		dest.writeString(card05File);
		dest.writeString(busiFlowId);
		dest.writeString(random);
		dest.writeInt(tradeStatus);
		dest.writeString(tacFlag);
		dest.writeString(sequenceId);
		dest.writeByte((byte) (supRechange ? 1 : 0));
	}
}
