/*
 * Network steps the card processor calls; each takes the current card data and returns the object
 * the processor carries on with.
 */
package com.sollanex.tkb.card.etc.processor;

import com.sollanex.tkb.card.etc.model.EtcCardData;
import com.sollanex.tkb.exception.NetworkException;

public interface EtcNetworkApi
{
  EtcCardData submitStepC(EtcCardData cardData)
    throws NetworkException;

  EtcCardData submitStepA(EtcCardData cardData)
    throws NetworkException;
  
  EtcCardData submitStepB(EtcCardData cardData)
    throws NetworkException;
}
