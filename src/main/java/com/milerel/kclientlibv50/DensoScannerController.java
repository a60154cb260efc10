/*
 * Wraps a Denso ReaderManager behind integer-returning calls. When initialize cannot create the
 * manager, it builds a FallbackScanner instead, and every public method except initialize forwards
 * to it. initialize registers a broadcast receiver, waits briefly for the service-connected
 * broadcast, leaves the reader inactive and rewrites its output configuration so each decoded
 * value arrives as "symbology:data"; release writes the saved configuration back. scan sets up
 * shared fields, optionally fires the soft trigger and blocks on a lock that the receiver notifies
 * after parsing a result; data broadcasts that arrive when no scan is waiting are raised as scan
 * events on the current form instead. Symbology names map to numeric codes, and lists of those
 * codes are used both to report and to change which symbologies the reader decodes.
 */
package com.milerel.kclientlibv50;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.densowave.barcode.ReaderManager;
import com.densowave.barcode.decoder.AddonsType;
import com.densowave.barcode.decoder.ClResult;
import com.densowave.barcode.decoder.Enable_State;
import com.densowave.barcode.decoder.KeyboardEmulationType;
import com.densowave.barcode.decoderparams.AustralianPostal;
import com.densowave.barcode.decoderparams.Aztec;
import com.densowave.barcode.decoderparams.Chinese2Of5;
import com.densowave.barcode.decoderparams.Codabar;
import com.densowave.barcode.decoderparams.Code11;
import com.densowave.barcode.decoderparams.Code128;
import com.densowave.barcode.decoderparams.Code39;
import com.densowave.barcode.decoderparams.Code93;
import com.densowave.barcode.decoderparams.Composite;
import com.densowave.barcode.decoderparams.DataMatrix;
import com.densowave.barcode.decoderparams.DutchPostal;
import com.densowave.barcode.decoderparams.Ean13;
import com.densowave.barcode.decoderparams.Ean8;
import com.densowave.barcode.decoderparams.GS1128;
import com.densowave.barcode.decoderparams.GS1DataBar14;
import com.densowave.barcode.decoderparams.GS1DataBarExpanded;
import com.densowave.barcode.decoderparams.GS1DataBarLimited;
import com.densowave.barcode.decoderparams.ISBT128;
import com.densowave.barcode.decoderparams.Interleaved2Of5;
import com.densowave.barcode.decoderparams.JapanPostal;
import com.densowave.barcode.decoderparams.Korean3Of5;
import com.densowave.barcode.decoderparams.Matrix2Of5;
import com.densowave.barcode.decoderparams.MaxiCode;
import com.densowave.barcode.decoderparams.MicroPDF417;
import com.densowave.barcode.decoderparams.MicroQR;
import com.densowave.barcode.decoderparams.Msi;
import com.densowave.barcode.decoderparams.PDF417;
import com.densowave.barcode.decoderparams.QRCode;
import com.densowave.barcode.decoderparams.ReaderOutputConfiguration;
import com.densowave.barcode.decoderparams.SymbologyInterface;
import com.densowave.barcode.decoderparams.TriopticCode39;
import com.densowave.barcode.decoderparams.UKPostal;
import com.densowave.barcode.decoderparams.USPSPostal;
import com.densowave.barcode.decoderparams.USPostal;
import com.densowave.barcode.decoderparams.UccCoupon;
import com.densowave.barcode.decoderparams.UpcA;
import com.densowave.barcode.decoderparams.UpcE;
import com.densowave.barcode.decoderparams.UpcE1;
import com.densowave.barcode.decoderparams.UserPreference;

import java.util.concurrent.atomic.AtomicBoolean;

public class DensoScannerController
{
   /**
    * Set to 1 by the receiver on the SERVICE_CONNECTED broadcast and reset to 0 by initialize,
    * which polls it; volatile so the polling thread sees the receiver's write. Being static, it is
    * shared by every instance of the controller.
    */
   public static volatile int serviceConnected = 0;

   private ReaderManager readerManager = null;

   /**
    * Text of the last failure. setEnabledSymbologies appends one line per failed write, and
    * forwarded calls copy the fallback's message here.
    */
   public String errorMessage = "";

   /**
    * Filled from the reader in initialize before the output settings are changed, and written back
    * to the reader in release.
    */
   private ReaderOutputConfiguration savedOutputConfig = new ReaderOutputConfiguration();

   /**
    * Both are passed unchanged to raiseScanEvent when a scan arrives that scan() did not ask for.
    */
   public String dialogName = "";
   public String dialogCaption = "";

   private Context context = null;

   /**
    * True only while scan() is waiting for a result; the receiver uses it to choose between
    * handing data to scan() and raising a form event.
    */
   boolean waitingForScan = false;

   /**
    * Both are replaced at the start of each scan() call and stay null until then; the receiver
    * only touches them while waitingForScan is true, which scan() sets after creating them.
    */
   private Object scanLock = null;
   private AtomicBoolean scanReady = null;
   private String scanData = "";
   private String scanSymbology = "";

   /**
    * Chosen through setParameter; any value other than the string mode makes the receiver try the
    * raw byte extra before the string extra.
    */
   private String dataMode = ScannerParams.DATA_MODE_STRING;

   /**
    * Non-null only after initialize fell back; in that state readerManager is null and the public
    * methods forward to this object.
    */
   private FallbackScanner fallback = null;

