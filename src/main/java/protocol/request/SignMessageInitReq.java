/*
 * Produces a six-field DER SEQUENCE: the method, then the signer public key, ID length and ID
 * under implicit context tags 0, 1 and 2, then the input length and input data untagged. The
 * signer ID and input arrive as Strings and are sent as UTF-8 bytes, while the public key bytes
 * are sent as given. There is no empty constructor, so every field is set at construction and the
 * setters only replace values.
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
import org.bouncycastle.asn1.DERTaggedObject;

/** 开始杂凑单包数字签名 */
public class SignMessageInitReq extends ASN1Object {

  private ASN1Integer signMethod;

  private ASN1OctetString signerPublicKey;

  private ASN1Integer signerIDLen;

  private ASN1OctetString signerID;

  private ASN1Integer inDataLen;

  private ASN1OctetString inData;

  public SignMessageInitReq(
      long signMethod,
      byte[] signerPublicKey,
      Integer signerIDLen,
      String signerID,
      Integer inDataLen,
      String inData) {
    this.signMethod = new ASN1Integer(signMethod);

    // The key bytes are wrapped unchanged; no format is checked here.
    this.signerPublicKey = new DEROctetString(signerPublicKey);

    this.signerIDLen = new ASN1Integer(signerIDLen);
    this.signerID = new DEROctetString(signerID.getBytes(StandardCharsets.UTF_8));

    this.inDataLen = new ASN1Integer(inDataLen);
    // inDataLen is stored as passed. For input "abc" it should be 3, and for text with multi-byte
    // characters it should be the UTF-8 byte count, not the character count.
    this.inData = new DEROctetString(inData.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public ASN1Primitive toASN1Primitive() {
    ASN1EncodableVector vector = new ASN1EncodableVector();
    vector.add(this.signMethod);
    // With implicit tagging, [0] replaces the OCTET STRING tag, so a receiver identifies the key
    // only by its tag number. Renumbering or reordering these three tags changes the encoding.
    vector.add(new DERTaggedObject(false, 0, this.signerPublicKey));

    vector.add(new DERTaggedObject(false, 1, this.signerIDLen));
    vector.add(new DERTaggedObject(false, 2, this.signerID));

    vector.add(this.inDataLen);
    vector.add(this.inData);
    return new DERSequence(vector);
  }

  public ASN1Integer getSignMethod() {
    return signMethod;
  }

  public void setSignMethod(ASN1Integer signMethod) {
    this.signMethod = signMethod;
  }

  public ASN1OctetString getSignerPublicKey() {
    return signerPublicKey;
  }

  public void setSignerPublicKey(ASN1OctetString signerPublicKey) {
    this.signerPublicKey = signerPublicKey;
  }

  public ASN1Integer getSignerIDLen() {
    return signerIDLen;
  }

  public void setSignerIDLen(ASN1Integer signerIDLen) {
    this.signerIDLen = signerIDLen;
  }

  public ASN1OctetString getSignerID() {
    return signerID;
  }

  public void setSignerID(ASN1OctetString signerID) {
    this.signerID = signerID;
  }

  public ASN1Integer getInDataLen() {
    return inDataLen;
  }

  public void setInDataLen(ASN1Integer inDataLen) {
    this.inDataLen = inDataLen;
  }

  public ASN1OctetString getInData() {
    return inData;
  }

  public void setInData(ASN1OctetString inData) {
    this.inData = inData;
  }
}
