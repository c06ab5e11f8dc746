/*
 * Plain data holder pairing a city code with one configured value.
 */
package com.sollanex.tkb.model;

/**
 * config.json 中按城市代码配置的一项（卡名、卡前缀、POS编号）。
 */
public class ConfigObject {
	public String cityCode;
	public String value;
}
