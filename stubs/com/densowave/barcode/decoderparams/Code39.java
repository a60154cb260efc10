// Stand-in for the device barcode SDK (see ReaderManager): only what DensoScannerController uses.
package com.densowave.barcode.decoderparams;

import com.densowave.barcode.decoder.Enable_State;

public class Code39 extends Symbology
{
   public Enable_State fullASCII = Enable_State.FALSE;
}
