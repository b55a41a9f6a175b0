package com.melsalia.utils.crypto;

/**
 * 支付包使用的签名名称，与 CryptoUtils 同一功能。
 */
public class SignEncoder extends CryptoUtils {
}
