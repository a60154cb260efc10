// Stand-in for the device barcode SDK (see ReaderManager): only what DensoScannerController uses.
package com.densowave.barcode.decoderparams;

import com.densowave.barcode.decoder.Enable_State;

public class Composite implements SymbologyInterface
{
   public Enable_State enableCc_AB = Enable_State.FALSE;
   public Enable_State enableCc_C = Enable_State.FALSE;
   public Enable_State enableTlc39 = Enable_State.FALSE;
}
