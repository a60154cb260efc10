// Stand-in for the device barcode SDK (see ReaderManager): only what DensoScannerController uses.
package com.densowave.barcode.decoderparams;

public class JapanPostal extends Symbology
{
}
