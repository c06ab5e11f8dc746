/*
 * Sends fixed command strings to the Bluetooth reader through one process-wide instance. Each
 * method is synchronized on that instance, so commands from different threads never interleave on
 * the reader. When the reader is missing or disconnected, nothing is sent: the string methods
 * return null and the boolean ones return true. Reader-library CardExceptions become the app's
 * CardException, with a message looked up by CardChannel.getErrorMessage for the given card type.
 */
package com.sollanex.tkb.card.reader;

import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.CardChannel;
import com.sollanex.tkb.exception.CardException;

/**
 * 
 * 
 * 通过蓝牙读写器发送卡片指令的工具类
 * 
 */
public class CardCommander
{
	/**
	 * Created on the first getInstance call; the reader given then is kept, and later arguments
	 * are ignored.
	 */
	private static CardCommander instance;
	public BluetoothFacade reader;

	private CardCommander(BluetoothFacade reader)
	{
		this.reader = reader;
	}

	public static CardCommander getInstance(BluetoothFacade reader)
	{
		if (instance == null)
		{
			instance = new CardCommander(reader);
		}
		return instance;
	}
	
	/**
	 * cardtype is used only to pick the error message; the command and its timeout are passed
	 * through unchanged.
	 */
	public synchronized String transmit(String str, int timeout, boolean needEnd,int cardtype) throws CardException
	{
		String result = null;
		if (reader != null && reader.isConnected())
		{
			try
			{
				result = reader.transmit(str, timeout, needEnd);
			} catch (com.sollanex.tkb.btjar.exception.CardException e)
			{
				throw new CardException(e.getErrorCode(),CardChannel.getErrorMessage(e.getErrorCode(),cardtype));
			}
		}
		return result;
	}

	/**
	 * Sends "62" and reports only whether the call threw. EtcCardService uses the result to choose
	 * between errors 10000 and 6E81.
	 */
	public synchronized boolean checkCard(int cardtype)
	{
		boolean check = true;
		if (reader != null && reader.isConnected())
		{
			try
			{
				reader.transmit("62", 3000, false);
			} catch (com.sollanex.tkb.btjar.exception.CardException e)
			{
				check = false;
			}
		}
		return check;
	}
	
	/**
	 * Sends the same "62" command as checkCard but returns the reply; EtcCardService reads its
	 * first two characters as the card type.
	 */
	public synchronized String readCardInfo(int cardtype) throws CardException
	{
		String result = null;
		if (reader != null && reader.isConnected())
		{
			try
			{
				result = reader.transmit("62", 3000, false);
			} catch (com.sollanex.tkb.btjar.exception.CardException e)
			{
				throw new CardException(e.getErrorCode(),CardChannel.getErrorMessage(e.getErrorCode(),cardtype));
			}
		}
		return result;
	}
	
	/**
	 * Sends "6A01"; EtcCardService calls it only for card types other than "01" and "02".
	 */
	public synchronized String readExtraInfo(int cardtype) throws CardException
	{
		String result = null;
		if (reader != null && reader.isConnected())
		{
			try
			{
				result = reader.transmit("6A01", 3000, false);
			} catch (com.sollanex.tkb.btjar.exception.CardException e)
			{
				throw new CardException(e.getErrorCode(),CardChannel.getErrorMessage(e.getErrorCode(),cardtype));
			}
		}
		return result;
	}

	/**
	 * Reader errors are swallowed into false; cardtype has no effect on the result.
	 */
	public synchronized boolean selectApplication(int cardtype)
	{
		boolean success = true;
		if (reader != null && reader.isConnected())
		{
			try
			{
				reader.transmit("6e", 3000, false);
			}catch (com.sollanex.tkb.btjar.exception.CardException e)
			{
				success = false;
			}
		}
		return success;

	}

}
