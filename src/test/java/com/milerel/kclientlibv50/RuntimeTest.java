/*
 * Exercises the runtime under Robolectric. Starting the main activity fills the static
 * CDadosCarregados fields (activity, current form, open database), and a raised scan event updates
 * the status view. ActionRunner dispatches an attached form action onto the UI handler, either
 * blocking or not. The CUtil conversions and CMyToken splitting are checked against fixed inputs.
 */
package com.milerel.kclientlibv50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest
{
    @Test
    public void startShowsTheFormAndItsScanAction()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, CDadosCarregados.activity);
        assertSame(activity.currentForm, CDadosCarregados.currentForm);
        assertTrue(CDadosCarregados.database.isOpen());
        // The count query only has to run without throwing, since any row count including zero
        // passes, so it shows the MFPTD table exists after start-up.
        assertTrue(CDadosCarregados.database.compileStatement("Select Count(*) From MFPTD").simpleQueryForLong() >= 0);

        // The status line starts with the control id -2 that the scan event is raised on, then
        // shows target, data, caption and symbology.
        activity.currentForm.raiseScanEvent("field", "4006381333931", "Code", "1", true, "", "");
        TextView status = activity.findViewById(R.id.status);
        assertEquals("SCAN (-2) target=field data=4006381333931 caption=Code symbology=1", status.getText().toString());
    }

    @Test
    public void actionRunsOnTheUiHandlerWithItsParams() throws Exception
    {
        final CForm form = new CForm(Robolectric.buildActivity(MainActivity.class).setup().get(), "F", "");
        final List<String> seen = new ArrayList<>();
        form.attach(7, "X6", new CForm.Action()
        {
            @Override
            public void run(CForm f, int controlId, String event, TempVars vars)
            {
                // Each run records the event, current index, first parameter value (empty when
                // there are none) and whether it ran on the main looper's thread.
                seen.add(event + ":" + vars.currentIndex + ":" + (vars.paramValues == null ? "" : vars.paramValues[0])
                        + (Looper.myLooper() == Looper.getMainLooper() ? ":ui" : ":bg"));
            }
        });

        // From another thread: blocking waits until the UI thread ran it, non-blocking returns first
        Thread worker = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ActionRunner runner = new ActionRunner(form.uiHandler, form);
                runner.runActionWithParams(form, 7, "X6", new String[] {"a"}, new String[] {"1"}, null, null);
                seen.add("returned");
            }
        });
        worker.start();

        // Robolectric's main looper runs posted work only when idled, so it is pumped until the
        // action has recorded something or the worker has ended.
        while (seen.isEmpty() && worker.isAlive())
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        worker.join();
        // The action ran on the UI thread with index 0 and value "1" before the worker added
        // "returned", so the blocking call waited for it.
        assertEquals("X6:0:1:ui", seen.get(0));
        assertEquals("returned", seen.get(1));

        seen.clear();
        ActionRunner runner = new ActionRunner(form.uiHandler, form);
        runner.blocking = false;
        TempVars vars = new TempVars();
        vars.currentIndex = 3;
        runner.background = true;
        // This is called from the test thread with blocking off. The entry is present without
        // idling the looper, and it carries index 3 from the given vars and no parameter values.
        runner.execute("F", 7, "X6", false, vars);
        // Nothing is attached for X1, so this trigger adds no entry.
        runner.trigger("F", 7, "X1");
        assertEquals("[X6:3::ui]", seen.toString());
    }

    @Test
    public void conversionsAndTokens()
    {
        // Nine digits are read as three three-digit channels: 041, 164 and 204.
        assertEquals(Color.rgb(41, 164, 204), CUtil.parseColor("041164204", ""));
        // A value that is not digits falls back to the second argument.
        assertEquals(Color.rgb(1, 2, 3), CUtil.parseColor("red", "001002003"));
        assertEquals(0, CUtil.parseColor("", ""));
        assertEquals("5", CUtil.between("CTRL(", "x CTRL(5) y", ")"));
        assertEquals("", CUtil.between("CTRL(", "x", ")"));
        assertEquals(0, CUtil.StringToInt("abc"));
        // Surrounding spaces are ignored, while non-numeric text gives 0.
        assertEquals(12, CUtil.StringToInt(" 12 "));
        assertEquals("ORDER BY", CUtil.leftOf("ORDER BY x", 8));
        assertEquals("ab", CUtil.left("ab", 8));
        // A start index at the string's end gives an empty result.
        assertEquals("", CUtil.substringFrom("ab:", 3));
        assertEquals("FF00", CUtil.bytesToHexString(new byte[] {-1, 0}));
        // Each byte maps to the char of its unsigned value, so -1 becomes U+00FF.
        assertEquals("\u00ffA", CUtil.bytesToString(new byte[] {-1, 65}));
        assertEquals("/wA=", CUtil.bytesToBase64(new byte[] {-1, 0}));

        CMyToken token = new CMyToken("X1, X6;;X20", CDadosCarregados.tokenSeparators);
        List<String> tokens = new ArrayList<>();

        while (token.HasTokens())
        {
            tokens.add(token.GetNextToken());
        }

        // Repeated separators such as ";;" produce no empty tokens.
        assertEquals("[X1, X6, X20]", tokens.toString());
        assertFalse(tokens.contains(""));
    }
}
