/*
 * Holds one card command's raw bytes in data and, once it has been sent, the reply in response,
 * which stays null until setResponse runs.
 */
package com.sollanex.tkb.card.etc.model;

public class DataBlock {
    public byte[] data;
    public byte[] response;

    public DataBlock(byte[] data) {
        this.data = data;
    }

    public void setResponse(byte[] response) {
        this.response = response;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] getResponse() {
        return this.response;
    }
}
