/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.sollanex.tkb.bean.bank;

public class ZFBPayBean {

}
