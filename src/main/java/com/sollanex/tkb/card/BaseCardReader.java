/*
 * Reads a transit card's identity, balance and transaction records, either through an on-device
 * card channel or through a Bluetooth card commander, and fills a TradeInfo with the results.
 * readCard drives the flow. readBasicInfo selects the card application and decides whether the
 * card is city-union. processCardInfo then picks file-selection commands and falls back through
 * alternatives. After that, readCard15, readBalance and one of several record readers fill in the
 * details. Every APDU goes through transceive or transceiveWithFlag, which route by the useSdk
 * flag that readCard sets first. The parser field is replaced once the city code is known, so
 * parsing must happen after that. PollingThread shares the running flag with the outer reader.
 */
package com.sollanex.tkb.card;

import android.nfc.Tag;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.reader.CardCommander;
import com.sollanex.tkb.card.parser.CardFileParser;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.model.Card15File;
import com.sollanex.tkb.model.Card18File;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.CheckDigit;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.DateUtils;
import com.sollanex.tkb.utils.ErrorLogUploader;
import com.sollanex.tkb.utils.HexUtils;
import com.sollanex.tkb.utils.StringUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Adds card reading on top of BaseTradeProcessor; subclasses build on the transceive helpers and
 * record readers defined here.
 */
public abstract class BaseCardReader extends BaseTradeProcessor {
	
	/**
	 * Used only when useSdk is true: for strict and safe transmits, reconnects in prepareSession,
	 * and the card id stored as info.uid.
	 */
	protected CardChannel sessionHelper;
	/**
	 * Passed to CardCommander.getInstance and queried in describeDevice for the connected device's
	 * name and address.
	 */
	protected BluetoothFacade btHelper;
	/**
	 * Used only when useSdk is false, for transmit and checkCard.
	 */
	protected CardCommander cardOperator;
	/**
	 * Reassigned in readBasicInfo and processCardInfo; every parseCard15 and parseCard18 call uses
	 * whichever parser is current at that moment.
	 */
	public CardFileParser parser;
	/**
	 * Shared with PollingThread: its loop runs while this is true, and run sets it back to true on
	 * exit.
	 */
	protected boolean running = true;
	/**
	 * Overwritten at the start of each readCard call, so all later transceive calls follow the
	 * caller's choice of channel.
	 */
	protected boolean useSdk = true;

	public BaseCardReader(Tag tag, CardTradeCallbacks cb, CardChannel sessionHelper, BluetoothFacade btHelper) {
		super(cb);
		this.sessionHelper = sessionHelper;
		this.btHelper = btHelper;
		cardOperator = CardCommander.getInstance(btHelper);
	}
	
