// Stand-in for Tencent cloud storage's CosXmlRequest (not served here): the base of its requests.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
}
