/*
 * Packs a signature method, key index, key value, hash length and hash bytes into a five-element
 * DER SEQUENCE in that fixed order. The full constructor converts Java values into ASN.1 types.
 * The no-argument constructor plus the setters lets a caller assemble the same fields from
 * ready-made ASN.1 values instead, and every field must be set before toASN1Primitive is called.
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

/** 结束单包数字签名 */
public class SignDataFinalReq extends ASN1Object {

  private ASN1Integer signMethod;

  private ASN1Integer keyIndex;

  private ASN1OctetString keyValue;

  private ASN1Integer hashValueLen;

  private ASN1OctetString hashValue;

  public SignDataFinalReq() {}

  public SignDataFinalReq(
      long signMethod,
      Integer keyIndex,
      String keyValue,
      Integer hashValueLen,
      byte[] hashValue) {
    this.signMethod = new ASN1Integer(signMethod);

    // keyIndex and hashValueLen are Integer objects unboxed into ASN1Integer, so passing null for
    // either throws NullPointerException here.
    this.keyIndex = new ASN1Integer(keyIndex);
    // keyValue is taken as text and sent as its UTF-8 bytes, while hashValue below is sent byte
    // for byte as given.
    this.keyValue = new DEROctetString(keyValue.getBytes(StandardCharsets.UTF_8));

    // Nothing here ties hashValueLen to hashValue.length, so a 32-byte hash needs 32 passed
    // explicitly for the two to agree.
    this.hashValueLen = new ASN1Integer(hashValueLen);
    this.hashValue = new DEROctetString(hashValue);
  }

  @Override
  public ASN1Primitive toASN1Primitive() {
    // The five elements are untagged, so a receiver tells them apart only by position; reordering
    // these adds changes the encoding.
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