	/**
	 * Chooses the next select or read command from fields of the card05 data: two bytes from
	 * offset 2 as a code, byte 17 as the card type and byte 28 as an alternate type. If a command
	 * fails with an error code that does not match the literal, it tries readFileDF01, then a
	 * literal command, then readFileDDF1, then the issue-info sequence. A matching code at any
	 * step is rethrown. The same info object is mutated and returned.
	 */
	private TradeInfo processCardInfo(TradeInfo info, int who) throws CardException {
        // card05File is set only by readBasicInfo, and only for city-union cards whose master file
        // read succeeded.
        byte[] card05Bytes = info.card05File != null ? HexUtils.hexToBytes(info.card05File) : null;

        // A parser is created before branching so that one exists even when there is no card05
        // data.
        parser = AppUtils.createCardReader(null);
        try {
            if (card05Bytes == null || info.card05File == null || info.card05File.length() <= 0) {
                transceive(ApduCommands.selectMasterFileRecord, who);
            } else {
                String s = HexUtils.bytesToHexString(card05Bytes, 2, 2);
                String cardType = HexUtils.bytesToHexString(card05Bytes, 17, 1);
                // From here on, parseCard15 and parseCard18 use the parser chosen by this two-byte
                // code.
                parser = AppUtils.createCardReader(s);
                if ("".equals(s)) {
                    // cardType is stored only on this branch; readRecordAt later compares it when
                    // deciding whether to force its fallback command.
                    info.cardType = cardType;
                    String cardTypeAlt = HexUtils.bytesToHexString(card05Bytes, 28, 1);
                    String cardTypeNormalized = cardType.toUpperCase(Locale.getDefault());
                    // readFileDF04 is chosen when the upper-cased type matches and the alternate
                    // type at offset 28 does not match its literal; otherwise the master file
                    // record is selected.
                    if (("".equals(cardTypeNormalized) || "".equals(cardTypeNormalized)) && (!"".equals(cardTypeAlt.toUpperCase()))) {
                        transceive(ApduCommands.readFileDF04, who);
                    } else {
                        transceive(ApduCommands.selectMasterFileRecord, who);
                    }
                } else if ("".equals(s)) {
                    // Listed card type codes read DF01, and all others read DF03.
                    if ("".equals(cardType) || "".equals(cardType) || "".equals(cardType) || "".equals(cardType) || "".equals(cardType)) {
                        transceive(ApduCommands.readFileDF01, who);
                    } else {
                        transceive(ApduCommands.readFileDF03, who);
                    }
                } else {
                    transceive(ApduCommands.selectMasterFileRecord, who);
                }
            }
        } catch (CardException e2) {
            // An error code that matches the literal propagates at once; any other code starts the
            // fallback chain below.
            if (!e2.getErrorCode().equals("")) {
                // Fall back through the alternative commands until one succeeds
                try {
                    transceive(ApduCommands.readFileDF01, who);
                } catch (CardException e) {
                    e.printStackTrace();
                    if (e.getErrorCode().equals("")) {
                        throw e;
                    }
                    try {
                        transceive(HexUtils.hexToBytes(""), who);
                    } catch (CardException e3) {
                        e3.printStackTrace();
                        if (e3.getErrorCode().equals("")) {
                            throw e3;
                        }
                        try {
                            transceive(ApduCommands.readFileDDF1, who);
                        } catch (CardException e1) {
                            e1.printStackTrace();
                            if (e1.getErrorCode().equals("")) {
                                throw e1;
                            }
                            try {
                                // This is the last fallback. It switches the parser and cityCode,
                                // and fills card15File within this branch.
                                transceive(ApduCommands.getIssueInfo, who);
                                parser = AppUtils.createCardReader("");
                                info.cityCode = "";
                                // Passes true as the transmit flag on the Bluetooth path; on the
                                // SDK path transmitSafely is used instead.
                                byte[] sw = transceiveWithFlag(ApduCommands.readFileADF1, true, who);
                                // status word 9000
                                if (sw.length >= 2 && sw[sw.length - 2] == -112 && sw[sw.length - 1] == 0) {
                                    // -112 is 0x90 as a signed byte, so this runs only when the
                                    // response ends in 90 00; recharge support is then switched
                                    // off.
                                    info.supRechange = false;
                                }
                                transceive(ApduCommands.getIssueInfo, who);
                                info.card15File = readCard15(who);
                                transceive(ApduCommands.readFileADF3, who);
                            } catch (CardException e6) {
                                e6.printStackTrace();
                                if (e6.getErrorCode().equals("")) {
                                    throw e6;
                                }
                                if (e6.getErrorCode().equals("")) {
                                } else {
                                    // The two wrapped constant commands are sent in this order;
                                    // their exceptions are not caught here and leave
                                    // processCardInfo.
                                    transceive(wrapCommand(PRIMARY_EMPTY), who);
                                    transceive(wrapCommand(SECONDARY_EMPTY), who);
                                }
                            }
                        }
                    }
                }
            } else {
                throw e2;
            }
        }
        return info;
    }
	
