// Stand-in for the device barcode SDK (see ReaderManager): only what DensoScannerController uses.
package com.densowave.barcode.decoderparams;

import com.densowave.barcode.decoder.Enable_State;

public class UserPreference
{
   public Enable_State pickListMode = Enable_State.FALSE;
}
