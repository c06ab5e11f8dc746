/*
 * Reads an ETC card through a connected Bluetooth reader if there is one, otherwise through an NFC
 * channel opened on the tag. It then hands the card to EtcCardProcessor, passing itself as the
 * network callback. readCard15 uses card type 2 and process; readCard18 uses card type 1 and
 * processWithRemote. Each submitStep method sends the card's 15 file response, and optionally
 * pairs of executed APDU commands and responses, under its own request code. It then replaces one
 * list on the card with the APDU commands the server sends back, keyed "0", "1", and so on.
 */
package com.sollanex.tkb.card.etc.service;

import android.app.Activity;
import android.nfc.Tag;

import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.CardChannel;
import com.sollanex.tkb.card.etc.model.DataBlock;
import com.sollanex.tkb.card.etc.model.EtcCardData;
import com.sollanex.tkb.card.etc.processor.EtcCardProcessor;
import com.sollanex.tkb.card.etc.processor.EtcNetworkApi;
import com.sollanex.tkb.card.reader.CardCommander;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.utils.HexUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ETC卡服务类
 * 
 */
public class EtcCardService implements EtcNetworkApi
{

	/**
	 * Used as the context for both the NFC channel and every NioRequest.
	 */
	private Activity activity = null;

	/**
	 * Process-wide singleton: its reader is the one given on the first CardCommander.getInstance
	 * call, which may differ from the reader passed here.
	 */
	private CardCommander commander = null;
	private BluetoothFacade reader;
	/**
	 * Set on every read: true when an NFC channel was opened, false on the reader path. It is
	 * passed to the processor.
	 */
	private boolean usingNfcTag;

	public EtcCardService(Activity activity, BluetoothFacade reader)
	{
		this.activity = activity;
		this.reader = reader;
		commander = CardCommander.getInstance(reader);
	}

	/**
	 * 
	 * 读卡入口：蓝牙读写器已连接时先检查卡片状态，否则通过NFC连接卡片，
	 * 然后执行卡片处理流程
	 * 
	 */
	public EtcCardData readCard15(Tag tag, EtcCardData card) throws CardException
	{
		CardChannel channel = null;
		try
		{
			if (reader != null && reader.isConnected())
			{
				// The first two characters of the reader's reply are taken as the card type. Types
				// "01" and "02" skip the extra probe. A reply shorter than two characters throws,
				// and the generic catch below turns that into code "-1".
				String cardType = commander.readCardInfo(2).substring(0, 2);
				if (!"02".equals(cardType) && !"01".equals(cardType))
				{
					try
					{
						commander.readExtraInfo(2);
					} catch (CardException e)
					{
						// When the extra probe fails, a second card check tells the two errors
						// apart. If the card still answers, the result is "10000"; if it does not,
						// the result is "6E81", which the catch below treats as reader loss.
						if (commander.checkCard(2))
						{
							throw new CardException("10000", CardChannel.bluetoothStatusMessages.get("10000"));
						} else
						{
							throw new CardException("6E81", CardChannel.bluetoothStatusMessages.get("6E81"));
						}
					}
				}
				usingNfcTag = false;
			} else
			{
				// connect first
				channel = CardChannel.getInstance(tag, activity);
				channel.connect(2);
				usingNfcTag = true;
			}
			// On the reader path channel is still null, so the processor must work through the
			// reader alone.
			EtcCardProcessor processor = new EtcCardProcessor(tag, this, channel, reader);
			return processor.process(card, 2, usingNfcTag);
		} catch (CardException e)
		{
			e.printStackTrace();
			// 错误码6E81时将读写器标记为未连接
			if (reader != null)
			{
				// Both letter cases of 6E81 are matched. Clearing reader.connected re-arms
				// TagPoller, which only notifies the listener when that flag goes from false to
				// true.
				if (e.getErrorCode() != null
						&& (e.getErrorCode().equals("6E81") || e.getErrorCode().equals("6e81")))
				{
					reader.connected = false;
				}
			}
			// Re-thrown with the same code and message, so callers only see the code and message.
			throw new CardException(e.getErrorCode(), e.getMessage());
		} catch (Exception e)
		{
			// Any other failure, such as a string index or null error, is reported as code "-1".
			throw new CardException("-1", e.getMessage());
		} finally
		{
			// Runs on success and on failure, but only the NFC path has a channel to close.
			if (channel != null)
			{
				channel.disconnect(); // 释放资源
			}
		}
	}