	/**
	 * Selects the card application and takes the city code from two bytes at offset 6 of the
	 * response, then picks a parser for it. Any CardException in this first block is swallowed,
	 * which leaves isCityUnion at TradeInfo's default and needPageSwitch false.
	 */
	private TradeInfo readBasicInfo(int who) throws CardException {
        boolean needPageSwitch = false;
        TradeInfo info = new TradeInfo();

        try {
            transceive(ApduCommands.selectCardApp, who);
            byte[] meta = transceive(HexUtils.hexToBytes(""), who);
            String cityCode = HexUtils.bytesToHexString(meta, 6, 2);
            info.cityCode = cityCode;
            parser = AppUtils.createCardReader(cityCode);
            // City codes in the literal lists decide whether the card is city-union. The second
            // group also reads its records at once through readRecordBatchAlt with flag 2.
            if ("".indexOf(cityCode) > -1) {
                info.isCityUnion = false;
            } else if ("".indexOf(cityCode) > -1) {
                info.isCityUnion = true;
                info.card18Files = readRecordBatchAlt(2, info);
            } else {
                info.isCityUnion = true;
            }
            // Reached only when both the application select and the metadata read succeeded.
            needPageSwitch = true;
        } catch (CardException e) {
            e.printStackTrace();
        }

        if (info.isCityUnion) {
            if (needPageSwitch) {
                // The session is reconnected (or the card re-checked over Bluetooth) before the
                // master file is selected, but only after a successful application select.
                prepareSession(who);
            }
            transceive(ApduCommands.selectMasterFile, who);
            if (needPageSwitch) {
                // readRecordAt later tests isDoubleKey to choose its record command.
                info.isDoubleKey = true;
            }
            try {
                byte[] masterFile = transceive(HexUtils.hexToBytes(""), who);
                // The trailing two status bytes are dropped: a 30-byte response gives 28 bytes,
                // which is 56 hex characters.
                info.card05File = HexUtils.bytesToHexString(masterFile, 0, masterFile.length - 2);
            } catch (CardException e) {
                // Other error codes are swallowed, which leaves card05File unset; processCardInfo
                // then selects the master file record.
                if (e.getErrorCode().equals("")) {
                    throw e;
                }
            }
        }

        return info;
    }
	
	/**
	 * Must run after parser has been set, because the raw response is parsed by the current
	 * parser.
	 */
	private Card15File readCard15(int who) throws CardException {

		byte[] result = transceive(ApduCommands.readBinary95, who);
		return parser.parseCard15(result);
	}
	
	/**
	 * Picks the record command from card15File.CSDM, cardType and isDoubleKey. Some CSDM codes
	 * throw on purpose so that the inner catch sends the alternative command. A failure of that
	 * second attempt is logged and null is returned, which ends the caller's loop.
	 */
	private Card18File readRecordAt(byte index, int flag, TradeInfo info) {
		byte[] result = null;
		try {
			try {
				if ("".indexOf(info.card15File.CSDM) > -1) {
					if (info.cardType != null && "".equals(info.cardType.toUpperCase())) {
						throw new CardException("", "");
					}
				}

				if (info.card15File.CSDM != null
						&& info.card15File.CSDM.length() > 0) {
					if ("".indexOf(info.card15File.CSDM) > -1) {
						throw new CardException("", "");
					}
				}

				if ("".indexOf(info.card15File.CSDM) >= 0
						&& info.isDoubleKey) {
					result = transceive(new byte[] { }, flag);
				} else {
					result = transceive(new byte[] { }, flag);
				}
			} catch (CardException e) {
				// Fallback command choice also depends on whether CSDM matches the literal list.
				if ("".indexOf(info.card15File.CSDM) < 0) {
					result = transceive(new byte[] { }, flag);
				} else {
					result = transceive(new byte[] { }, flag);
				}
			}

		} catch (CardException e) {
			AppLogger.logErrorTagged("", "" + e.getMessage());
			return null;
		}

		return parser.parseCard18(result);
	}
	
	/**
	 * Returns the readRecord19 response as hex; readCard takes a 3-byte count from byte 19 of it.
	 */
	private String readCardText(int flag) throws CardException {
		byte[] result = transceive(ApduCommands.readRecord19, flag);
		return HexUtils.bytesToHex(result);
	}
	
