// Stand-in for the device barcode SDK (see ReaderManager): only what DensoScannerController uses.
package com.densowave.barcode.decoderparams;

import com.densowave.barcode.decoder.Enable_State;
import com.densowave.barcode.decoder.KeyboardEmulationType;

/** How the reader hands out what it reads: prefix + [code type + delimiter] + data + suffix */
public class ReaderOutputConfiguration
{
   public KeyboardEmulationType enableKeyboardEmulation = KeyboardEmulationType.None;
   public Enable_State showCodeType = Enable_State.FALSE;
   public Enable_State showCodeLen = Enable_State.FALSE;
   public String szPrefixCode = "";
   public String szSuffixCode = "";
   public char useDelim = ':';
}
