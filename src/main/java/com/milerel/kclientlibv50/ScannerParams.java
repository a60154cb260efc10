package com.milerel.kclientlibv50;

/**
 * Names and values of the scanner parameters that DensoScannerController.getParameter/setParameter
 * know (case is ignored).
 */
public class ScannerParams
{
   /** How scan data is handed to the app: as the reader's text, or its bytes as they are, in hex or in Base64 */
   public static final String PARAM_DATA_MODE = "DataMode";
   /**
    * These strings are the values passed to and returned for PARAM_DATA_MODE, so changing one
    * changes what callers must pass.
    */
   public static final String DATA_MODE_STRING = "String";
   public static final String DATA_MODE_BYTES = "Bytes";
   public static final String DATA_MODE_HEX = "Hex";
   public static final String DATA_MODE_BASE64 = "Base64";

   /** Picklist mode: only the code at the aiming point is read; the reader has it on or off */
   public static final String PARAM_PICKLIST_MODE = "PicklistMode";
   public static final String PICKLIST_OFF = "Off";
   public static final String PICKLIST_ON = "On";
   public static final String PICKLIST_ON_SECONDARY = "OnSecondary";
   public static final String PICKLIST_ON_TERTIARY = "OnTertiary";
}