   /**
    * Handles soft-trigger data, pass-through data and the service-connected notice; it is
    * registered in initialize and unregistered in release.
    */
   private final BroadcastReceiver scanReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         String scanStr = "";
         // Both data actions decode the payload the same way; for any other action scanStr stays
         // empty and is not used.
         if (intent.getAction().equals("com.densowave.barcodebaseapi.SOFTTRIGGER_DATA") || intent.getAction().equals("com.densowave.barcodebaseapi.PASS_DATA_2_APP"))
         {
            // Get scan data
            byte[] data = null;
            // In string mode the byte array is never read. An empty array is treated like a
            // missing one, so the string extra is used instead.
            if (!dataMode.equalsIgnoreCase(ScannerParams.DATA_MODE_STRING))
            {
               data = intent.getByteArrayExtra("Decoder_DataArray");
               if (data != null && data.length == 0)
                  data = null;
            }

            // A byte mode with no usable array, or an unrecognised mode, falls to the string
            // extra. For example, hex mode with a three-byte array gives its hex text, but hex
            // mode with no array gives Decoder_Data as is.
            if (dataMode.equalsIgnoreCase(ScannerParams.DATA_MODE_BYTES) && data != null)
               scanStr = CUtil.bytesToString(data);
            else if (dataMode.equalsIgnoreCase(ScannerParams.DATA_MODE_HEX) && data != null)
               scanStr = CUtil.bytesToHexString(data);
            else if (dataMode.equalsIgnoreCase(ScannerParams.DATA_MODE_BASE64) && data != null)
               scanStr = CUtil.bytesToBase64(data);
            else
               scanStr = intent.getStringExtra("Decoder_Data");
         }

