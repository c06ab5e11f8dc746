/*
 * Contract for turning raw 15 file and 18 file response bytes into the Card15File and Card18File
 * models.
 */
package com.sollanex.tkb.card.parser;

import com.sollanex.tkb.model.Card15File;
import com.sollanex.tkb.model.Card18File;

public interface CardFileParser
{
	public Card15File parseCard15(byte[] response);
	public Card18File parseCard18(byte[] response);
}
