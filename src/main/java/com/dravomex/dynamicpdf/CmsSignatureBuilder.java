/*
 * Assembles a DER-encoded CMS signer-information structure for the certificate in the given
 * credentials. build concatenates a version integer of 1, the issuer and serial as a SEQUENCE,
 * digest and signature algorithm identifiers, the signature as an OCTET STRING and any unsigned
 * attributes under tag 0xA1, then wraps the whole in one SEQUENCE. The signature over content is
 * computed on the first build and reused after that, so setUnsignedAttributes must come before
 * build for its bytes to be included.
 */
package com.dravomex.dynamicpdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

class CmsSignatureBuilder {
   /**
    * Filled once at class load through toChars and decrypt; build uses indexes 0 and 1 as the
    * signature and digest OIDs, 5 as the Signature algorithm name and 2 to 4 as error prefixes.
    */
   private static String[] strings = new String[]{
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars(""))
   };
   private X509Certificate certificate;
   private byte[] content;
   /**
    * Null until build signs content; later builds encode these same bytes without signing again.
    */
   private byte[] signature;
   private Certificate signingCredentials;
   private byte[] unsignedAttributes;
   PrivateKey privateKey;

   public CmsSignatureBuilder(Certificate signingCredentials, byte[] content) {
      super();
      this.certificate = signingCredentials.getX509Certificate();
      this.content = content;
      this.signingCredentials = signingCredentials;
   }

   /**
    * For example, a 9-byte OID gives an 11-byte array ending in 5, 0; build wraps it in a SEQUENCE
    * to form an algorithm identifier.
    */
   private byte[] appendAlgorithmParams(byte[] oid) {
      byte[] result = new byte[oid.length + 2];
      System.arraycopy(oid, 0, result, 0, oid.length);
      // DER NULL parameters
      result[result.length - 2] = 5;
      result[result.length - 1] = 0;
      return result;
   }

   /**
    * The issuer name from getEncoded is already DER, so only the serial is encoded; toByteArray
    * gives the minimal two's-complement form, so serial 128 becomes 0x00 0x80. build adds the
    * enclosing SEQUENCE.
    */
   private byte[] encodeIssuerAndSerial() {
      byte[] issuer = this.certificate.getIssuerX500Principal().getEncoded();
      byte[] serial = this.certificate.getSerialNumber().toByteArray();
      byte[] encodedSerial = new DerEncoder().encodeIntegerBytes(serial);
      byte[] result = new byte[issuer.length + encodedSerial.length];
      System.arraycopy(issuer, 0, result, 0, issuer.length);
      System.arraycopy(encodedSerial, 0, result, issuer.length, encodedSerial.length);
      return result;
   }

   /**
    * Each character is XORed in place with a key chosen by its position modulo 5, so position 7
    * uses key 121; the result is interned.
    */
   private static String decrypt(char[] chars) {
      int length = chars.length;
      int index = 0;

      while (length > index) {
         char value = chars[index];
         char key;
         switch (index % 5) {
            case 0:
               key = 60;
               break;
            case 1:
               key = 68;
               break;
            case 2:
               key = 121;
               break;
            case 3:
               key = 124;
               break;
            default:
               key = 81;
         }

         chars[index] = (char)(value ^ key);
         ++index;
      }

      return new String(chars).intern();
   }

   /**
    * A one-character input gets an extra XOR with 81 before decrypt applies its own key.
    */
   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 81);
      }

      return chars;
   }

   byte[] build() {
      int flag = NumericCompactor.flag;
      String digestAlgorithmOid = strings[1];
      String signatureAlgorithmOid = strings[0];
      byte[] version = new DerEncoder().encodeInteger(1);
      byte[] issuerAndSerial = this.encodeIssuerAndSerial();
      new SequenceEncoder();
      byte[] signerId = SequenceEncoder.encode(issuerAndSerial);
      ObjectIdCodec oidCodec = new ObjectIdCodec();
      byte[] digestAlgorithm = SequenceEncoder.encode(this.appendAlgorithmParams(oidCodec.encodeOid(digestAlgorithmOid)));
      byte[] signatureAlgorithm = SequenceEncoder.encode(this.appendAlgorithmParams(oidCodec.encodeOid(signatureAlgorithmOid)));
      OctetStringEncoder octetEncoder = new OctetStringEncoder();

      byte[] encodedSignature;
      try {
         if (this.signature == null) {
            Signature signer = Signature.getInstance(strings[5]);
            signer.initSign(this.signingCredentials.getPrivateKey());
            signer.update(this.content);
            this.signature = signer.sign();
         }

         encodedSignature = octetEncoder.encode(this.signature);
      } catch (InvalidKeyException e) {
         throw new GeneratorException(strings[2] + e);
      } catch (SignatureException e) {
         throw new GeneratorException(strings[3] + e);
      } catch (NoSuchAlgorithmException e) {
         throw new GeneratorException(strings[4] + e);
      }

      byte[] attributes = null;
      int length;
      // The length is the sum of the parts: parts of 3, 50, 11, 15 and 258 bytes give 337, with
      // the signature at offset 79 and any attributes after it.
      if (this.unsignedAttributes != null) {
         attributes = new ContextTagEncoder().encode((byte)-95, this.unsignedAttributes);
         length = version.length + signerId.length + digestAlgorithm.length + signatureAlgorithm.length + encodedSignature.length + attributes.length;
      } else {
         length = version.length + signerId.length + digestAlgorithm.length + signatureAlgorithm.length + encodedSignature.length;
      }

      byte[] body = new byte[length];
      System.arraycopy(version, 0, body, 0, version.length);
      int offset = 0 + version.length;
      System.arraycopy(signerId, 0, body, offset, signerId.length);
      offset = offset + signerId.length;
      System.arraycopy(digestAlgorithm, 0, body, offset, digestAlgorithm.length);
      offset = offset + digestAlgorithm.length;
      System.arraycopy(signatureAlgorithm, 0, body, offset, signatureAlgorithm.length);
      offset = offset + signatureAlgorithm.length;
      System.arraycopy(encodedSignature, 0, body, offset, encodedSignature.length);
      if (this.unsignedAttributes != null && attributes != null) {
         System.arraycopy(attributes, 0, body, offset + encodedSignature.length, attributes.length);
      }

      byte[] result = SequenceEncoder.encode(body);
      if (flag != 0) {
         Resource.counter++;
      }

      return result;
   }

   /**
    * The bytes are wrapped under tag 0xA1 without further encoding.
    */
   void setUnsignedAttributes(byte[] unsignedAttributes) {
      this.unsignedAttributes = unsignedAttributes;
   }

   byte[] getSignature() {
      return this.signature;
   }
}
