// Stand-in for the device barcode SDK's reader (com.densowave.barcode), written from the calls that
// DensoScannerController makes; there is no reader here. It keeps the settings it is given and hands
// out what it reads as the device does: broadcasts with "Decoder_Data" (the output text, see
// ReaderOutputConfiguration) and "Decoder_DataArray" (the data's bytes). What lies in front of the
// reader is what a test or run puts in labelType/labelData; the next trigger on an active reader reads
// it once: SoftScanTrigger -> SOFTTRIGGER_DATA, PressTrigger (the device's hardware key) -> PASS_DATA_2_APP.
// InitInstance gives null where the device's scanner service (package SERVICE_PACKAGE) is not
// installed; a run installs it with Robolectric's ShadowPackageManager.installPackage.
package com.densowave.barcode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.densowave.barcode.decoder.ClResult;
import com.densowave.barcode.decoder.Enable_State;
import com.densowave.barcode.decoderparams.ReaderOutputConfiguration;
import com.densowave.barcode.decoderparams.SymbologyInterface;
import com.densowave.barcode.decoderparams.UserPreference;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class ReaderManager
{
   public static final String SERVICE_PACKAGE = "com.densowave.barcodebaseapi";

   /** The label in front of the reader: its symbology name (e.g. "EAN13") and data */
   public static String labelType = "";
   public static byte[] labelData = null;

   private static ReaderManager current = null;

   private final Context context;
   private final HashMap<Class<?>, Object> settings = new HashMap<>();
   private boolean active = false;

   private ReaderManager(Context context)
   {
      this.context = context;
   }

   public static ReaderManager InitInstance(final Context context)
   {
      try
      {
         context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
      }
      catch (PackageManager.NameNotFoundException e)
      {
         return null;
      }

      // the service connects on the main thread, after the reader is made
      new Handler(context.getMainLooper()).post(new Runnable()
      {
         @Override
         public void run()
         {
            context.sendBroadcast(new Intent(SERVICE_PACKAGE + ".SERVICE_CONNECTED"));
         }
      });
      current = new ReaderManager(context);
      return current;
   }

   public void Release()
   {
      active = false;
      if (current == this)
         current = null;
   }

   public boolean GetActive()
   {
      return active;
   }

   public ClResult SetActive(boolean active)
   {
      this.active = active;
      return ClResult.S_OK;
   }

   public ClResult SoftScanTrigger()
   {
      return read("SOFTTRIGGER_DATA");
   }

   /** The device's hardware scan key, pressed on the reader made last */
   public static void PressTrigger()
   {
      if (current != null)
         current.read("PASS_DATA_2_APP");
   }

   private ClResult read(String action)
   {
      if (!active)
         return ClResult.S_ERR;

      if (labelData != null)
      {
         ReaderOutputConfiguration out = new ReaderOutputConfiguration();
         Get_ReaderOutputConfiguration(out);
         String text = out.szPrefixCode + (out.showCodeType == Enable_State.TRUE ? labelType + out.useDelim : "")
               + new String(labelData, StandardCharsets.ISO_8859_1) + out.szSuffixCode;
         Intent intent = new Intent(SERVICE_PACKAGE + "." + action);
         intent.putExtra("Decoder_Data", text);
         intent.putExtra("Decoder_DataArray", labelData);
         labelData = null;
         context.sendBroadcast(intent);
      }

      return ClResult.S_OK;
   }

   public ClResult Get_Symbology(SymbologyInterface symbology)
   {
      return get(symbology);
   }

   public ClResult Set_Symbology(SymbologyInterface symbology)
   {
      return set(symbology);
   }

   public ClResult Get_ReaderOutputConfiguration(ReaderOutputConfiguration config)
   {
      return get(config);
   }

   public ClResult Set_ReaderOutputConfiguration(ReaderOutputConfiguration config)
   {
      return set(config);
   }

   public ClResult Get_UserPreferences(UserPreference pref)
   {
      return get(pref);
   }

   public ClResult Set_UserPreferences(UserPreference pref)
   {
      return set(pref);
   }

   /** Fills the given settings object with the kept settings of its kind (its defaults when none are kept) */
   private ClResult get(Object target)
   {
      Object kept = settings.get(target.getClass());
      return (kept == null) ? ClResult.S_OK : copy(kept, target);
   }

   private ClResult set(Object source)
   {
      try
      {
         Object kept = source.getClass().getConstructor().newInstance();
         settings.put(source.getClass(), kept);
         return copy(source, kept);
      }
      catch (ReflectiveOperationException e)
      {
         return ClResult.S_ERR;
      }
   }

   private static ClResult copy(Object from, Object to)
   {
      try
      {
         for (Field field : from.getClass().getFields())
            field.set(to, field.get(from));
         return ClResult.S_OK;
      }
      catch (IllegalAccessException e)
      {
         return ClResult.S_ERR;
      }
   }
}