	/**
	 * 远程请求11101：上送已执行APDU命令的响应，获取服务端下发的APDU命令集
	 */
	@Override
	public EtcCardData submitStepA(EtcCardData card) throws NetworkException
	{
		try
		{
			// 建立NIO请求通道
			NioRequest request = new NioRequest(activity, 11101);
			// The trailer's response is sent as hex in the CARD_15_FILE header of every request.
			request.buildHeader("CARD_15_FILE", HexUtils.bytesToHex(card.getTrailer().getResponse())); // 15文件指令的响应

			// 上送APDU命令及其响应
			JSONObject securitObj = new JSONObject();
			if (card != null && card.getRecords() != null)
			{
				for (int i = 0; i < card.getRecords().size(); i++)
				{
					DataBlock block = card.getRecords().get(i);
					if (block.getData() != null && block.getResponse() != null)
					{
						securitObj.put(HexUtils.bytesToHex(block.getData()),
								HexUtils.bytesToHex(block.getResponse()));
					}
				}
				// Only added when the record list exists; an empty list sends "{}".
				request.buildHeader("APDURECV", securitObj.toString());
			}
			JSONObject data = request.sendDefault();
			if (data != null && data.has("DATA"))
			{
				JSONObject obj = (JSONObject) data.getJSONObject("DATA");
				if (obj != null && obj.has("APDUS"))
				{
					JSONObject dataObj = obj.getJSONObject("APDUS");
					if (dataObj != null && dataObj.length() > 0)
					{
						List<DataBlock> records = new ArrayList<DataBlock>();
						// Reads keys "0" to length-1 in order. For example, two entries under "0"
						// and "1" become two blocks in that order. If any of those keys is
						// missing, getString throws before setRecords, so the card keeps its old
						// records.
						for (int i = 0; i < dataObj.length(); i++)
						{
							if (dataObj.getString("" + i) != null)
							{
								DataBlock block = new DataBlock(HexUtils.hexToBytes(dataObj
										.getString("" + i)));
								records.add(block);
							}
						}
						// The old records are replaced only when the server sent at least one
						// command; otherwise the card comes back unchanged.
						card.setRecords(records);
					}
				}
			}
		} catch (JSONException e)
		{
			// A JSON error is printed and swallowed, and the card is returned as it stood at that
			// point.
			e.printStackTrace();
		}
		return card;
	}

	/**
	 * 读卡入口：与readCard15相同的连接检查，然后执行带远程交互的卡片处理流程
	 */
	public EtcCardData readCard18(Tag tag, EtcCardData card) throws CardException
	{
		CardChannel channel = null;
		try
		{
			if (reader != null && reader.isConnected())
			{
				String cardType = commander.readCardInfo(1).substring(0, 2);
				if (!"02".equals(cardType) && !"01".equals(cardType))
				{
					try
					{
						commander.readExtraInfo(1);
					} catch (CardException e)
					{
						if (commander.checkCard(1))
						{
							throw new CardException("10000", CardChannel.bluetoothStatusMessages.get("10000"));
						} else
						{
							throw new CardException("6E81", CardChannel.bluetoothStatusMessages.get("6E81"));
						}
					}
				}
				usingNfcTag = false;
			} else
			{
				// connect first
				channel = CardChannel.getInstance(tag, activity);
				channel.connect(1);
				usingNfcTag = true;
			}
			EtcCardProcessor processor = new EtcCardProcessor(tag, this, channel, reader);
			// Same connection checks as readCard15, but with card type 1 and the flow that calls
			// back into the submitStep methods.
			return processor.processWithRemote(card, 1, usingNfcTag);
		} catch (CardException e)
		{
			e.printStackTrace();
			// 错误码6E81时将读写器标记为未连接
			if (reader != null)
			{
				if (e.getErrorCode() != null
						&& (e.getErrorCode().equals("6E81") || e.getErrorCode().equals("6e81")))
				{
					reader.connected = false;
				}
			}
			throw new CardException(e.getErrorCode(), e.getMessage());
		} catch (Exception e)
		{
			throw new CardException("-1", e.getMessage());
		} finally
		{
			if (channel != null)
			{
				channel.disconnect(); // 释放资源
			}
		}
	}

