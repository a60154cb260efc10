// Stand-in for the device barcode SDK (see ReaderManager): only what DensoScannerController uses.
package com.densowave.barcode.decoder;

public enum ClResult
{
   S_OK, S_ERR, Err_InvalidParameter, Err_NotSupport
}
