package com.melsalia.utils.crypto;

import com.galretix.crypto.Crypto;

/**
 * 签名：MD5，小写十六进制（与 com.galretix.crypto.Crypto 同一功能）。
 */
public class CryptoUtils extends Crypto {
}
