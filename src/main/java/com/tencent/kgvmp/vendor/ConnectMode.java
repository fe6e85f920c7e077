/*
 * Constants without fields, one per vendor connection plus SOCKET and UNKOWN.
 */
package com.tencent.kgvmp.vendor;

/**
 * How VmpHandler reaches the phone vendor: one of the vendor SDKs or a local socket.
 */
public enum ConnectMode {
    UNKOWN, VIVO, VIVO2, XIAOMI, OPPO, HUAWEI, SAMSUNG, SAMSUNG2, SOCKET
}
