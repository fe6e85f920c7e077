// Stand-in for Tencent cloud storage's CosXmlServiceException (not served here): a failure the service
// reports; the local stand-in service meets none.
package com.tencent.cos.xml.exception;

/**
 * Empty; the real exception carries the service's error code and request id.
 */
public class CosXmlServiceException extends Exception {
}
