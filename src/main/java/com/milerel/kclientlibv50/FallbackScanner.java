/*
 * Stores the symbologies, data mode and pick-list flag it is given, and getParameter answers from
 * them. scan posts a dialog to the handler's thread and blocks the caller on a shared holder until
 * OK fills it or the timeout passes, then encodes the text by the data mode. Unknown parameter
 * names return -6 and a timeout -903, each setting errorMessage.
 */
package com.milerel.kclientlibv50;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The scanner where the device's reader can't be made: the same calls and return codes as
 * DensoScannerController. It keeps the settings it is given; a scan asks for the code in an entry
 * dialog (its symbology is unknown: 0).
 */
public class FallbackScanner
{
   public String errorMessage = "";

   private final DensoScannerController owner;

   /**
    * Empty until setEnabledSymbologies, so readEnabledSymbologies reports a count of 0 before
    * then.
    */
   private int[] symbologies = new int[0];
   private String dataMode = ScannerParams.DATA_MODE_STRING;
   private boolean pickList = false;

   public FallbackScanner(DensoScannerController owner)
   {
      this.owner = owner;
   }

   public int initialize(Context appContext)
   {
      return 0;
   }

   public int release()
   {
      return 0;
   }

   public int setScannerActive(boolean active)
   {
      return 0;
   }

   public int readEnabledSymbologies(SymbologyListHolder sym, CountHolder count)
   {
      // Hands out a clone, so the caller cannot change the stored list.
      sym.value = symbologies.clone();
      count.value = symbologies.length;
      return 0;
   }

   public int setEnabledSymbologies(int[] sym, int symCount)
   {
      // Keeps the first symCount entries; a symCount above sym.length pads with zeros.
      symbologies = Arrays.copyOf(sym, symCount);
      return 0;
   }

   public int getParameter(String name, SqlHolder value, String savePath)
   {
      // Names match ignoring case.
      if (name.equalsIgnoreCase(ScannerParams.PARAM_DATA_MODE))
         value.value = dataMode;
      else if (name.equalsIgnoreCase(ScannerParams.PARAM_PICKLIST_MODE))
         value.value = pickList ? ScannerParams.PICKLIST_ON : ScannerParams.PICKLIST_OFF;
      else
      {
         errorMessage = "Invalid or unsupported parameter!";
         return -6;
      }

      return 0;
   }

   public int setParameter(String name, String value, String savePath)
   {
      // Any of the three "on" values, ignoring case, turns the pick list on; every other value
      // turns it off.
      if (name.equalsIgnoreCase(ScannerParams.PARAM_DATA_MODE))
         dataMode = value;
      else if (name.equalsIgnoreCase(ScannerParams.PARAM_PICKLIST_MODE))
         pickList = value.equalsIgnoreCase(ScannerParams.PICKLIST_ON) || value.equalsIgnoreCase(ScannerParams.PICKLIST_ON_SECONDARY)
               || value.equalsIgnoreCase(ScannerParams.PICKLIST_ON_TERTIARY);
      else
      {
         errorMessage = "Invalid or unsupported parameter!";
         return -6;
      }

      return 0;
   }

   /**
    * Shows the entry dialog through the handler and waits up to timeoutMs for its OK.
    */
   public int scan(int timeoutMs, boolean triggerScan, SqlHolder value, CountHolder typeCode, Handler h)
   {
      // Both the lock and the result: null means no OK yet, and the OK listener fills it and wakes
      // the waiting caller.
      final SqlHolder entry = new SqlHolder(null);
      // A one-element array so the UI task can store the dialog that the timeout path dismisses.
      final AlertDialog[] dialog = new AlertDialog[1];

      CUtil.postToUi(false, h, new UiTask()
      {
         @Override
         public void run()
         {
            final EditText edit = new EditText(CDadosCarregados.activity);
            dialog[0] = new AlertDialog.Builder(CDadosCarregados.activity).setTitle(owner.dialogCaption).setView(edit)
                  .setPositiveButton("OK", new DialogInterface.OnClickListener()
                  {
                     @Override
                     public void onClick(DialogInterface d, int which)
                     {
                        synchronized (entry)
                        {
                           entry.value = edit.getText().toString();
                           entry.notifyAll();
                        }
                     }
                  }).show();
         }
      });

      synchronized (entry)
      {
         // Checked under the lock, so an OK that came before the wait is not missed.
         if (entry.value == null)
         {
            try
            {
               // An interrupt ends the wait early and falls through to the null check below, which
               // treats it as a timeout.
               entry.wait(timeoutMs);
            }
            catch (InterruptedException e)
            {
            }
         }

         if (entry.value == null)
         {
            CUtil.postToUi(false, h, new UiTask()
            {
               @Override
               public void run()
               {
                  // The dialog may not exist yet if the first posted task has not run.
                  if (dialog[0] != null)
                     dialog[0].dismiss();
               }
            });
            errorMessage = "Timeout waiting for scan!";
            return -903;
         }
      }

      // The text's UTF-8 bytes feed the byte modes, e.g. "AB" gives "4142" in hex mode; an
      // unrecognised mode returns the typed text as it is.
      byte[] data = entry.value.getBytes(StandardCharsets.UTF_8);
      if (dataMode.equalsIgnoreCase(ScannerParams.DATA_MODE_BYTES))
         value.value = CUtil.bytesToString(data);
      else if (dataMode.equalsIgnoreCase(ScannerParams.DATA_MODE_HEX))
         value.value = CUtil.bytesToHexString(data);
      else if (dataMode.equalsIgnoreCase(ScannerParams.DATA_MODE_BASE64))
         value.value = CUtil.bytesToBase64(data);
      else
         value.value = entry.value;

      typeCode.value = 0;
      return 0;
   }
}
