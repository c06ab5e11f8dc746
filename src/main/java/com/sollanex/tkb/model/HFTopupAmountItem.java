/*
 * Holds one top-up amount option; its int fields default to 0 when a key is missing from the JSON
 * that HFTopupInfo reads.
 */
package com.sollanex.tkb.model;

/**
 * 充值金额选项
 */
public class HFTopupAmountItem {
  public int saleAmount;
  /**
   * Set only for entries from the FLOW_AMOUNTS list; entries from AMOUNTS keep 0 here.
   */
  public int trafficNum;
  public int realAmount;

  public int getRealAmount() {
	return realAmount;
}


public void setRealAmount(int realAmount) {
	this.realAmount = realAmount;
}


public int getSaleAmount() {
    return saleAmount;
  }

  public int getTrafficNum() {
    return this.trafficNum;
  }

  public void setSaleAmount(int saleAmount) {
    this.saleAmount = saleAmount;
  }

  public void setTrafficNum(int trafficNum) {
    this.trafficNum = trafficNum;
  }

  @Override
  public String toString() {
    // Prints all three amounts, so a 0 can mean either a real zero or a key that was never read.
    return "HFTopupAmountItem [realAmount=" + realAmount + ", saleAmount=" + saleAmount + ", trafficNum=" + trafficNum
        + "]";
  }
}
