package fr.gallevex.dataacquisition.securite;

import BlowfishJ.BinConverter;
import BlowfishJ.BlowfishECB;

/**
 *
 * <p>Cette classe permet le cryptage/décryptage de chaînes de caractères. Elle utilise
 *    pour cela les méthodes du package BlowfishJ (Blowfish en mode ECB).
 *    Le cryptage par BlowFish est un chiffrement symétrique par bloc de 64bits : les
 *    messages sont complétés par des octets nuls jusqu'à un multiple de 8 octets avant
 *    cryptage, et le résultat est restitué sous forme hexadécimale.
 * </p>
 */
public class DaeBlowFishCrypting {

   /**
    * Instance courante gérée par le pattern singleton.
    * @see #getInstance()
    */
   private static DaeBlowFishCrypting bfcCurrentInstance;

   /**
    * Moteur de cryptage/décryptage en mode ECB.
    */
   private BlowfishECB _bfECB;

   private static final int MAX_MESS_SIZE = 64;

   /**
    * Accés à l'instance courante.
    * @return DaeBlowFishCrypting : L'instance courante s'il en a une, null si problème.
    */
   public static DaeBlowFishCrypting getInstance() {

      // If construction fails, this returns null and the next call tries again to build the
      // instance.
      if (bfcCurrentInstance == null) {
         try {
            bfcCurrentInstance = new DaeBlowFishCrypting();
         } catch (Exception exc) {
            // Ce n'est pas grave, sauf que l'on ne cryptera pas
            // les messages
         }
      }
      return bfcCurrentInstance;
   }

   public static void freeInstance() {
      // Only call this after getInstance has returned an instance; the next getInstance builds a
      // new engine.
      bfcCurrentInstance._bfECB.cleanUp();
      bfcCurrentInstance._bfECB = null;
      bfcCurrentInstance = null;
   }

   public synchronized String crypt(final String aString) {

      byte[] bTmpBuffer = new byte[MAX_MESS_SIZE];
      int iMsgLength = 0;

      // Uses the platform default charset, the same one decrypt uses to rebuild the string.
      bTmpBuffer = aString.getBytes();
      iMsgLength = bTmpBuffer.length;

      byte[] bCopyBuffer = new byte[iMsgLength];
      System.arraycopy(bTmpBuffer, 0, bCopyBuffer, 0, iMsgLength);
      bTmpBuffer = bCopyBuffer;

      // Bytes past the last full 8-byte block, e.g. 13 bytes leaves 5.
      int iLengthRemainig = iMsgLength & 7;

      final byte[] bBufferToCrypt;
      if (iLengthRemainig != 0) {
         // Rounds up to the next multiple of 8, e.g. 13 gives 8 + 8 = 16 bytes.
         bBufferToCrypt = new byte[(iMsgLength & ~7) + 8];

         //Copy source buffer into destination buffer
         System.arraycopy(bTmpBuffer, 0, bBufferToCrypt, 0, iMsgLength);

         //add null to fill destination buffer
         for (int iIByte = iMsgLength; iIByte < bBufferToCrypt.length; iIByte++) {
            bBufferToCrypt[iIByte] = 0;
         }
      } else {
         // An empty string gives an empty buffer and an empty hex result.
         bBufferToCrypt = new byte[iMsgLength];
         //Copy source buffer into destination buffer
         System.arraycopy(bTmpBuffer, 0, bBufferToCrypt, 0, iMsgLength);
      }

      //encrypt the destination buffer
      _bfECB.encrypt(bBufferToCrypt, 0, bBufferToCrypt, 0, bBufferToCrypt.length);

      //return hexadecimal value of encrypted buffer
      return BinConverter.bytesToHexStr(bBufferToCrypt);
   }

   public synchronized String decrypt(final String aString) {

      // The hex text has two characters per byte, so this buffer is large enough for the decoded
      // bytes.
      byte[] bBufferToDeCrypt = aString.getBytes();

      //Convert hexadecimal value into bytes list
      int iLength = BinConverter.hexStrToBytes(aString, bBufferToDeCrypt, 0, 0, aString.getBytes().length);

      //decrypt the buffer
      _bfECB.decrypt(bBufferToDeCrypt, 0, bBufferToDeCrypt, 0, iLength);

      //Convert decrypted buffer to a String
      String sBuffer = new String(bBufferToDeCrypt, 0, iLength);

      //Remove null chars
      int iPosNull = sBuffer.indexOf("\0");
      // Cuts at the first null, which drops the padding but also anything after a null in the
      // original text.
      if (iPosNull > -1) {
         sBuffer = sBuffer.substring(0,iPosNull);         
      }
      
      return sBuffer;
   }

   private DaeBlowFishCrypting() throws Exception {

      // A failed self test makes getInstance return null.
      if (!BlowfishECB.selfTest()) {
         throw new Exception("Impossible d'initialiser le moteur de cryptage/d\u00e9cryptage");
      }

      // Initialisation du moteur de cryptage/decryptage avec une clé de 128bits (16Bytes) 
      final byte[] bTmpKey = {
         0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10
      };

      _bfECB = new BlowfishECB(bTmpKey, 0, bTmpKey.length);

      if (_bfECB.weakKeyCheck()) {
         throw new Exception("Cl\u00e9 de cryptage d\u00e9j\u00e0 utilis\u00e9e");
      }
   }
}
