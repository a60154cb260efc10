// Stand-in for the device barcode SDK (see ReaderManager): only what DensoScannerController uses.
package com.densowave.barcode.decoderparams;

import com.densowave.barcode.decoder.AddonsType;

/** An EAN/UPC symbology: on or off, and how it reads 2- and 5-digit add-ons */
public class AddonSymbology extends Symbology
{
   public AddonsType addon2 = AddonsType.IgnoresAddons;
   public AddonsType addon5 = AddonsType.IgnoresAddons;
}
