// Stand-in for Tencent cloud storage's CosXmlResult (not served here): a request's success.
package com.tencent.cos.xml.model;

/**
 * Empty; the real result carries the reply's HTTP code and headers.
 */
public class CosXmlResult {
}
