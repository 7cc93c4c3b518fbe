/*
 * Encodes a five-element DER SEQUENCE of method, key index, key value, hash length and hash value,
 * in that fixed order. Both the key value and the hash value arrive as Strings and are sent as
 * their UTF-8 bytes, so a hash given as text travels as the characters of that text. Instances can
 * also be built empty and filled through the setters before encoding.
 */
package protocol.request;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/** 结束杂凑单包数字签名 */
public class SignMessageFinalReq extends ASN1Object {

  private ASN1Integer signMethod;

  private ASN1Integer keyIndex;

  private ASN1OctetString keyValue;

  private ASN1Integer hashValueLen;

  private ASN1OctetString hashValue;

  public SignMessageFinalReq() {}

  public SignMessageFinalReq(
      long signMethod,
      Integer keyIndex,
      String keyValue,
      Integer hashValueLen,
      String hashValue) {
    this.signMethod = new ASN1Integer(signMethod);

    // keyIndex and hashValueLen are unboxed, so a null for either throws NullPointerException.
    this.keyIndex = new ASN1Integer(keyIndex);
    this.keyValue = new DEROctetString(keyValue.getBytes(StandardCharsets.UTF_8));

    this.hashValueLen = new ASN1Integer(hashValueLen);
    // A hash passed as a 64-character hex string becomes a 64-byte OCTET STRING, so hashValueLen
    // must be 64 to describe those text bytes.
    this.hashValue = new DEROctetString(hashValue.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public ASN1Primitive toASN1Primitive() {
    // The elements are positional and untagged; their order is the encoded layout.
    ASN1EncodableVector vector = new ASN1EncodableVector();
    vector.add(this.signMethod);
    vector.add(this.keyIndex);
    vector.add(this.keyValue);
    vector.add(this.hashValueLen);
    vector.add(this.hashValue);
    return new DERSequence(vector);
  }

  public ASN1Integer getSignMethod() {
    return signMethod;
  }

  public void setSignMethod(ASN1Integer signMethod) {
    this.signMethod = signMethod;
  }

  public ASN1Integer getKeyIndex() {
    return keyIndex;
  }

  public void setKeyIndex(ASN1Integer keyIndex) {
    this.keyIndex = keyIndex;
  }

  public ASN1OctetString getKeyValue() {
    return keyValue;
  }

  public void setKeyValue(ASN1OctetString keyValue) {
    this.keyValue = keyValue;
  }

  public ASN1Integer getHashValueLen() {
    return hashValueLen;
  }

  public void setHashValueLen(ASN1Integer hashValueLen) {
    this.hashValueLen = hashValueLen;
  }

  public ASN1OctetString getHashValue() {
    return hashValue;
  }

  public void setHashValue(ASN1OctetString hashValue) {
    this.hashValue = hashValue;
  }
}
