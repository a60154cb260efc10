// Stand-in for the device barcode SDK (see ReaderManager): only what DensoScannerController uses.
package com.densowave.barcode.decoderparams;

import com.densowave.barcode.decoder.Enable_State;

/** The settings of a symbology that is only switched on or off */
public class Symbology implements SymbologyInterface
{
   public Enable_State enable = Enable_State.FALSE;
}
