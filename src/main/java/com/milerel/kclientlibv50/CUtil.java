package com.milerel.kclientlibv50;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CUtil
{
    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (InterruptedException err)
        {
            // Restores the interrupt flag so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    public static String getExceptionMessage(Throwable err)
    {
        // toString adds the exception's class name when there is no message.
        return (err.getMessage() != null) ? err.getMessage() : err.toString();
    }

    /**
     * Each byte becomes the character of the same code (ISO-8859-1), so no byte is lost.
     */
    public static String bytesToString(byte[] data)
    {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    public static String bytesToHexString(byte[] data)
    {
        StringBuilder text = new StringBuilder();

        for (byte b : data)
        {
            // The mask keeps negative bytes to two digits: -1 becomes "FF", not "FFFFFFFF".
            text.append(String.format("%02X", b & 0xFF));
        }

        return text.toString();
    }

    public static String bytesToBase64(byte[] data)
    {
        // NO_WRAP keeps the result on one line, with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String left(String text, int count)
    {
        return leftOf(text, count);
    }

    /**
     * The first count characters, or the whole text when it is shorter.
     */
    public static String leftOf(String text, int count)
    {
        // A negative count gives "", e.g. leftOf("abc", -1) is "".
        return text.substring(0, Math.max(0, Math.min(count, text.length())));
    }

    public static String substringFrom(String text, int start)
    {
        // A start past the end gives "" instead of throwing. A negative start still throws.
        return (start >= text.length()) ? "" : text.substring(start);
    }

    public static String intToString(int value)
    {
        return Integer.toString(value);
    }

    public static String toText(long value)
    {
        return Long.toString(value);
    }

    public static String LongToString(long value)
    {
        return Long.toString(value);
    }

    /**
     * 0 for a text that is not a whole number.
     */
    public static int StringToInt(String text)
    {
        try
        {
            // The text is trimmed first, so " 42 " reads 42. Null, "", "4.2" and numbers beyond
            // the int range all read 0.
            return Integer.parseInt(text.trim());
        } catch (Exception err)
        {
            return 0;
        }
    }

    /**
     * The text between the first start marker and the next end marker, or "" when either is missing.
     */
    public static String between(String start, String text, String end)
    {
        int from = text.indexOf(start);

        if (from < 0)
        {
            return "";
        }

        from += start.length();
        // end is searched for only after start, so between("(", "a)(b)", ")") is "b".
        int to = text.indexOf(end, from);
        return (to < 0) ? "" : text.substring(from, to);
    }

    /**
     * Reads "RRRGGGBBB" decimal triplets, e.g. "041164204"; any other text reads fallback the same
     * way, and 0 (transparent) when neither is a colour.
     */
    public static int parseColor(String text, String fallback)
    {
        text = text.trim();

        if (text.matches("\\d{9}"))
        {
            // Each triplet is masked to 0-255, so "300" reads 300 & 255 = 44.
            return Color.rgb(StringToInt(text.substring(0, 3)) & 0xFF, StringToInt(text.substring(3, 6)) & 0xFF,
                    StringToInt(text.substring(6, 9)) & 0xFF);
        }

        // The fallback is read with "" as its own fallback, so the recursion stops after one step.
        return fallback.equals("") ? Color.TRANSPARENT : parseColor(fallback, "");
    }

    /**
     * A colour code of the project with the given table prefix: "RRRGGGBBB".
     */
    public static int resolveColor(String text, String tablePrefix)
    {
        return parseColor(text, "");
    }

    public static void showError(final String title, final String message, final Context context, Handler handler)
    {
        // Never waits, so it may be called from any thread.
        postToUi(false, handler, new UiTask()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
            }
        });
    }

    /**
     * Runs the task on the handler's thread: at once when already there, else posted, and with wait
     * the caller blocks until it has run.
     */
    public static void postToUi(boolean wait, Handler handler, final UiTask task)
    {
        // Running inline here also keeps a waiting caller from blocking its own looper, which
        // would never reach the posted task.
        if (Looper.myLooper() == handler.getLooper())
        {
            task.run();
            return;
        }

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    task.run();
                } finally
                {
                    // done is set in finally, so a waiter wakes even when the task throws.
                    synchronized (task)
                    {
                        task.done = true;
                        task.notifyAll();
                    }
                }
            }
        });

        if (wait)
        {
            synchronized (task)
            {
                // The loop guards against spurious wakeups. It also covers a task that finished
                // before this wait began.
                while (!task.done)
                {
                    try
                    {
                        task.wait();
                    } catch (InterruptedException err)
                    {
                        // On interrupt the caller goes on, and the task may still run later.
                        return;
                    }
                }
            }
        }
    }
}
