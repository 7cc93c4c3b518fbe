/*
 * Defines a base object identifier and three children made by appending arcs 1, 2 and 3 with
 * branch.
 */
package common;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface GMTObjectIdentifiers
{
    ASN1ObjectIdentifier sm2_id_ri = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2");
    ASN1ObjectIdentifier Gmt0010_data_id = sm2_id_ri.branch("1");

    ASN1ObjectIdentifier Gmt0010_signedData_id = sm2_id_ri.branch("2");

    ASN1ObjectIdentifier Gmt0010_envelop_id = sm2_id_ri.branch("3");

}
