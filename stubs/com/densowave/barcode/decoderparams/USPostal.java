// Stand-in for the device barcode SDK (see ReaderManager): only what DensoScannerController uses.
package com.densowave.barcode.decoderparams;

import com.densowave.barcode.decoder.Enable_State;

public class USPostal implements SymbologyInterface
{
   public Enable_State enablePostnet = Enable_State.FALSE;
   public Enable_State enablePlanet = Enable_State.FALSE;
}
