// Stand-in for the device barcode SDK (see ReaderManager): only what DensoScannerController uses.
package com.densowave.barcode.decoderparams;

/** The settings of one symbology, as ReaderManager.Get_Symbology/Set_Symbology read and keep them */
public interface SymbologyInterface
{
   default String GetSymbologyType()
   {
      return getClass().getSimpleName();
   }
}
