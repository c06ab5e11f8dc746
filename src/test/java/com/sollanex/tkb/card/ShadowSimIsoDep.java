package com.sollanex.tkb.card;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;

import standin.card.SimTag;

/** IsoDep under Robolectric that keeps its Tag and carries each APDU to the stand-in card of that tag. */
@Implements(IsoDep.class)
public class ShadowSimIsoDep extends ShadowIsoDep {
    @RealObject
    private IsoDep real;
    private Tag tag;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        this.tag = tag;
        Shadow.invokeConstructor(IsoDep.class, real, ClassParameter.from(Tag.class, tag));
    }

    /** A card that has left the field cannot be connected to. */
    @Implementation
    @Override
    protected void connect() throws IOException {
        SimTag sim = SimTag.get(tag);
        if (sim != null && !sim.present()) {
            throw new TagLostException("Tag was lost.");
        }
        super.connect();
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        SimTag sim = SimTag.get(tag);
        if (sim == null) {
            return super.transceive(data);
        }
        return sim.transceive(data);
    }
}