	/**
	 * Reads the electronic purse balance for one CSDM value and the charge balance otherwise,
	 * taking the first 4 response bytes as an int.
	 */
	protected int readBalance(int flag, TradeInfo info) throws CardException {
		int balance;
		if(info != null && info.card15File!= null && info.card15File.CSDM!= null && "".equals(info.card15File.CSDM)) {
			byte[] result = transceive(ApduCommands.balanceEp, flag);
			balance = HexUtils.bytesToInt(result, 0 ,4);
			
		} else {
			byte[] result = transceive(ApduCommands.balanceCharge, flag);
			balance = HexUtils.bytesToInt(result,0,4);
		}

		// Out-of-range values are shifted by Integer.MIN_VALUE, which flips the sign bit. For
		// example, -2147483548 becomes 100.
		if (balance > 100000 || balance < -100000) {
			balance = balance - 0x80000000;
		}
		return balance;
	}
	
	/**
	 * Returns null when the command fails, which stops the loops in readRecordMerge and
	 * readRecordMergeAlt.
	 */
	public Card18File readFirstRecord(byte index, int flag, TradeInfo info) {
		byte[] result = null;
		try {
			result = transceive(new byte[] { }, flag);
		} catch (CardException e1) {
			e1.printStackTrace();
		}
		
		return result != null ? parser.parseCard18(result) : null;
	}
	/**
	 * Main entry point. The returned info holds basic fields, the card number, the printed number,
	 * the balance, the records and the device data. A CardException is rethrown with its code and
	 * message; any other exception is wrapped with the literal code.
	 */
	public TradeInfo readCard(int flag, boolean useSdk) throws CardException{
		
		TradeInfo info = new TradeInfo();
		try {
			this.useSdk = useSdk;
			// The fresh TradeInfo above is replaced by the one readBasicInfo builds.
			info = readBasicInfo(flag);	
			if(info.isCityUnion) {
				info = processCardInfo(info, flag);
			}
			if (!"".equals(info.cityCode)) {
				info.card15File = readCard15(flag);
			}
			// Without card15File, only the basic fields are returned.
			if(info!= null && info.card15File != null) {
				if(info!= null && info.card15File != null && info.card15File.CSDM!= null && "".equals(info.card15File.CSDM)) {
					// For this CSDM value, a server-supplied write command is sent before the card
					// number is taken from FKFBS.
					writeCardCommand(info, flag);
					info.cardNo = info.card15File.FKFBS;
					info.cardPrintNo = info.cardNo;
				} else if(info!= null && info.card15File != null && info.card15File.CSDM!= null && "".indexOf(info.card15File.CSDM) > -1) {
					info.card19File = readCardText(flag);
					info.cardNo = info.card15File.YYXLH;
					// The printed number is the int at offset 16 of card15 data as a decimal
					// string, left-padded to 9 characters; 12345 gets four pad characters.
					info.cardPrintNo = StringUtil.padLeftString("" + HexUtils.bytesToInt(info.card15File.getData(),16 , 4), 9, "");
					
					if(info.card19File != null) {
						byte[] card19Bytes = HexUtils.hexToBytes(info.card19File);
						// creditsNum comes from 3 bytes at offset 19 of the card19 data.
						int cishu = HexUtils.bytesToInt(card19Bytes, 19, 3);
						info.creditsNum = cishu;
					}
				} else if(info!= null && info.card15File != null && info.card15File.CSDM!= null && "".indexOf(info.card15File.CSDM) > -1) {
					info.cardNo = info.card15File.YYXLH;
					// Uses the last 12 characters of cardNo plus a check digit; a cardNo shorter
					// than 12 characters throws, and the generic catch wraps that.
					info.cardPrintNo = CheckDigit.addCheckDigit(info.cardNo.substring(info.cardNo.length() - 12));
				} else if (info!= null && info.card15File != null && info.card15File.CSDM!= null && "".indexOf(info.card15File.CSDM) > -1) {
					info.cardNo = info.card15File.YYXLH;
					info.cardPrintNo = AppUtils.bytesToIntString(info.cardNo);
				} else if(info!= null && info.card15File != null && info.card15File.CSDM!= null && "".indexOf(info.card15File.CSDM) > -1) {
					info.cardNo = info.card15File.YYXLH;
					info.cardPrintNo = info.cardNo;

					if (!info.isCityUnion) {
						// For non-union cards: 10 bytes from offset 10 give 20 hex characters, and
						// dropping the first leaves 19.
						info.cardPrintNo = HexUtils.bytesToHexString(info.card15File.getData(), 10, 10);
						info.cardPrintNo = info.cardPrintNo.substring(1, info.cardPrintNo.length());
					}
				} else {
					info.cardNo = info.card15File.YYXLH;
					info.cardPrintNo = info.cardNo;
				}

				info.tradeBeforeBalance = readBalance(flag, info);

				// The record-reading strategy is chosen by CSDM, and readRecordBatch is the
				// default.
				if ("".equals(info.card15File.CSDM)) {
					info.card18Files = readRecordMerge(flag, info);
				} else if ("".indexOf(info.card15File.CSDM) > -1) {
					info.card18Files = readRecordMergeAlt(flag, info);
				} else if ("".indexOf(info.card15File.CSDM) > -1) {
					info.card18Files = readRecordsSequential(flag, info);
				} else {
					info.card18Files = readRecordBatch(flag, info);
				}

				info.name = CityCardRegistry.getCardName(info);

				// Authenticate again when the card expires within six months
				if(flag == 3 && info != null && info.card15File!= null && info.card15File.CSDM!= null && "".indexOf(info.card15File.CSDM) > -1) {
					Date serverTime = new Date();
					Calendar cal = Calendar.getInstance();
					cal.setTime(serverTime);
					cal.add(Calendar.MONTH, 6);
					Date compareTime = cal.getTime();
					Date card15Date = DateUtils.parseDate(info.card15File.YXRQ, DateUtils.DATE_PATTERN);
					// Sends the second authentication when the card's YXRQ date is not after now
					// plus six months.
					if(!compareTime.before(card15Date)) {
						sendSecondAuthRequest(info);
					}
				}
				
				//设置交易设备UID
				if (this.useSdk) {
					// The UID is filled only in SDK mode; over Bluetooth it stays as TradeInfo
					// left it.
					info.uid = this.sessionHelper.getCardId();
				}
				//设置交易设备型号
				info.tradeDevType = describeDevice();
			}
		} catch (CardException e) {
			e.printStackTrace();
			throw new CardException(e.getErrorCode(), e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new CardException("", e.getMessage());
		}
		
		return info;
	
	}
	
	/**
	 * In SDK mode it returns the initial string. Over Bluetooth it joins
	 * TkbApplication.deviceInfo, the connected device's name and its address with literal
	 * separators, skipping each missing part.
	 */
	public String describeDevice() {
		String devStr = "";
		if(!this.useSdk){
			StringBuffer devBuffer = new StringBuffer();
			devBuffer.append("");
			if(TkbApplication.deviceInfo != null && TkbApplication.deviceInfo.length() > 0) {
				devBuffer.append(""+ TkbApplication.deviceInfo);
			}
			if(btHelper.getConnectedDevice() != null && btHelper.getConnectedDevice().getDevice().getName() != null){
				devBuffer.append(""+ btHelper.getConnectedDevice().getDevice().getName());
			}
			if(btHelper.getConnectedDevice() != null && btHelper.getConnectedDevice() .getDevice().getAddress() != null){
				devBuffer.append(""+ btHelper.getConnectedDevice() .getDevice().getAddress());
			}
			devStr = devBuffer.toString();
		}
		
		return devStr;
	}
	
	/**
	 * SDK mode disconnects and reconnects with the given flag; Bluetooth mode asks the commander
	 * to check the card.
	 */
	public void prepareSession(int flag) throws CardException {
		if(this.useSdk) {
			sessionHelper.disconnect();
			sessionHelper.connect(flag);
			
		} else {
			cardOperator.checkCard(flag);
		}
	}
	
	/**
	 * Fetches a random value from the card (the response minus its 2 status bytes) into
	 * info.random, which requestAuthCommand can use. The returned command is sent when non-blank.
	 * Both transmits use flag 1, and a CardException is only printed.
	 */
	public void sendAuthRequest(TradeInfo info) throws NetworkException {
		//获取随机数
		try {
			byte[] result = transceive(HexUtils.hexToBytes(""), 1);
			String random = HexUtils.bytesToHexString(result, 0, result.length - 2);
			info.random = random;
			
			String authCmdStr = CardTradeOperator.requestAuthCommand(this, info);
			
			if(authCmdStr != null && authCmdStr.trim().length() > 0) {
				transceive(HexUtils.hexToBytes(authCmdStr), 1);
			}
			
		} catch (CardException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds an APDU from a header, a length byte and the server's hex data. For a 16-character
	 * cmdStr, the length byte is 8 and the buffer is 13 bytes. Nothing is sent when cmdStr is
	 * empty.
	 */
	public void writeCardCommand(TradeInfo info, int flag) throws CardException {
		String cmdStr = CardTradeOperator.requestWriteCardCommand(this, info);
		String cmdHex = null;
		if(!TextUtils.isEmpty(cmdStr)) {
			try {
				byte[] epInitCmd = new byte[] {};
				ByteBuffer byteBuffer;
				byteBuffer = ByteBuffer.allocate(cmdStr.length() / 2 + 5);
				byteBuffer.put(epInitCmd).put((byte) (cmdStr.length() / 2)).put(HexUtils.hexToBytes(cmdStr)).flip();
				cmdHex = HexUtils.bytesToHex(byteBuffer.array());
				transceive(byteBuffer.array(), flag);
			} catch (CardException e) {
				// On failure, it uploads card number, sequence number, command hex, error code and
				// message under the CSDM, then rethrows.
				String errorMsg = "" + info.cardNo + "" + info.seqNO + "" + cmdHex + "" + e.getErrorCode() + "" + e.getMessage();
				ErrorLogUploader.sendErrorLog(info.card15File.CSDM, info.seqNO, errorMsg);
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * In Bluetooth mode it sends only commands that do not contain the literal marker:
	 * upper-cased, prefixed, and passed with 2000 and false. Otherwise the result is null, as it
	 * is for a null apdu. SDK mode uses transmitStrict.
	 */
	public byte[] transceive(byte[] apdu, int flag) throws CardException {
		byte[] response = null;
		if (!this.useSdk) {
			if (apdu != null) {
				String command = HexUtils.bytesToHex(apdu);
				if (command.toUpperCase().indexOf("") < 0) {
					command = "" + command.toUpperCase();
					response = HexUtils.hexToBytes(cardOperator
							.transmit(command, 2000, false, flag));
				}
			}
		} else {
			response = this.sessionHelper.transmitStrict(apdu, flag);
		}
		return response;
	}

	/**
	 * Same routing as transceive, but it forwards transmitFlag on the Bluetooth path and uses
	 * transmitSafely on the SDK path.
	 */
	public byte[] transceiveWithFlag(byte[] commandBytes, boolean transmitFlag, int flag) throws CardException {
		byte[] response = null;
		if (!useSdk) {
			if (commandBytes != null) {
				String command = HexUtils.bytesToHex(commandBytes);
				if (command.toUpperCase().indexOf("") < 0) {
					command = "" + command.toUpperCase();
					response = HexUtils.hexToBytes(cardOperator
							.transmit(command, 2000, transmitFlag, flag));
				}
			}
		} else {
			response = sessionHelper.transmitSafely(commandBytes, flag);
		}
		return response;
	}

	/**
	 * Like readFirstRecord with its own command; readRecordMerge reads up to 5 of these first.
	 */
	public Card18File readSecondRecord(byte index, int flag, TradeInfo info) {
		byte[] result = null;
		try {
			result = transceive(new byte[] { }, flag);
		} catch (CardException e1) {
			e1.printStackTrace();
		}
		
		return result != null ? parser.parseCard18(result) : null;
	}
	
	
	 /**
	  * Sends debitInit and returns a one-element JSON array holding the command hex, response hex
	  * and a literal field. It returns null when the response is null or anything throws.
	  */
	 public String buildJsonRecord(int flag) {
        String jsonRecord = null;
        try {
            byte[] result = transceive(ApduCommands.debitInit, flag);
            if (result != null) {
                JsonArray array = new JsonArray();

                JsonObject objCmd0 = new JsonObject();
                objCmd0.addProperty("", HexUtils.bytesToHex(ApduCommands.debitInit));
                objCmd0.addProperty("", HexUtils.bytesToHex(result));
                objCmd0.addProperty("", "");

                array.add(objCmd0);
                jsonRecord = array.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonRecord;
    }
	
    /**
     * Reuses info.card18Files unless it is null or flag is 1, so the cast requires an ArrayList.
     * It reads up to 10 records, stops at the first null, and sorts by Card18File's natural order.
     */
    protected ArrayList<Card18File> readRecordBatch(int flag, TradeInfo info) {
        ArrayList<Card18File> records = (ArrayList<Card18File>) info.card18Files;
        if (records == null || flag == 1) {
            records = new ArrayList<>();
        }
        Card18File card18File;
        for (byte index = 1; index <= 10; index++) {
            card18File = readRecordAt(index, flag, info);
            if (card18File == null) {
                break;
            }
            // Records with a zero date such as "00000000", a zero time, or an amount of 0 or less
            // are skipped, but the loop continues.
            if (card18File.JYRQ == null
                    || card18File.JYRQ.equals("00000000")
                    || card18File.JYSJ == null
                    || card18File.JYSJ.equals("000000")
                    || card18File.JYJE <= 0) {
            } else {
                records.add(card18File);
            }
        }
        Collections.sort(records);
        return records;
    }
	
    /**
     * Same flow as sendAuthRequest, but the command comes from requestSecondAuthCommand; readCard
     * calls it for cards near expiry.
     */
    public void sendSecondAuthRequest(TradeInfo info) throws NetworkException {
		//获取随机数
		try {
			byte[] result = transceive(HexUtils.hexToBytes(""), 1);
			String random = HexUtils.bytesToHexString(result, 0, result.length - 2);
			info.random = random;
			
			String authCmdStr = CardTradeOperator.requestSecondAuthCommand(this, info);
			if(authCmdStr != null && authCmdStr.trim().length() > 0) {
				transceive(HexUtils.hexToBytes(authCmdStr), 1);
			}
		} catch (CardException e) {
			e.printStackTrace();
		}
		
	}
    
    /**
     * readRecordBatchAlt reads these; the info argument is not read, so it works before card15File
     * is set.
     */
    public Card18File readThirdRecord(byte index, int flag, TradeInfo info) {
		byte[] result = null;
		try {
			result = transceive(new byte[] { }, flag);
		} catch (CardException e1) {
			e1.printStackTrace();
		}
		
		return result != null ? parser.parseCard18(result) : null;
	}
	/**
	 * Same filtering and sorting as readRecordBatch, using readThirdRecord; readBasicInfo calls it
	 * with flag 2.
	 */
	protected ArrayList<Card18File> readRecordBatchAlt(int flag, TradeInfo info) {
        ArrayList<Card18File> records = (ArrayList<Card18File>) info.card18Files;
        if (records == null || flag == 1) {
            records = new ArrayList<>();
        }
        Card18File card18File;
        for (byte index = 1; index <= 10; index++) {
            card18File = readThirdRecord(index, flag, info);
            if (card18File == null) {
                break;
            }
            if (card18File.JYRQ == null
                    || card18File.JYRQ.equals("00000000")
                    || card18File.JYSJ == null
                    || card18File.JYSJ.equals("000000")
                    || card18File.JYJE <= 0) {
            } else {
                records.add(card18File);
            }
        }
        Collections.sort(records);
        return records;
    }
	
	public Card18File readFourthRecord(byte index, int flag, TradeInfo info) {
		byte[] result = null;
		try {
			result = transceive(new byte[] { } , flag);
		} catch (CardException e1) {
			e1.printStackTrace();
		}
		
		return result != null ? parser.parseCard18(result) : null;
	}
	
	/**
	 * Collects up to 5 records from one command and 10 from another into a HashSet, so duplicates
	 * collapse by Card18File equality. The result is then sorted and cut to 10: 15 distinct
	 * records leave 10, and 12 distinct ones also leave 10.
	 */
	protected ArrayList<Card18File> readRecordMerge(int flag, TradeInfo info) {
        Set<Card18File> records = new HashSet<>();
        Card18File card18File;
        for (byte index = 1; index <= 5; index++) {
            card18File = readSecondRecord(index, flag, info);
            if (card18File == null) {
                break;
            }
            records.add(card18File);
        }
        for (byte index = 1; index <= 10; index++) {
            card18File = readFirstRecord(index, flag, info);
            if (card18File == null) {
                break;
            }
            records.add(card18File);
        }
        ArrayList<Card18File> result = new ArrayList<>(records);
        Collections.sort(result);
        // Removing index 10 repeatedly keeps the first ten in sorted order.
        while (result.size() > 10) {
            result.remove(10);
        }
        return result;
    }
	/**
	 * Same merge as readRecordMerge, but its first loop reads up to 10 records, so up to 20
	 * distinct records are trimmed to 10.
	 */
	protected ArrayList<Card18File> readRecordMergeAlt(int flag, TradeInfo info) {
        Set<Card18File> records = new HashSet<>();
        Card18File card18File;
        for (byte index = 1; index <= 10; index++) {
            card18File = readFourthRecord(index, flag, info);
            if (card18File == null) {
                break;
            }
            records.add(card18File);
        }
        for (byte index = 1; index <= 10; index++) {
            card18File = readFirstRecord(index, flag, info);
            if (card18File == null) {
                break;
            }
            records.add(card18File);
        }
        ArrayList<Card18File> result = new ArrayList<>(records);
        Collections.sort(result);
        while (result.size() > 10) {
            result.remove(10);
        }
        return result;
    }
	/**
	 * Sends 12 reads (indexes 1 to 12). A failed read is skipped without ending the loop, so the
	 * list can hold fewer than 12 records, and it is not sorted.
	 */
	protected ArrayList<Card18File> readRecordsSequential(int flag, TradeInfo info) {
        ArrayList<Card18File> records = new ArrayList<>();
        for (byte index = 1; index < 13; index++) {
            try {
                byte[] apdu = new byte[]{};

                byte[] result = transceive(apdu, flag);
                records.add(parser.parseCard18(result));
            } catch (CardException e) {
                e.printStackTrace();
            }
        }
        return records;
    }
	
	/**
	 * Sent wrapped, in this order, by the final fallback in processCardInfo.
	 */
	public static final byte[] PRIMARY_EMPTY = new byte[]{};
    public static final byte[] SECONDARY_EMPTY = new byte[]{};
    
	/**
	 * Every 80 ms it sends the balance command for the card's CSDM with flag 1. Any CardException
	 * or interrupt clears running and ends the loop; setting running false from outside also stops
	 * it.
	 */
	public class PollingThread extends Thread {
		public TradeInfo info;
		public PollingThread(TradeInfo info) {
			this.info = info;
		}
		
        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    Thread.sleep(80);
                    // Checks again after sleeping, so a stop requested during the sleep sends no
                    // further command.
                    if (!running) {
                        break;
                    }
                    if(info != null && info.card15File!= null && info.card15File.CSDM!= null && "".equals(info.card15File.CSDM)) {
                    	transceive(ApduCommands.balanceEp, 1);
                    } else {
                    	transceive(ApduCommands.balanceCharge, 1);
                    }
                   
                } catch (CardException e) {
                    running = false;
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    running = false;
                    e.printStackTrace();
                }
            }
            // Restores running to true so that the next PollingThread can loop.
            running = true;
        }
    }

	

}