         // Soft-trigger data is kept only while scan() waits; otherwise no later branch matches
         // this action, so it is dropped.
         if (intent.getAction().equals("com.densowave.barcodebaseapi.SOFTTRIGGER_DATA") && waitingForScan)
         {
            // Update scan data
            scanData = scanStr;

            // Extract symbology
            scanSymbology = "";
            // initialize sets ':' as the delimiter after the code type, so the input is split at
            // the first colon only. For "Code 128:AB:1" the symbology is "Code 128" and the data
            // "AB:1".
            int pos = scanData.indexOf(':');
            // With no colon the symbology stays empty and the whole text is the data;
            // symbologyToCode then gives 0.
            if (pos >= 0)
            {
               scanSymbology = CUtil.left(scanData, pos);
               scanData = CUtil.substringFrom(scanData, pos + 1);
            }

            // Signal waiting thread that scan is ready
            scanReady.set(true);

            // The flag is set before notify, and scan() checks it both before and after waiting,
            // so a notify sent before scan() begins to wait is still seen as a result.
            synchronized (scanLock)
            {
               scanLock.notify();
            }
         }
         else if (intent.getAction().equals("com.densowave.barcodebaseapi.PASS_DATA_2_APP"))
         {
            // While scan() waits, pass-through data is treated exactly like soft-trigger data.
            if (waitingForScan)
            {
               // Update scan data
               scanData = scanStr;

               // Extract symbology
               scanSymbology = "";
               int pos = scanData.indexOf(':');
               if (pos >= 0)
               {
                  scanSymbology = CUtil.left(scanData, pos);
                  scanData = CUtil.substringFrom(scanData, pos + 1);
               }

               // Signal waiting thread that scan is ready
               scanReady.set(true);
               synchronized (scanLock)
               {
                  scanLock.notify();
               }
            }
            else
            {
               // A read nobody asked for through scan(): it is split the same way and sent to the
               // current form as an event, with the symbology code passed as text.
               String symbology = "";
               String value = scanStr;

               int pos = value.indexOf(':');
               if (pos >= 0)
               {
                  symbology = CUtil.left(value, pos);
                  value = CUtil.substringFrom(value, pos + 1);
               }

               CDadosCarregados.currentForm.raiseScanEvent(dialogName, value, dialogCaption, CUtil.intToString(symbologyToCode(symbology)), false, "", "");
            }
         }
         else if (intent.getAction().equals("com.densowave.barcodebaseapi.SERVICE_CONNECTED"))
         {
            // Ends the polling loop in initialize early.
            serviceConnected = 1;
         }
      }
   };

   /**
    * Compares the name case-insensitively against a fixed list. Listed names with no code give -1,
    * and any other name, including the empty string, gives 0. Some names share a code: both ISBT
    * 128 names give 35, and "Code 39" and "Code 39 Full ASCII" both give 13. For example "upc a
    * with addon 2" gives 7.
    */
   private int symbologyToCode(String symbology)
   {
      if (symbology.equalsIgnoreCase("Composite CC A"))
         return 43;
      else if (symbology.equalsIgnoreCase("Composite CC B"))
         return 51;
      else if (symbology.equalsIgnoreCase("Korean 3 of 5"))
         return 69;
      else if (symbology.equalsIgnoreCase("ISSN"))
         return 73;
      else if (symbology.equalsIgnoreCase("ISBT 128 Concatenation"))
         return 35;
      else if (symbology.equalsIgnoreCase("ISBT 128"))
         return 35;
      else if (symbology.equalsIgnoreCase("Code 39"))
         return 13;
      else if (symbology.equalsIgnoreCase("Italian Pharmacode"))
         return -1;
      else if (symbology.equalsIgnoreCase("French Pharmacode"))
         return -1;
      else if (symbology.equalsIgnoreCase("Interleaved 2 of 5"))
         return 15;
      else if (symbology.equalsIgnoreCase("Matrix 2 of 5"))
         return 17;
      else if (symbology.equalsIgnoreCase("Codabar"))
         return 19;
      else if (symbology.equalsIgnoreCase("Code 93"))
         return 25;
      else if (symbology.equalsIgnoreCase("Code 128"))
         return 23;
      else if (symbology.equalsIgnoreCase("UPC E0"))
         return 4;
      else if (symbology.equalsIgnoreCase("UPC E0 with Addon 2"))
         return 8;
      else if (symbology.equalsIgnoreCase("UPC E0 with Addon 5"))
         return 12;
      else if (symbology.equalsIgnoreCase("EAN8"))
         return 2;
      else if (symbology.equalsIgnoreCase("EAN8 with Addon 2"))
         return 6;
      else if (symbology.equalsIgnoreCase("EAN8 with Addon 5"))
         return 10;
      else if (symbology.equalsIgnoreCase("EAN13"))
         return 1;
      else if (symbology.equalsIgnoreCase("EAN13 with Addon 2"))
         return 5;
      else if (symbology.equalsIgnoreCase("EAN13 with Addon 5"))
         return 9;
      else if (symbology.equalsIgnoreCase("MSI"))
         return 21;
      else if (symbology.equalsIgnoreCase("Plessey"))
         return 22;
      else if (symbology.equalsIgnoreCase("EAN 128"))
         return 34;
      else if (symbology.equalsIgnoreCase("Telepen"))
         return 27;
      else if (symbology.equalsIgnoreCase("GS1 DataBar14"))
         return 37;
      else if (symbology.equalsIgnoreCase("GS1 DataBarLimited"))
         return 38;
      else if (symbology.equalsIgnoreCase("GS1 DataBarExpanded"))
         return 39;
      else if (symbology.equalsIgnoreCase("UPC A"))
         return 3;
      else if (symbology.equalsIgnoreCase("UPC A with Addon 2"))
         return 7;
      else if (symbology.equalsIgnoreCase("UPC A with Addon 5"))
         return 11;
      else if (symbology.equalsIgnoreCase("UPC E1"))
         return 108;
      else if (symbology.equalsIgnoreCase("UPC E1 with Addon 2"))
         return 109;
      else if (symbology.equalsIgnoreCase("UPC E1 with Addon 5"))
         return 110;
      else if (symbology.equalsIgnoreCase("TLC 39"))
         return 70;
      else if (symbology.equalsIgnoreCase("Trioptic Code 39"))
         return 71;
      else if (symbology.equalsIgnoreCase("Bookland"))
         return 60;
      else if (symbology.equalsIgnoreCase("Code 11"))
         return 26;
      else if (symbology.equalsIgnoreCase("Code 39 Full ASCII"))
         return 13;
      else if (symbology.equalsIgnoreCase("IATA25"))
         return 101;
      else if (symbology.equalsIgnoreCase("Industrial 2 of 5"))
         return -1;
      else if (symbology.equalsIgnoreCase("PDF417"))
         return 33;
      else if (symbology.equalsIgnoreCase("Micro PDF"))
         return 36;
      else if (symbology.equalsIgnoreCase("Data Matrix"))
         return 40;
      else if (symbology.equalsIgnoreCase("Maxicode"))
         return 42;
      else if (symbology.equalsIgnoreCase("QR Code"))
         return 41;
      else if (symbology.equalsIgnoreCase("US Postnet"))
         return 61;
      else if (symbology.equalsIgnoreCase("US Planet"))
         return 62;
      else if (symbology.equalsIgnoreCase("UK Postal"))
         return 106;
      else if (symbology.equalsIgnoreCase("Japan Postal"))
         return 66;
      else if (symbology.equalsIgnoreCase("Australian Postal"))
         return 65;
      else if (symbology.equalsIgnoreCase("Dutch Postal"))
         return 67;
      else if (symbology.equalsIgnoreCase("Composite CC C"))
         return 59;
      else if (symbology.equalsIgnoreCase("Macro PDF"))
         return 104;
      else if (symbology.equalsIgnoreCase("Coupon Code"))
         return 102;
      else if (symbology.equalsIgnoreCase("Chinese 2 of 5"))
         return 68;
      else if (symbology.equalsIgnoreCase("Aztec"))
         return 74;
      else if (symbology.equalsIgnoreCase("Micro QR Code"))
         return 107;
      else if (symbology.equalsIgnoreCase("USPS 4CB One Code Intelligent Mail"))
         return 79;
      else if (symbology.equalsIgnoreCase("UPU FICS Postal"))
         return -1;
      else if (symbology.equalsIgnoreCase("Macro Micro PDF417"))
         return 105;

      // Reached for names not in the list, such as an empty symbology from a reading with no
      // colon.
      return 0;
   }

   /**
    * Reads each symbology's settings from the reader and appends its code when enabled, always in
    * the same order. The array goes to sym and the number of used entries to count. Returns 0, or
    * -912 when neither the reader nor a fallback is connected; the result of each Get_Symbology
    * call is not checked.
    */
   public int readEnabledSymbologies(SymbologyListHolder sym, CountHolder count)
   {
      if (fallback != null)
      {
         int ret = fallback.readEnabledSymbologies(sym, count);
         errorMessage = fallback.errorMessage;
         return ret;
      }

      if (readerManager == null)
      {
         errorMessage = "Not connected to scanner!";
         return -912;
      }

      // At most 50 codes can be appended below, so 128 slots are enough; entries past symCount
      // stay 0.
      int[] curSym = new int[128];
      int symCount = 0;

      Codabar codabar = new Codabar();
      readerManager.Get_Symbology(codabar);
      if (codabar.enable == Enable_State.TRUE)
         curSym[symCount++] = 19;

      Code11 code11 = new Code11();
      readerManager.Get_Symbology(code11);
      if (code11.enable == Enable_State.TRUE)
         curSym[symCount++] = 26;

      Code39 code39 = new Code39();
      readerManager.Get_Symbology(code39);
      if (code39.enable == Enable_State.TRUE)
         curSym[symCount++] = 13;

      TriopticCode39 trioptic39 = new TriopticCode39();
      readerManager.Get_Symbology(trioptic39);
      if (trioptic39.enable == Enable_State.TRUE)
         curSym[symCount++] = 71;

      Korean3Of5 korean3Of5 = new Korean3Of5();
      readerManager.Get_Symbology(korean3Of5);
      if (korean3Of5.enable == Enable_State.TRUE)
         curSym[symCount++] = 69;

      Code93 code93 = new Code93();
      readerManager.Get_Symbology(code93);
      if (code93.enable == Enable_State.TRUE)
         curSym[symCount++] = 25;

      Code128 code128 = new Code128();
      readerManager.Get_Symbology(code128);
      if (code128.enable == Enable_State.TRUE)
         curSym[symCount++] = 23;

      GS1128 gs1128 = new GS1128();
      readerManager.Get_Symbology(gs1128);
      if (gs1128.enable == Enable_State.TRUE)
         curSym[symCount++] = 34;

      ISBT128 isbt128 = new ISBT128();
      readerManager.Get_Symbology(isbt128);
      if (isbt128.enable == Enable_State.TRUE)
         curSym[symCount++] = 35;

      Chinese2Of5 chinese2Of5 = new Chinese2Of5();
      readerManager.Get_Symbology(chinese2Of5);
      if (chinese2Of5.enable == Enable_State.TRUE)
         curSym[symCount++] = 68;

      Interleaved2Of5 interleaved2Of5 = new Interleaved2Of5();
      readerManager.Get_Symbology(interleaved2Of5);
      if (interleaved2Of5.enable == Enable_State.TRUE)
         curSym[symCount++] = 15;

      Matrix2Of5 matrix2Of5 = new Matrix2Of5();
      readerManager.Get_Symbology(matrix2Of5);
      if (matrix2Of5.enable == Enable_State.TRUE)
         curSym[symCount++] = 17;

      UccCoupon coupon = new UccCoupon();
      readerManager.Get_Symbology(coupon);
      if (coupon.enable == Enable_State.TRUE)
         curSym[symCount++] = 102;

      GS1DataBar14 dataBar14 = new GS1DataBar14();
      readerManager.Get_Symbology(dataBar14);
      if (dataBar14.enable == Enable_State.TRUE)
         curSym[symCount++] = 37;

      GS1DataBarLimited dataBarLimited = new GS1DataBarLimited();
      readerManager.Get_Symbology(dataBarLimited);
      if (dataBarLimited.enable == Enable_State.TRUE)
         curSym[symCount++] = 38;

      GS1DataBarExpanded dataBarExpanded = new GS1DataBarExpanded();
      readerManager.Get_Symbology(dataBarExpanded);
      if (dataBarExpanded.enable == Enable_State.TRUE)
         curSym[symCount++] = 39;

      Msi msi = new Msi();
      readerManager.Get_Symbology(msi);
      if (msi.enable == Enable_State.TRUE)
         curSym[symCount++] = 21;

      // The base code is reported when the base flag is on or either add-on is set to
      // AutoDiscriminate, matching setEnabledSymbologies, which turns the base on for any of its
      // three codes. For example, with enable FALSE and addon5 AutoDiscriminate, codes 2 and 10
      // are reported.
      Ean8 ean8 = new Ean8();
      readerManager.Get_Symbology(ean8);
      if (ean8.enable == Enable_State.TRUE || ean8.addon2 == AddonsType.AutoDiscriminate || ean8.addon5 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 2;

      if (ean8.addon2 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 6;

      if (ean8.addon5 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 10;

      Ean13 ean13 = new Ean13();
      readerManager.Get_Symbology(ean13);
      if (ean13.enable == Enable_State.TRUE || ean13.addon2 == AddonsType.AutoDiscriminate || ean13.addon5 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 1;

      if (ean13.addon2 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 5;

      if (ean13.addon5 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 9;

      UpcA upcA = new UpcA();
      readerManager.Get_Symbology(upcA);
      if (upcA.enable == Enable_State.TRUE || upcA.addon2 == AddonsType.AutoDiscriminate || upcA.addon5 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 3;

      if (upcA.addon2 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 7;

      if (upcA.addon5 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 11;

      UpcE upcE = new UpcE();
      readerManager.Get_Symbology(upcE);
      if (upcE.enable == Enable_State.TRUE || upcE.addon2 == AddonsType.AutoDiscriminate || upcE.addon5 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 4;

      if (upcE.addon2 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 8;

      if (upcE.addon5 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 12;

      UpcE1 upcE1 = new UpcE1();
      readerManager.Get_Symbology(upcE1);
      if (upcE1.enable == Enable_State.TRUE || upcE1.addon2 == AddonsType.AutoDiscriminate || upcE1.addon5 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 108;

      if (upcE1.addon2 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 109;

      if (upcE1.addon5 == AddonsType.AutoDiscriminate)
         curSym[symCount++] = 110;

      // CC-A and CC-B share the enableCc_AB flag, so codes 43 and 51 are always reported together
      // or not at all.
      Composite composite = new Composite();
      readerManager.Get_Symbology(composite);
      if (composite.enableCc_AB == Enable_State.TRUE)
         curSym[symCount++] = 43;

      if (composite.enableCc_AB == Enable_State.TRUE)
         curSym[symCount++] = 51;

      if (composite.enableCc_C == Enable_State.TRUE)
         curSym[symCount++] = 59;

      if (composite.enableTlc39 == Enable_State.TRUE)
         curSym[symCount++] = 70;

      // One object carries two flags: Postnet is reported as 61 and Planet as 62.
      USPostal uspostal = new USPostal();
      readerManager.Get_Symbology(uspostal);
      if (uspostal.enablePostnet == Enable_State.TRUE)
         curSym[symCount++] = 61;

      if (uspostal.enablePlanet == Enable_State.TRUE)
         curSym[symCount++] = 62;

      UKPostal ukPostal = new UKPostal();
      readerManager.Get_Symbology(ukPostal);
      if (ukPostal.enable == Enable_State.TRUE)
         curSym[symCount++] = 106;

      JapanPostal japanPostal = new JapanPostal();
      readerManager.Get_Symbology(japanPostal);
      if (japanPostal.enable == Enable_State.TRUE)
         curSym[symCount++] = 66;

      AustralianPostal australianPostal = new AustralianPostal();
      readerManager.Get_Symbology(australianPostal);
      if (australianPostal.enable == Enable_State.TRUE)
         curSym[symCount++] = 65;

      DutchPostal dutchPostal = new DutchPostal();
      readerManager.Get_Symbology(dutchPostal);
      if (dutchPostal.enable == Enable_State.TRUE)
         curSym[symCount++] = 67;

      USPSPostal uspsPostal = new USPSPostal();
      readerManager.Get_Symbology(uspsPostal);
      if (uspsPostal.enable == Enable_State.TRUE)
         curSym[symCount++] = 79;

      PDF417 pdf417 = new PDF417();
      readerManager.Get_Symbology(pdf417);
      if (pdf417.enable == Enable_State.TRUE)
         curSym[symCount++] = 33;

      MicroPDF417 microPdf417 = new MicroPDF417();
      readerManager.Get_Symbology(microPdf417);
      if (microPdf417.enable == Enable_State.TRUE)
         curSym[symCount++] = 105;

      DataMatrix dataMatrix = new DataMatrix();
      readerManager.Get_Symbology(dataMatrix);
      if (dataMatrix.enable == Enable_State.TRUE)
         curSym[symCount++] = 40;

      MaxiCode maxiCode = new MaxiCode();
      readerManager.Get_Symbology(maxiCode);
      if (maxiCode.enable == Enable_State.TRUE)
         curSym[symCount++] = 42;

      QRCode qrCode = new QRCode();
      readerManager.Get_Symbology(qrCode);
      if (qrCode.enable == Enable_State.TRUE)
         curSym[symCount++] = 41;

      MicroQR microQr = new MicroQR();
      readerManager.Get_Symbology(microQr);
      if (microQr.enable == Enable_State.TRUE)
         curSym[symCount++] = 107;

      Aztec aztec = new Aztec();
      readerManager.Get_Symbology(aztec);
      if (aztec.enable == Enable_State.TRUE)
         curSym[symCount++] = 74;

      // The holder gets this new array; the caller's earlier array is not written.
      sym.value = curSym;
      count.value = symCount;
      return 0;
   }

   /**
    * Supports two names: the data mode, which is read from this object without asking the reader,
    * and the picklist mode, which is read from the reader's user preferences. Returns 0, -905 on a
    * reader error or exception, -6 for any other name, and -912 when not connected. savePath is
    * only passed on to the fallback.
    */
   public int getParameter(String name, SqlHolder value, String savePath)
   {
      if (fallback != null)
      {
         int ret = fallback.getParameter(name, value, savePath);
         errorMessage = fallback.errorMessage;
         return ret;
      }

      if (readerManager == null)
      {
         errorMessage = "Not connected to scanner!";
         return -912;
      }

      try
      {
         // Returns the mode last stored by setParameter, or the string mode if none was set.
         if (name.equalsIgnoreCase(ScannerParams.PARAM_DATA_MODE))
         {
            value.value = dataMode;
         }
         else if (name.equalsIgnoreCase(ScannerParams.PARAM_PICKLIST_MODE))
         {
            UserPreference pref = new UserPreference();
            ClResult ret = readerManager.Get_UserPreferences(pref);
            if (ret != ClResult.S_OK)
            {
               errorMessage = "Error reading scanner configuration!\r\n" + ret.name();
               return -905;
            }

            // Only on and off come back; the secondary and tertiary values accepted by
            // setParameter also store TRUE, so they read back as PICKLIST_ON.
            if (pref.pickListMode == Enable_State.TRUE)
               value.value = ScannerParams.PICKLIST_ON;
            else
               value.value = ScannerParams.PICKLIST_OFF;
         }
         else
         {
            errorMessage = "Invalid or unsupported parameter!";
            return -6;
         }
      }
      catch (Exception e)
      {
         errorMessage = CUtil.getExceptionMessage(e);
         return -905;
      }

      return 0;
   }

   /**
    * Linear search over the first symCount entries. Zero gives false, and symCount must not exceed
    * sym.length or the loop indexes past the end.
    */
   boolean containsCode(int[] sym, int symCount, int code)
   {
      for (int i = 0; i < symCount; i++)
      {
         if (sym[i] == code)
            return true;
      }

      return false;
   }

   /**
    * Calls release first so a second call drops the earlier receiver, reader or fallback. Returns
    * 0 whether the reader or the fallback was set up, and -908 only if the fallback also fails.
    */
   public int initialize(Context appContext)
   {
      release();

      context = appContext;
      // Reset before the receiver is registered, so only a broadcast from this attempt ends the
      // wait below.
      serviceConnected = 0;
      try
      {
         readerManager = ReaderManager.InitInstance(appContext);
         if (readerManager != null)
         {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.densowave.barcodebaseapi.SOFTTRIGGER_DATA");
            intentFilter.addAction("com.densowave.barcodebaseapi.PASS_DATA_2_APP");
            intentFilter.addAction("com.densowave.barcodebaseapi.SERVICE_CONNECTED");
            // Registered before the wait so the SERVICE_CONNECTED broadcast can be received.
            appContext.registerReceiver(scanReceiver, intentFilter);

            // Wait until the binding of API service is completed.
            int timeout = 0;
            // Polls at most four times at 250 ms, about one second in all, and goes on without an
            // error even if the service never reported in.
            while ((timeout < 4) && (serviceConnected == 0))
            {
               timeout++;
               CUtil.sleep(250);
            }

            // Leaves the reader inactive; scan activates it only for its own duration, and
            // setScannerActive sets it explicitly.
            if (readerManager.GetActive())
               readerManager.SetActive(false);

            // Keep the current output configuration so it can be restored on release
            ReaderOutputConfiguration readerConfiguration = new ReaderOutputConfiguration();
            // Read twice: the first copy is changed and written, the second is kept untouched for
            // release to write back.
            readerManager.Get_ReaderOutputConfiguration(readerConfiguration);
            readerManager.Get_ReaderOutputConfiguration(savedOutputConfig);
            // Keyboard emulation off, code type shown, no length, prefix or suffix, and ':' as the
            // delimiter give the "name:data" text that the receiver splits.
            readerConfiguration.enableKeyboardEmulation = KeyboardEmulationType.None;
            readerConfiguration.showCodeType = Enable_State.TRUE;
            readerConfiguration.showCodeLen = Enable_State.FALSE;
            readerConfiguration.szPrefixCode = "";
            readerConfiguration.szSuffixCode = "";
            readerConfiguration.useDelim = ':';
            readerManager.Set_ReaderOutputConfiguration(readerConfiguration);

            return 0;
         }
         else
         {
            // No manager was created, so no receiver was registered; the fallback takes over and
            // its error text is appended on failure.
            errorMessage = "Error creating ReaderManager object!";
            FallbackScanner fb = new FallbackScanner(this);
            int ret = fb.initialize(appContext);
            if (ret != 0)
            {
               errorMessage += "\r\n" + fb.errorMessage;
               return -908;
            }

            fallback = fb;
            return 0;
         }
      }
      catch (Exception e)
      {
         // Undoes partial setup before falling back. Any message release sets is replaced on the
         // next line.
         release();
         errorMessage = "Error creating ReaderManager object!\r\n" + CUtil.getExceptionMessage(e);
         FallbackScanner fb = new FallbackScanner(this);
         int ret = fb.initialize(appContext);
         if (ret != 0)
         {
            errorMessage += "\r\n" + fb.errorMessage;
            return -908;
         }

         fallback = fb;
         return 0;
      }
   }

   /**
    * Writes one symbology's settings and returns an empty string on S_OK, otherwise one error line
    * naming the symbology type, with extra text for invalid-parameter and not-supported results.
    * readerManager must be non-null; its only caller checks that first.
    */
   String applySymbology(SymbologyInterface symbology)
   {
      String ret = "";
      ClResult retCode;

      retCode = readerManager.Set_Symbology(symbology);
      if (retCode == ClResult.S_ERR)
         ret = "Error enabling symbology (" + symbology.GetSymbologyType().toString() + ")!\r\n";
      else
         if (retCode == ClResult.Err_InvalidParameter)
            ret = "Error enabling symbology (" + symbology.GetSymbologyType().toString() + ")! Invalid parameter.\r\n";
         else if (retCode == ClResult.Err_NotSupport)
            ret = "Error enabling symbology (" + symbology.GetSymbologyType().toString() + ")! Not supported.\r\n";
         else if (retCode != ClResult.S_OK)
            ret = "Error enabling symbology (" + symbology.GetSymbologyType().toString() + ")!\r\n";

      return ret;
   }

   /**
    * Returns 0 with the data in value and the numeric code in typeCode, -903 on timeout, and -912
    * when not connected. If the reader was inactive it is switched on for this call and switched
    * off again on both the success and timeout paths. With triggerScan false it waits for a read
    * started some other way. h is only passed on to the fallback.
    */
   public int scan(int timeoutMs, boolean triggerScan, SqlHolder value, CountHolder typeCode, Handler h)
   {
      if (fallback != null)
      {
         int ret = fallback.scan(timeoutMs, triggerScan, value, typeCode, h);
         errorMessage = fallback.errorMessage;
         return ret;
      }

      if (readerManager == null)
      {
         errorMessage = "Not connected to scanner!";
         return -912;
      }

      boolean priorActiveState = readerManager.GetActive();
      if (!priorActiveState)
         readerManager.SetActive(true);

      // New objects each call, so a flag left true by an earlier scan cannot satisfy this one.
      scanLock = new Object();
      scanReady = new AtomicBoolean(false);

      // Set before the trigger so the receiver hands the result here instead of raising a form
      // event.
      waitingForScan = true;

      // Execute scan
      if (triggerScan)
         readerManager.SoftScanTrigger();

      // Wait for scan data
      synchronized (scanLock)
      {
         // Skips the wait if the receiver already delivered. By Object.wait, a timeoutMs of 0
         // waits until notified and a negative value throws; that exception and any interruption
         // are swallowed and lead to the flag check below.
         if (!scanReady.get())
         {
            try
            {
               scanLock.wait(timeoutMs);
            }
            catch (Exception e)
            {
            }
         }

         // The flag, not how wait returned, decides success.
         if (!scanReady.get())
         {
            if (!priorActiveState)
               readerManager.SetActive(false);

            waitingForScan = false;
            errorMessage = "Timeout waiting for scan!";
            return -903;
         }
      }

      // Read after the receiver set the fields. For "EAN13:4006381333931", value becomes
      // "4006381333931" and typeCode 1.
      value.value = scanData;
      typeCode.value = symbologyToCode(scanSymbology);

      // Cleared so later broadcasts go to the form event path.
      waitingForScan = false;

      if (!priorActiveState)
         readerManager.SetActive(false);

      return 0;
   }

   /**
    * Calls SetActive only when the state differs, so asking for the current state returns 0
    * without touching the reader. A failed change returns -912 with the result name in
    * errorMessage.
    */
   public int setScannerActive(boolean active)
   {
      if (fallback != null)
      {
         int ret = fallback.setScannerActive(active);
         errorMessage = fallback.errorMessage;
         return ret;
      }

      if (readerManager == null)
      {
         errorMessage = "Not connected to scanner!";
         return -912;
      }

      if (readerManager.GetActive() != active)
      {
         ClResult ret = readerManager.SetActive(active);
         if (ret != ClResult.S_OK)
         {
            errorMessage = "Error setting enabled state!\r\n" + ret.name();
            return -912;
         }
      }

      return 0;
   }

   /**
    * For each symbology, reads its current settings, sets its enable flags from whether its codes
    * appear in sym, and writes it back, so other settings are kept and any symbology handled here
    * that is not listed gets disabled. Failures are collected and the remaining symbologies are
    * still written; returns -905 if any write failed, otherwise 0. Codes not tested below, such as
    * 22, 27 or 60, have no effect.
    */
   public int setEnabledSymbologies(int[] sym, int symCount)
   {
      if (fallback != null)
      {
         int ret = fallback.setEnabledSymbologies(sym, symCount);
         errorMessage = fallback.errorMessage;
         return ret;
      }

      if (readerManager == null)
      {
         errorMessage = "Not connected to scanner!";
         return -912;
      }

      // Cleared so the check at the end sees only messages from this call.
      errorMessage = "";

      Codabar codabar = new Codabar();
      readerManager.Get_Symbology(codabar);
      codabar.enable = containsCode(sym, symCount, 19) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(codabar);

      Code11 code11 = new Code11();
      readerManager.Get_Symbology(code11);
      code11.enable = containsCode(sym, symCount, 26) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(code11);

      Code39 code39 = new Code39();
      readerManager.Get_Symbology(code39);
      code39.enable = containsCode(sym, symCount, 13) ? Enable_State.TRUE : Enable_State.FALSE;
      // Full ASCII follows the Code 39 flag, since code 13 stands for both names.
      code39.fullASCII = code39.enable;
      errorMessage += applySymbology(code39);

      TriopticCode39 trioptic39 = new TriopticCode39();
      readerManager.Get_Symbology(trioptic39);
      trioptic39.enable = containsCode(sym, symCount, 71) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(trioptic39);

      Korean3Of5 korean3Of5 = new Korean3Of5();
      readerManager.Get_Symbology(korean3Of5);
      korean3Of5.enable = containsCode(sym, symCount, 69) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(korean3Of5);

      Code93 code93 = new Code93();
      readerManager.Get_Symbology(code93);
      code93.enable = containsCode(sym, symCount, 25) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(code93);

      Code128 code128 = new Code128();
      readerManager.Get_Symbology(code128);
      code128.enable = containsCode(sym, symCount, 23) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(code128);

      GS1128 gs1128 = new GS1128();
      readerManager.Get_Symbology(gs1128);
      gs1128.enable = containsCode(sym, symCount, 34) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(gs1128);

      ISBT128 isbt128 = new ISBT128();
      readerManager.Get_Symbology(isbt128);
      isbt128.enable = containsCode(sym, symCount, 35) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(isbt128);

      Chinese2Of5 chinese2Of5 = new Chinese2Of5();
      readerManager.Get_Symbology(chinese2Of5);
      chinese2Of5.enable = containsCode(sym, symCount, 68) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(chinese2Of5);

      Interleaved2Of5 interleaved2Of5 = new Interleaved2Of5();
      readerManager.Get_Symbology(interleaved2Of5);
      interleaved2Of5.enable = containsCode(sym, symCount, 15) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(interleaved2Of5);

      Matrix2Of5 matrix2Of5 = new Matrix2Of5();
      readerManager.Get_Symbology(matrix2Of5);
      matrix2Of5.enable = containsCode(sym, symCount, 17) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(matrix2Of5);

      UccCoupon coupon = new UccCoupon();
      readerManager.Get_Symbology(coupon);
      coupon.enable = containsCode(sym, symCount, 102) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(coupon);

      GS1DataBar14 dataBar14 = new GS1DataBar14();
      readerManager.Get_Symbology(dataBar14);
      dataBar14.enable = containsCode(sym, symCount, 37) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(dataBar14);

      GS1DataBarLimited dataBarLimited = new GS1DataBarLimited();
      readerManager.Get_Symbology(dataBarLimited);
      dataBarLimited.enable = containsCode(sym, symCount, 38) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(dataBarLimited);

      GS1DataBarExpanded dataBarExpanded = new GS1DataBarExpanded();
      readerManager.Get_Symbology(dataBarExpanded);
      dataBarExpanded.enable = containsCode(sym, symCount, 39) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(dataBarExpanded);

      Msi msi = new Msi();
      readerManager.Get_Symbology(msi);
      msi.enable = containsCode(sym, symCount, 21) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(msi);

      Ean8 ean8 = new Ean8();
      readerManager.Get_Symbology(ean8);
      // The base is turned on if any of its three codes is present, and each add-on is set to
      // AutoDiscriminate only for its own code, otherwise IgnoresAddons. With sym = {6}: enable
      // TRUE, addon2 AutoDiscriminate, addon5 IgnoresAddons, and readEnabledSymbologies then
      // reports 2 and 6.
      ean8.enable = containsCode(sym, symCount, 2) || containsCode(sym, symCount, 6) || containsCode(sym, symCount, 10) ? Enable_State.TRUE : Enable_State.FALSE;
      ean8.addon2 = containsCode(sym, symCount, 6) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
      ean8.addon5 = containsCode(sym, symCount, 10) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
      errorMessage += applySymbology(ean8);

      Ean13 ean13 = new Ean13();
      readerManager.Get_Symbology(ean13);
      ean13.enable = containsCode(sym, symCount, 1) || containsCode(sym, symCount, 5) || containsCode(sym, symCount, 9) ? Enable_State.TRUE : Enable_State.FALSE;
      ean13.addon2 = containsCode(sym, symCount, 5) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
      ean13.addon5 = containsCode(sym, symCount, 9) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
      errorMessage += applySymbology(ean13);

      UpcA upcA = new UpcA();
      readerManager.Get_Symbology(upcA);
      upcA.enable = containsCode(sym, symCount, 3) || containsCode(sym, symCount, 7) || containsCode(sym, symCount, 11) ? Enable_State.TRUE : Enable_State.FALSE;
      upcA.addon2 = containsCode(sym, symCount, 7) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
      upcA.addon5 = containsCode(sym, symCount, 11) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
      errorMessage += applySymbology(upcA);

      UpcE upcE = new UpcE();
      readerManager.Get_Symbology(upcE);
      upcE.enable = containsCode(sym, symCount, 4) || containsCode(sym, symCount, 8) || containsCode(sym, symCount, 12) ? Enable_State.TRUE : Enable_State.FALSE;
      upcE.addon2 = containsCode(sym, symCount, 8) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
      upcE.addon5 = containsCode(sym, symCount, 12) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
      errorMessage += applySymbology(upcE);

      UpcE1 upcE1 = new UpcE1();
      readerManager.Get_Symbology(upcE1);
      upcE1.enable = containsCode(sym, symCount, 108) || containsCode(sym, symCount, 109) || containsCode(sym, symCount, 110) ? Enable_State.TRUE : Enable_State.FALSE;
      upcE1.addon2 = containsCode(sym, symCount, 109) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
      upcE1.addon5 = containsCode(sym, symCount, 110) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
      errorMessage += applySymbology(upcE1);

      Composite composite = new Composite();
      readerManager.Get_Symbology(composite);
      // CC-A and CC-B share one flag, so either code 43 or 51 turns both on.
      composite.enableCc_AB = containsCode(sym, symCount, 43) || containsCode(sym, symCount, 51) ? Enable_State.TRUE : Enable_State.FALSE;
      composite.enableCc_C = containsCode(sym, symCount, 59) ? Enable_State.TRUE : Enable_State.FALSE;
      composite.enableTlc39 = containsCode(sym, symCount, 70) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(composite);

      USPostal uspostal = new USPostal();
      readerManager.Get_Symbology(uspostal);
      uspostal.enablePostnet = containsCode(sym, symCount, 61) ? Enable_State.TRUE : Enable_State.FALSE;
      uspostal.enablePlanet = containsCode(sym, symCount, 62) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(uspostal);

      UKPostal ukPostal = new UKPostal();
      readerManager.Get_Symbology(ukPostal);
      ukPostal.enable = containsCode(sym, symCount, 106) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(ukPostal);

      JapanPostal japanPostal = new JapanPostal();
      readerManager.Get_Symbology(japanPostal);
      japanPostal.enable = containsCode(sym, symCount, 66) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(japanPostal);

      AustralianPostal australianPostal = new AustralianPostal();
      readerManager.Get_Symbology(australianPostal);
      australianPostal.enable = containsCode(sym, symCount, 65) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(australianPostal);

      DutchPostal dutchPostal = new DutchPostal();
      readerManager.Get_Symbology(dutchPostal);
      dutchPostal.enable = containsCode(sym, symCount, 67) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(dutchPostal);

      USPSPostal uspsPostal = new USPSPostal();
      readerManager.Get_Symbology(uspsPostal);
      uspsPostal.enable = containsCode(sym, symCount, 79) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(uspsPostal);

      PDF417 pdf417 = new PDF417();
      readerManager.Get_Symbology(pdf417);
      pdf417.enable = containsCode(sym, symCount, 33) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(pdf417);

      MicroPDF417 microPdf417 = new MicroPDF417();
      readerManager.Get_Symbology(microPdf417);
      microPdf417.enable = containsCode(sym, symCount, 105) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(microPdf417);

      DataMatrix dataMatrix = new DataMatrix();
      readerManager.Get_Symbology(dataMatrix);
      dataMatrix.enable = containsCode(sym, symCount, 40) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(dataMatrix);

      MaxiCode maxiCode = new MaxiCode();
      readerManager.Get_Symbology(maxiCode);
      maxiCode.enable = containsCode(sym, symCount, 42) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(maxiCode);

      QRCode qrCode = new QRCode();
      readerManager.Get_Symbology(qrCode);
      qrCode.enable = containsCode(sym, symCount, 41) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(qrCode);

      MicroQR microQr = new MicroQR();
      readerManager.Get_Symbology(microQr);
      microQr.enable = containsCode(sym, symCount, 107) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(microQr);

      Aztec aztec = new Aztec();
      readerManager.Get_Symbology(aztec);
      aztec.enable = containsCode(sym, symCount, 74) ? Enable_State.TRUE : Enable_State.FALSE;
      errorMessage += applySymbology(aztec);

      // applySymbology gives an empty string on success, so an empty message means every write
      // succeeded.
      if (errorMessage.equals(""))
         return 0;
      else
         return -905;
   }

   /**
    * Supports the same two names as getParameter. The data mode only changes this object and takes
    * effect on the next broadcast; the picklist mode is a read-modify-write of the reader's user
    * preferences. Returns 0, -905 on reader errors or exceptions, -6 for any other name, and -912
    * when not connected.
    */
   public int setParameter(String name, String value, String savePath)
   {
      if (fallback != null)
      {
         int ret = fallback.setParameter(name, value, savePath);
         errorMessage = fallback.errorMessage;
         return ret;
      }

      if (readerManager == null)
      {
         errorMessage = "Not connected to scanner!";
         return -912;
      }

      try
      {
         if (name.equalsIgnoreCase(ScannerParams.PARAM_DATA_MODE))
         {
            // Stored without checking; an unrecognised mode still makes the receiver read the byte
            // array, but no byte branch matches, so the string extra is used.
            dataMode = value;
         }
         else if (name.equalsIgnoreCase(ScannerParams.PARAM_PICKLIST_MODE))
         {
            UserPreference pref = new UserPreference();
            ClResult ret = readerManager.Get_UserPreferences(pref);
            if (ret != ClResult.S_OK)
            {
               errorMessage = "Error reading scanner configuration!\r\n" + ret.name();
               return -905;
            }

            // Three values turn the picklist on; any other value, including off, turns it off.
            if (value.equalsIgnoreCase(ScannerParams.PICKLIST_ON))
               pref.pickListMode = Enable_State.TRUE;
            else if (value.equalsIgnoreCase(ScannerParams.PICKLIST_ON_SECONDARY))
               pref.pickListMode = Enable_State.TRUE;
            else if (value.equalsIgnoreCase(ScannerParams.PICKLIST_ON_TERTIARY))
               pref.pickListMode = Enable_State.TRUE;
            else
               pref.pickListMode = Enable_State.FALSE;

            // Written back with only the picklist flag changed from what was read.
            ret = readerManager.Set_UserPreferences(pref);
            if (ret != ClResult.S_OK)
            {
               errorMessage = "Error configuring scanner!\r\n" + ret.name();
               return -905;
            }
         }
         else
         {
            errorMessage = "Invalid or unsupported parameter!";
            return -6;
         }
      }
      catch (Exception e)
      {
         errorMessage = CUtil.getExceptionMessage(e);
         return -905;
      }

      return 0;
   }

   /**
    * With a fallback, releases it and clears it, so later calls report "Not connected" until
    * initialize runs again. Otherwise restores the saved output settings, unregisters the receiver
    * and releases the manager. Returns 0, or -911 when unregistering or releasing throws.
    */
   public int release()
   {
      if (fallback != null)
      {
         int ret = fallback.release();
         errorMessage = fallback.errorMessage;
         fallback = null;
         return ret;
      }

      if (readerManager != null)
      {
         try
         {
            // A failure to restore is ignored so the receiver is still unregistered and the
            // manager still released.
            readerManager.Set_ReaderOutputConfiguration(savedOutputConfig);
         }
         catch (Exception e)
         {
         }

         try
         {
            // context is null before the first initialize, so unregistering is skipped then.
            if (context != null)
               context.unregisterReceiver(scanReceiver);
            readerManager.Release();
            readerManager = null;
         }
         catch (Exception e)
         {
            errorMessage = "Error releasing ReaderManager resources!\r\n" + CUtil.getExceptionMessage(e);
            // The reference is dropped even on failure, so later calls report "Not connected"
            // instead of using a half-released manager.
            readerManager = null;
            return -911;
         }
      }

      return 0;
   }
}
