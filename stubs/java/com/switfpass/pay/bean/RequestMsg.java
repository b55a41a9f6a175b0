/*
 * Stand-in for the SwiftPass SDK's RequestMsg (the real SDK is not available here): the pay token
 * and trade type handed to PayPlugin.
 */
package com.switfpass.pay.bean;

import java.io.Serializable;

public class RequestMsg implements Serializable {

    private String tokenId;
    private String tradeType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