	/**
	 * 远程请求11102：上送日志APDU命令的响应，获取服务端下发的APDU命令集
	 */
	@Override
	public EtcCardData submitStepB(EtcCardData card) throws NetworkException
	{
		try
		{
			// 建立NIO请求通道
			NioRequest request = new NioRequest(activity, 11102);
			// Same shape as submitStepA, but it uploads the log blocks under request 11102 and
			// stores the reply in the card's logs.
			request.buildHeader("CARD_15_FILE", HexUtils.bytesToHex(card.getTrailer().getResponse())); // 15文件指令的响应

			// 上送APDU命令及其响应
			JSONObject logsObj = new JSONObject();
			if (card != null && card.getLogs() != null)
			{
				for (int i = 0; i < card.getLogs().size(); i++)
				{
					DataBlock block = card.getLogs().get(i);
					if (block.getData() != null && block.getResponse() != null)
					{
						logsObj.put(HexUtils.bytesToHex(block.getData()),
								HexUtils.bytesToHex(block.getResponse()));
					}
				}
				request.buildHeader("APDURECV", logsObj.toString());
			}
			JSONObject data = request.sendDefault();
			if (data != null && data.has("DATA"))
			{
				JSONObject obj = (JSONObject) data.getJSONObject("DATA");
				if (obj != null && obj.has("APDUS"))
				{
					JSONObject dataObj = obj.getJSONObject("APDUS");
					if (dataObj != null && dataObj.length() > 0)
					{
						List<DataBlock> blocks = new ArrayList<DataBlock>();
						for (int i = 0; i < dataObj.length(); i++)
						{
							if (dataObj.getString("" + i) != null)
							{
								DataBlock block = new DataBlock(HexUtils.hexToBytes(dataObj
										.getString("" + i)));
								blocks.add(block);
							}
						}
						card.setLogs(blocks);
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return card;
	}

	/**
	 * 远程请求11100：上送15文件响应，获取服务端下发的交易APDU命令集
	 */
	@Override
	public EtcCardData submitStepC(EtcCardData card) throws NetworkException
	{
		// Uploads only the 15 file response. The returned commands replace the card's transaction
		// list, and the other lists are left as they are.
		NioRequest request = new NioRequest(activity, 11100); 
		request.buildHeader("CARD_15_FILE", HexUtils.bytesToHex(card.getTrailer().getResponse())); // 15文件指令的响应


		// 获取服务端下发的APDU命令集
		JSONObject data = request.sendDefault();
		if (data != null && data.has("DATA"))
		{
			try
			{
				JSONObject obj = (JSONObject) data.getJSONObject("DATA");
				if (obj != null && obj.has("APDUS"))
				{
					JSONObject dataObj = obj.getJSONObject("APDUS");
					if (dataObj != null && dataObj.length() > 0)
					{
						List<DataBlock> blocks = new ArrayList<DataBlock>();
						for (int i = 0; i < dataObj.length(); i++)
						{
							if (dataObj.getString("" + i) != null)
							{
								DataBlock block = new DataBlock(HexUtils.hexToBytes(dataObj
										.getString("" + i)));
								blocks.add(block);
							}
						}
						card.setTransactions(blocks);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return card;
	}
}
