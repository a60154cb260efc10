/*
 * Static helpers for an Android barcode decoder. Bit masks become sets of enabled symbologies or
 * performance types, and for each enabled symbology a fresh per-symbology config object either
 * loads its defaults or applies its settings. Single flag values map back to symbology types, and
 * those map to display names. License text is trimmed of its framing and cut at '#' markers
 * outside quotes into "id value enabled" lines; each line is persisted through ConfigStore and
 * passed to DecoderConfig under its numeric id. A fixed license path at the external storage root
 * is shared by the rename, exists and read helpers, so a license saved under another .v2c name is
 * only found after renameLicenseFile succeeds. The remaining helpers build byte buffers from text,
 * swap rectangle and size axes by camera orientation, pick a preview size and save bitmaps.
 */
package com.quasavex.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.quasavex.camera.CameraSettings;
import com.quasavex.camera.Resolution;
import com.quasavex.decoder.DecoderConfig;
import com.quasavex.license.LicenseStatus;
import com.quasavex.logging.Logger;
import com.quasavex.symbology.SymbologyType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Has only static members and no instance state. The private fields are fixed when the class
 * loads, while defaultFlags is public and can be reassigned by any caller.
 */
public class Utilities {
    /**
     * Every log line from these helpers carries DecoderConfig's simple class name as its tag, so
     * filtering the log by that tag shows these messages together with the decoder's own.
     */
    private static final String logTag = DecoderConfig.class.getSimpleName();
    /**
     * Resolved once when the class loads and reused by licenseFile and the null check in
     * renameLicenseFile. renameLicenseFile and saveBitmap query
     * Environment.getExternalStorageDirectory again for the paths they build.
     */
    private static final File externalStorageDir = Environment.getExternalStorageDirectory();
    /**
     * Concatenating a File uses its path text, so this is the storage root path followed by
     * /LicenseFile.v2c. renameLicenseFile builds the same path separately as its rename target, so
     * a change to the name must be made in both places or renamed files will no longer be found
     * here.
     */
    private static final File licenseFile = new File(externalStorageDir + "/LicenseFile.v2c");
    /**
     * Public, static and mutable with no synchronization; nothing in this class assigns it after
     * initialization.
     */
    public static int defaultFlags = 0;

    /**
     * Walks the set bits of barcodeConfig from bit 0 upward. Each of bits 0 to 28 adds one
     * SymbologyType and creates a config object for it, which loads its defaults when flag is true
     * or applies its settings when flag is false. Bit i matches flag 1 << i in symbologyFromFlag.
     * Example: 0x405 has bits 0, 2 and 10 set, so it yields GC, QR and Code39, and each is
     * configured along the way. Set bits 29 to 31 have no case and are skipped without a log.
     */
    public static HashSet<SymbologyType> configureBarcodeSymbologies(Context context, int barcodeConfig, boolean flag) {
        HashSet<SymbologyType> enabledSymbologies = new HashSet<>();
        // The bound is the length of the binary text. For a positive mask that is one past the
        // highest set bit. For 0 the text is "0", so the loop runs once and finds nothing. For a
        // negative mask it is 32, so bit 31 is visited too. Example: 5 gives "101", so i runs 0 to
        // 2.
        for(int i = 0; i < Integer.toBinaryString(barcodeConfig).length() ; i++){
            if(isBitSet(barcodeConfig, i)){
                // The switch is on the bit position, not on the flag value. Position 0 corresponds
                // to 0x1 and position 28 to 0x10000000 in symbologyFromFlag, so the two tables
                // must be kept in the same order.
                switch(i){
                    case 0:
                        enabledSymbologies.add(SymbologyType.SymbologyType_GC);
                        // Each case builds its own config instance and drops it at the break.
                        // Nothing is returned or stored here, so the only lasting effect is
                        // whatever loadDefaults or applyConfig writes.
                        com.quasavex.symbology.config.GoCodeConfig goCodeConfig = new com.quasavex.symbology.config.GoCodeConfig();
                        if(flag) {
                            goCodeConfig.loadDefaults(context);
                        }else{
                            goCodeConfig.applyConfig(context);
                        }
                        break;
                    case 1:
                        enabledSymbologies.add(SymbologyType.SymbologyType_DataMatrix);
                        com.quasavex.symbology.config.DataMatrixConfig dataMatrixConfig = new com.quasavex.symbology.config.DataMatrixConfig();
                        if(flag){
                            dataMatrixConfig.loadDefaults(context);
                        }else{
                            dataMatrixConfig.applyConfig(context);
                        }
                        break;
                    case 2:
                        enabledSymbologies.add(SymbologyType.SymbologyType_QR);
                        com.quasavex.symbology.config.QrConfig qrConfig = new com.quasavex.symbology.config.QrConfig();
                        if(flag){
                            qrConfig.loadDefaults(context);
                        }else{
                            qrConfig.applyConfig(context);
                        }
                        break;
                    case 3:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Aztec);
                        com.quasavex.symbology.config.AztecConfig aztecConfig = new com.quasavex.symbology.config.AztecConfig();
                        if(flag){
                            aztecConfig.loadDefaults(context);
                        }else{
                            aztecConfig.applyConfig(context);
                        }
                        break;
                    case 4:
                        enabledSymbologies.add(SymbologyType.SymbologyType_MC);
                        com.quasavex.symbology.config.MaxiCodeConfig maxiCodeConfig = new com.quasavex.symbology.config.MaxiCodeConfig();
                        if(flag){
                            maxiCodeConfig.loadDefaults(context);
                        }else{
                            maxiCodeConfig.applyConfig(context);
                        }
                        break;
                    case 5:
                        enabledSymbologies.add(SymbologyType.SymbologyType_PDF417);
                        com.quasavex.symbology.config.Pdf417Config pdf417Config = new com.quasavex.symbology.config.Pdf417Config();
                        if(flag){
                            pdf417Config.loadDefaults(context);
                        }else{
                            pdf417Config.applyConfig(context);
                        }
                        break;
                    case 6:
                        enabledSymbologies.add(SymbologyType.SymbologyType_MPDF);
                        com.quasavex.symbology.config.MicroPdf417Config mpdf417Config = new com.quasavex.symbology.config.MicroPdf417Config();
                        if(flag){
                            mpdf417Config.loadDefaults(context);
                        }else{
                            mpdf417Config.applyConfig(context);
                        }
                        break;
                    case 7:
                        enabledSymbologies.add(SymbologyType.SymbologyType_CCA);
                        com.quasavex.symbology.config.CompositeCodeConfig compositeCodeConfigA = new com.quasavex.symbology.config.CompositeCodeConfig();
                        // Composite components do not use loadDefaults or applyConfig.
                        // applyComponentA always runs: with flag set it receives the enable value
                        // read by readDefaultA, and otherwise a fixed true. Components B and C in
                        // the next two cases follow the same pattern.
                        compositeCodeConfigA.applyComponentA(context, flag ? compositeCodeConfigA.readDefaultA(context) : true);
                        break;
                    case 8:
                        enabledSymbologies.add(SymbologyType.SymbologyType_CCB);
                        com.quasavex.symbology.config.CompositeCodeConfig compositeCodeConfigB = new com.quasavex.symbology.config.CompositeCodeConfig();
                        compositeCodeConfigB.applyComponentB(context, flag ? compositeCodeConfigB.readDefaultB(context) : true);
                        break;
                    case 9:
                        enabledSymbologies.add(SymbologyType.SymbologyType_CCC);
                        com.quasavex.symbology.config.CompositeCodeConfig compositeCodeConfigC = new com.quasavex.symbology.config.CompositeCodeConfig();
                        compositeCodeConfigC.applyComponentC(context, flag ? compositeCodeConfigC.readDefaultC(context) : true);
                        break;
                    case 10:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Code39);
                        com.quasavex.symbology.config.Code39Config code39Config = new com.quasavex.symbology.config.Code39Config();
                        if(flag){
                            code39Config.loadDefaults(context);
                        }else{
                            code39Config.applyConfig(context);
                        }
                        break;
                    case 11:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Interleaved2of5);
                        com.quasavex.symbology.config.Interleaved2of5Config i2of5Config = new com.quasavex.symbology.config.Interleaved2of5Config();
                        if(flag){
                            i2of5Config.loadDefaults(context);
                        }else{
                            i2of5Config.applyConfig(context);
                        }
                        break;
                    case 12:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Codabar);
                        com.quasavex.symbology.config.CodabarConfig codabarConfig = new com.quasavex.symbology.config.CodabarConfig();
                        if(flag){
                            codabarConfig.loadDefaults(context);
                        }else{
                            codabarConfig.applyConfig(context);
                        }
                        break;
                    case 13:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Code128);
                        com.quasavex.symbology.config.Code128Config code128Config = new com.quasavex.symbology.config.Code128Config();
                        if(flag){
                            code128Config.loadDefaults(context);
                        }else{
                            code128Config.applyConfig(context);
                        }
                        break;
                    case 14:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Code93);
                        com.quasavex.symbology.config.Code93Config code93Config = new com.quasavex.symbology.config.Code93Config();
                        if(flag){
                            code93Config.loadDefaults(context);
                        }else{
                            code93Config.applyConfig(context);
                        }
                        break;
                    case 15:
                        enabledSymbologies.add(SymbologyType.SymbologyType_UPCA);
                        com.quasavex.symbology.config.UpcaConfig upcaConfig = new com.quasavex.symbology.config.UpcaConfig();
                        if(flag){
                            upcaConfig.loadDefaults(context);
                        }else{
                            upcaConfig.applyConfig(context);
                        }
                        break;
                    case 16:
                        enabledSymbologies.add(SymbologyType.SymbologyType_UPCE);
                        com.quasavex.symbology.config.UpceConfig upceConfig = new com.quasavex.symbology.config.UpceConfig();
                        if(flag){
                            upceConfig.loadDefaults(context);
                        }else{
                            upceConfig.applyConfig(context);
                        }
                        break;
                    case 17:
                        enabledSymbologies.add(SymbologyType.SymbologyType_EAN13);
                        com.quasavex.symbology.config.Ean13Config ean13Config = new com.quasavex.symbology.config.Ean13Config();
                        if(flag){
                            ean13Config.loadDefaults(context);
                        }else{
                            ean13Config.applyConfig(context);
                        }
                        break;
                    case 18:
                        enabledSymbologies.add(SymbologyType.SymbologyType_EAN8);
                        com.quasavex.symbology.config.Ean8Config ean8Config = new com.quasavex.symbology.config.Ean8Config();
                        if(flag){
                            ean8Config.loadDefaults(context);
                        }else{
                            ean8Config.applyConfig(context);
                        }
                        break;
                    case 19:
                        enabledSymbologies.add(SymbologyType.SymbologyType_DB14);
                        com.quasavex.symbology.config.DataBarConfig dataBar14Config = new com.quasavex.symbology.config.DataBarConfig();
                        // DataBar Omni/Truncated follows the composite pattern: the default enable
                        // value is read only when flag is true, and true is applied otherwise. The
                        // next four DataBar cases make the same choice written as an if/else, so
                        // their behaviour is identical.
                        dataBar14Config.applyDb14(context, flag ? dataBar14Config.readDb14Default(context): true);
                        break;
                    case 20:
                        enabledSymbologies.add(SymbologyType.SymbologyType_DataBarStacked);
                        com.quasavex.symbology.config.DataBarConfig dataBarStackedConfig = new com.quasavex.symbology.config.DataBarConfig();
                        if (flag) {
                            dataBarStackedConfig.applyStacked(context, dataBarStackedConfig.readStackedDefault(context));
                        } else {
                            dataBarStackedConfig.applyStacked(context, true);
                        }
                        break;
                    case 21:
                        enabledSymbologies.add(SymbologyType.SymbologyType_DataBarLimited);
                        com.quasavex.symbology.config.DataBarConfig dataBarLimitedConfig = new com.quasavex.symbology.config.DataBarConfig();
                        if (flag) {
                            dataBarLimitedConfig.applyLimited(context, dataBarLimitedConfig.readLimitedDefault(context));
                        } else {
                            dataBarLimitedConfig.applyLimited(context, true);
                        }
                        break;
                    case 22:
                        enabledSymbologies.add(SymbologyType.SymbologyType_DataBarExpanded);
                        com.quasavex.symbology.config.DataBarConfig dataBarExpandedConfig = new com.quasavex.symbology.config.DataBarConfig();
                        if (flag) {
                            dataBarExpandedConfig.applyExpanded(context, dataBarExpandedConfig.readExpandedDefault(context));
                        } else {
                            dataBarExpandedConfig.applyExpanded(context, true);
                        }
                        break;
                    case 23:
                        enabledSymbologies.add(SymbologyType.SymbologyType_DataBarExpandedStacked);
                        com.quasavex.symbology.config.DataBarConfig dataBarExpandedStackedConfig = new com.quasavex.symbology.config.DataBarConfig();
                        if (flag) {
                            dataBarExpandedStackedConfig.applyExpandedStacked(context, dataBarExpandedStackedConfig.readExpandedStackedDefault(context));
                        } else {
                            dataBarExpandedStackedConfig.applyExpandedStacked(context, true);
                        }
                        break;
                    case 24:
                        enabledSymbologies.add(SymbologyType.SymbologyType_HanXin);
                        com.quasavex.symbology.config.HanXinConfig hanXinConfig = new com.quasavex.symbology.config.HanXinConfig();
                        if(flag){
                            hanXinConfig.loadDefaults(context);
                        }else{
                            hanXinConfig.applyConfig(context);
                        }
                        break;
                    case 25:
                        enabledSymbologies.add(SymbologyType.SymbologyType_QRMicro);
                        com.quasavex.symbology.config.MicroQrConfig microQrConfig = new com.quasavex.symbology.config.MicroQrConfig();
                        if(flag){
                            microQrConfig.loadDefaults(context);
                        }else{
                            microQrConfig.applyConfig(context);
                        }
                        break;
                    case 26:
                        enabledSymbologies.add(SymbologyType.SymbologyType_QRModel1);
                        // Model 1 reuses QrConfig. With flag set it calls the same loadDefaults as
                        // bit 2, so a mask with both bits loads QR defaults twice. Without flag
                        // only applyModel1 with true runs, not applyConfig.
                        com.quasavex.symbology.config.QrConfig qrModel1Config = new com.quasavex.symbology.config.QrConfig();
                        if(flag){
                            qrModel1Config.loadDefaults(context);
                        }else {
                            qrModel1Config.applyModel1(context, true);
                        }
                        break;
                    case 27:
                        enabledSymbologies.add(SymbologyType.SymbologyType_GridMatrix);
                        com.quasavex.symbology.config.GridMatrixConfig gridMatrixConfig = new com.quasavex.symbology.config.GridMatrixConfig();
                        if(flag){
                            gridMatrixConfig.loadDefaults(context);
                        }else{
                            gridMatrixConfig.applyConfig(context);
                        }
                        break;
                    case 28:
                        enabledSymbologies.add(SymbologyType.SymbologyType_DC);
                        com.quasavex.symbology.config.DotCodeConfig dotCodeConfig = new com.quasavex.symbology.config.DotCodeConfig();
                        if(flag){
                            dotCodeConfig.loadDefaults(context);
                        }else{
                            dotCodeConfig.applyConfig(context);
                        }
                        break;
                }
            }
        }

        // Empty when no set bit has a case, for example for 0 or for a mask with only bits 29 to
        // 31. A HashSet keeps no order, so callers must not rely on iteration order.
        return enabledSymbologies;
    }

    /**
     * Decodes with the charset named "ASCII"; the JDK decoder turns any byte above 127 into the
     * replacement character rather than failing. The catch falls back to the platform default
     * charset. A null array is not handled and throws in the String constructor.
     */
    public static String asciiBytesToString(byte[] bytes) {
        try {
            return new String(bytes, "ASCII");
        } catch (UnsupportedEncodingException exception) {
            // ASCII is a standard charset, so this should not happen
            return new String(bytes);
        }
    }

    /**
     * A charset name the runtime does not know falls back to the platform default instead of
     * failing, so the result may be decoded differently from what charSet asked for. A null name
     * raises NullPointerException rather than UnsupportedEncodingException, and that is not caught
     * here.
     */
    public static String bytesToStringWithCharset(byte[] bytes, String charSet) {
        try {
            return new String(bytes, charSet);
        } catch (UnsupportedEncodingException exception) {
            // Unknown charset: fall back to the platform default
            return new String(bytes);
        }
    }
    
    /**
     * Maps each of the four Resolution constants to its fixed width and height in pixels. Any
     * other constant logs an error and yields a 0 by 0 Size, so zero dimensions mark a value with
     * no mapping rather than a real size. A null resolution throws at the switch.
     */
    public static Size getResolutionSize(Resolution resolution) {
        switch (resolution) {
            case Resolution_3840x2160:
                return new Size(3840, 2160);
            case Resolution_1920x1080:
                return new Size(1920, 1080);
            case Resolution_1280x720:
                return new Size(1280, 720);
            case Resolution_640x480:
                return new Size(640, 480);
        }
        Log.e(logTag, "Unknown value for resolution: " + resolution);
        return new Size(0, 0);
    }

    /**
     * Delegates to saveBitmap with PNG, so the file gets the .png extension. The quality of 80
     * that saveBitmap passes has no effect on this lossless format.
     */
    public static void saveBitmapAsPng(final Context context, final String name, final Bitmap bitmap) {
        saveBitmap(context, name, bitmap, Bitmap.CompressFormat.PNG);
    }

    /**
     * Returns a fixed display name for each listed SymbologyType. Composite variants combine their
     * base name and component, for example "UPC-A CCB" or "GS1 DataBar 14 CCA". A constant without
     * a case, such as SymbologyType_TLC39 (which configureLinearSymbologies can add), logs an
     * error and returns the text ERROR. A null type throws at the switch.
     */
    public static String getSymbologyName(SymbologyType type) {
        switch (type) {
            case SymbologyType_Undefined:
                return "Undefined";
            case SymbologyType_GC:
                return "Go Code";
            case SymbologyType_DataMatrix:
                return "Data Matrix";
            case SymbologyType_QR:
                return "QR Code";
            case SymbologyType_Aztec:
                return "Aztec";
            case SymbologyType_MC:
                return "MaxiCode";
            case SymbologyType_PDF417:
                return "PDF417";
            case SymbologyType_MPDF:
                return "MicroPDF417";
            case SymbologyType_Code39:
                return "Code 39";
            case SymbologyType_Interleaved2of5:
                return "Interleaved 2 of 5";
            case SymbologyType_Codabar:
                return "Codabar";
            case SymbologyType_Code128:
                return "Code 128";
            case SymbologyType_Code93:
                return "Code 93";
            case SymbologyType_UPCA:
                return "UPC-A";
            case SymbologyType_UPCE:
                return "UPC-E";
            case SymbologyType_EAN13:
                return "EAN-13";
            case SymbologyType_EAN8:
                return "EAN-8";
            case SymbologyType_DB14:
                return "GS1 DataBar Omni/Truncated";
            case SymbologyType_CCA:
                return "CCA";
            case SymbologyType_CCB:
                return "CCB";
            case SymbologyType_CCC:
                return "CCC";
            case SymbologyType_DataBarStacked:
                return "GS1 DataBar Stacked/Stacked Omni";
            case SymbologyType_DataBarLimited:
                return "GS1 DataBar Limited";
            case SymbologyType_DataBarExpanded:
                return "GS1 DataBar Expanded";
            case SymbologyType_DataBarExpandedStacked:
                return "GS1 DataBar Expanded Stacked";
            case SymbologyType_HanXin:
                return "Han Xin";
            case SymbologyType_QRMicro:
                return "Micro QR Code";
            case SymbologyType_QRModel1:
                return "Model 1 QR Code";
            case SymbologyType_CustomNC:
                return "Custom NC";
            case SymbologyType_Custom02:
                return "Custom 02";
            case SymbologyType_Extended:
                return "Extended";
            case SymbologyType_Code11:
                return "Code 11";
            case SymbologyType_Code32:
                return "Code 32";
            case SymbologyType_Plessy:
                return "Plessey";
            case SymbologyType_MSIPlessy:
                return "MSI Plessey";
            case SymbologyType_Telepen:
                return "Telepen";
            case SymbologyType_Trioptic:
                return "Trioptic";
            case SymbologyType_Pharmacode:
                return "Pharmacode";
            case SymbologyType_Matrix2of5:
                return "Matrix 2 of 5";
            case SymbologyType_Straight2of5:
                return "Straight 2 of 5";
            case SymbologyType_Code49:
                return "Code 49";
            case SymbologyType_Codr16k:
                return "Codr 16k";
            case SymbologyType_CodablockF:
                return "Codablock F";
            case SymbologyType_USPSPostnet:
                return "USPS Postnet";
            case SymbologyType_USPSPlanet:
                return "USPS Planet";
            case SymbologyType_USPSIntelligentMail:
                return "USPS Intelligent Mail";
            case SymbologyType_AustraliaPost:
                return "Australia Post";
            case SymbologyType_DutchPost:
                return "Dutch Post";
            case SymbologyType_JapanMail:
                return "Japan Mail";
            case SymbologyType_RoyalMail:
                return "Royal Mail";
            case SymbologyType_UPU:
                return "UPU";
            case SymbologyType_KoreaPost:
                return "Korea Post";
            case SymbologyType_HongKong2of5:
                return "Hong Kong 2 of 5";
            case SymbologyType_NEC2of5:
                return "NEC 2 of 5";
            case SymbologyType_IATA2of5:
                return "IATA 2 of 5";
            case SymbologyType_CanadaPost:
                return "Canada Post";
            case SymbologyType_Pro1:
                return "Pro1";
            case SymbologyType_BC412:
                return "BC412";
            case SymbologyType_GridMatrix:
                return "Grid Matrix";
            case SymbologyType_DataBarStacked_CCA:
                return "DataBar Stacked CCA";
            case SymbologyType_DataBarStacked_CCB:
                return "DataBar Stacked CCB";
            case SymbologyType_DataBarStacked_CCC:
                return "DataBar Stacked CCC";
            case SymbologyType_DataBarLimited_CCA:
                return "DataBar Limited CCA";
            case SymbologyType_DataBarLimited_CCB:
                return "DataBar Limited CCB";
            case SymbologyType_DataBarLimited_CCC:
                return "DataBar Limited CCC";
            case SymbologyType_DataBarExpanded_CCA:
                return "DataBar Expanded CCA";
            case SymbologyType_DataBarExpanded_CCB:
                return "DataBar Expanded CCB";
            case SymbologyType_DataBarExpanded_CCC:
                return "DataBar Expanded CCC";
            case SymbologyType_DataBarExpandedStacked_CCA:
                return "DataBar Expanded Stacked CCA";
            case SymbologyType_DataBarExpandedStacked_CCB:
                return "DataBar Expanded Stacked CCB";
            case SymbologyType_DataBarExpandedStacked_CCC:
                return "DataBar Expanded Stacked CCC";
            case SymbologyType_Code128_CCA:
                return "Code 128 CCA";
            case SymbologyType_Code128_CCB:
                return "Code 128 CCB";
            case SymbologyType_Code128_CCC:
                return "Code 128 CCC";
            case SymbologyType_DB14_CCA:
                return "GS1 DataBar 14 CCA";
            case SymbologyType_DB14_CCB:
                return "GS1 DataBar 14 CCB";
            case SymbologyType_DB14_CCC:
                return "GS1 DataBar 14 CCC";
            case SymbologyType_UPCA_CCA:
                return "UPC-A CCA";
            case SymbologyType_UPCA_CCB:
                return "UPC-A CCB";
            case SymbologyType_UPCA_CCC:
                return "UPC-A CCC";
            case SymbologyType_UPCE_CCA:
                return "UPC-E CCA";
            case SymbologyType_UPCE_CCB:
                return "UPC-E CCB";
            case SymbologyType_UPCE_CCC:
                return "UPC-E CCC";
            case SymbologyType_EAN13_CCA:
                return "EAN-13 CCA";
            case SymbologyType_EAN13_CCB:
                return "EAN-13 CCB";
            case SymbologyType_EAN13_CCC:
                return "EAN-13 CCC";
            case SymbologyType_EAN8_CCA:
                return "EAN-8 CCA";
            case SymbologyType_EAN8_CCB:
                return "EAN-8 CCB";
            case SymbologyType_EAN8_CCC:
                return "EAN-8 CCC";
            case SymbologyType_DC:
                return "DotCode";
        }

        Log.e(logTag, "Unknown symbology type " + type);
        return "ERROR";
    }

    /**
     * Matches the whole flag value exactly, not bit by bit. Single bits 0 to 30 map to base
     * symbologies in the same order as configureBarcodeSymbologies, and bits 29 and 30 give
     * Custom02 and CustomNC. A base bit plus one composite bit (0x80 for CCA, 0x100 for CCB, 0x200
     * for CCC) maps to the composite variant, but only for the ten bases listed with such
     * variants. Every other combination returns Undefined, for example 0x5 (GC and QR together) or
     * 0x480 (Code39 with CCA).
     */
    public static SymbologyType symbologyFromFlag(int flag) {
        switch (flag) {
            case 0x1:
                return SymbologyType.SymbologyType_GC;
            case 0x2:
                return SymbologyType.SymbologyType_DataMatrix;
            case 0x4:
                return SymbologyType.SymbologyType_QR;
            case 0x8:
                return SymbologyType.SymbologyType_Aztec;
            case 0x10:
                return SymbologyType.SymbologyType_MC;
            case 0x20:
                return SymbologyType.SymbologyType_PDF417;
            case 0x40:
                return SymbologyType.SymbologyType_MPDF;
            case 0x80:
                return SymbologyType.SymbologyType_CCA;
            case 0x100:
                return SymbologyType.SymbologyType_CCB;
            case 0x200:
                return SymbologyType.SymbologyType_CCC;
            case 0x400:
                return SymbologyType.SymbologyType_Code39;
            case 0x800:
                return SymbologyType.SymbologyType_Interleaved2of5;
            case 0x1000:
                return SymbologyType.SymbologyType_Codabar;
            case 0x2000:
                return SymbologyType.SymbologyType_Code128;
            // Example: 0x2080 is Code128 (0x2000) plus the CCA bit (0x80), so it names Code 128
            // with a CCA component. The UPC, EAN and DataBar groups below follow the same
            // base-plus-component arithmetic.
            case 0x2080:
                return SymbologyType.SymbologyType_Code128_CCA;
            case 0x2100:
                return SymbologyType.SymbologyType_Code128_CCB;
            case 0x2200:
                return SymbologyType.SymbologyType_Code128_CCC;
            case 0x4000:
                return SymbologyType.SymbologyType_Code93;
            case 0x8000:
                return SymbologyType.SymbologyType_UPCA;
            case 0x8080:
                return SymbologyType.SymbologyType_UPCA_CCA;
            case 0x8100:
                return SymbologyType.SymbologyType_UPCA_CCB;
            case 0x8200:
                return SymbologyType.SymbologyType_UPCA_CCC;
            case 0x10000:
                return SymbologyType.SymbologyType_UPCE;
            case 0x10080:
                return SymbologyType.SymbologyType_UPCE_CCA;
            case 0x10100:
                return SymbologyType.SymbologyType_UPCE_CCB;
            case 0x10200:
                return SymbologyType.SymbologyType_UPCE_CCC;
            case 0x20000:
                return SymbologyType.SymbologyType_EAN13;
            case 0x20080:
                return SymbologyType.SymbologyType_EAN13_CCA;
            case 0x20100:
                return SymbologyType.SymbologyType_EAN13_CCB;
            case 0x20200:
                return SymbologyType.SymbologyType_EAN13_CCC;
            case 0x40000:
                return SymbologyType.SymbologyType_EAN8;
            case 0x40080:
                return SymbologyType.SymbologyType_EAN8_CCA;
            case 0x40100:
                return SymbologyType.SymbologyType_EAN8_CCB;
            case 0x40200:
                return SymbologyType.SymbologyType_EAN8_CCC;
            case 0x80000:
                return SymbologyType.SymbologyType_DB14;
            case 0x80080:
                return SymbologyType.SymbologyType_DB14_CCA;
            case 0x80100:
                return SymbologyType.SymbologyType_DB14_CCB;
            case 0x80200:
                return SymbologyType.SymbologyType_DB14_CCC;
            case 0x100000:
                return SymbologyType.SymbologyType_DataBarStacked;
            case 0x100080:
                return SymbologyType.SymbologyType_DataBarStacked_CCA;
            case 0x100100:
                return SymbologyType.SymbologyType_DataBarStacked_CCB;
            case 0x100200:
                return SymbologyType.SymbologyType_DataBarStacked_CCC;
            case 0x200000:
                return SymbologyType.SymbologyType_DataBarLimited;
            case 0x200080:
                return SymbologyType.SymbologyType_DataBarLimited_CCA;
            case 0x200100:
                return SymbologyType.SymbologyType_DataBarLimited_CCB;
            case 0x200200:
                return SymbologyType.SymbologyType_DataBarLimited_CCC;
            case 0x400000:
                return SymbologyType.SymbologyType_DataBarExpanded;
            case 0x400080:
                return SymbologyType.SymbologyType_DataBarExpanded_CCA;
            case 0x400100:
                return SymbologyType.SymbologyType_DataBarExpanded_CCB;
            case 0x400200:
                return SymbologyType.SymbologyType_DataBarExpanded_CCC;
            case 0x800000:
                return SymbologyType.SymbologyType_DataBarExpandedStacked;
            case 0x800080:
                return SymbologyType.SymbologyType_DataBarExpandedStacked_CCA;
            case 0x800100:
                return SymbologyType.SymbologyType_DataBarExpandedStacked_CCB;
            case 0x800200:
                return SymbologyType.SymbologyType_DataBarExpandedStacked_CCC;
            case 0x1000000:
                return SymbologyType.SymbologyType_HanXin;
            case 0x2000000:
                return SymbologyType.SymbologyType_QRMicro;
            case 0x4000000:
                return SymbologyType.SymbologyType_QRModel1;
            case 0x8000000:
                return SymbologyType.SymbologyType_GridMatrix;
            case 0x10000000:
                return SymbologyType.SymbologyType_DC;
            case 0x20000000:
                return SymbologyType.SymbologyType_Custom02;
            case 0x40000000:
                return SymbologyType.SymbologyType_CustomNC;
        }

        // Covers 0, any value with bit 31 set, and every combination not listed above.
        return SymbologyType.SymbologyType_Undefined;
    }

    /**
     * Exact-value lookup for the second symbology family. 0 maps to Extended rather than
     * Undefined. Bits 0 to 25 map in the same order as cases 0 to 25 of
     * configureLinearSymbologies, and bit 31 alone maps to Pro1. Bit 26 (which
     * configureLinearSymbologies maps to TLC39) and any combination of bits return Undefined.
     * Example: 0x800 is bit 11 and gives CodablockF; 0x801 gives Undefined.
     */
    public static SymbologyType symbologyFromExtendedFlag(int flag) {
        switch (flag) {
            case 0:
                return SymbologyType.SymbologyType_Extended;
            case 0x1:
                return SymbologyType.SymbologyType_Code11;
            case 0x2:
                return SymbologyType.SymbologyType_Code32;
            case 0x4:
                return SymbologyType.SymbologyType_Plessy;
            case 0x8:
                return SymbologyType.SymbologyType_MSIPlessy;
            case 0x10:
                return SymbologyType.SymbologyType_Telepen;
            case 0x20:
                return SymbologyType.SymbologyType_Trioptic;
            case 0x40:
                return SymbologyType.SymbologyType_Pharmacode;
            case 0x80:
                return SymbologyType.SymbologyType_Matrix2of5;
            case 0x100:
                return SymbologyType.SymbologyType_Straight2of5;
            case 0x200:
                return SymbologyType.SymbologyType_Code49;
            case 0x400:
                return SymbologyType.SymbologyType_Codr16k;
            case 0x800:
                return SymbologyType.SymbologyType_CodablockF;
            case 0x1000:
                return SymbologyType.SymbologyType_USPSPostnet;
            case 0x2000:
                return SymbologyType.SymbologyType_USPSPlanet;
            case 0x4000:
                return SymbologyType.SymbologyType_USPSIntelligentMail;
            case 0x8000:
                return SymbologyType.SymbologyType_AustraliaPost;
            case 0x10000:
                return SymbologyType.SymbologyType_DutchPost;
            case 0x20000:
                return SymbologyType.SymbologyType_JapanMail;
            case 0x40000:
                return SymbologyType.SymbologyType_RoyalMail;
            case 0x80000:
                return SymbologyType.SymbologyType_UPU;
            case 0x100000:
                return SymbologyType.SymbologyType_KoreaPost;
            case 0x200000:
                return SymbologyType.SymbologyType_HongKong2of5;
            case 0x400000:
                return SymbologyType.SymbologyType_NEC2of5;
            case 0x800000:
                return SymbologyType.SymbologyType_IATA2of5;
            case 0x1000000:
                return SymbologyType.SymbologyType_CanadaPost;
            case 0x2000000:
                return SymbologyType.SymbologyType_BC412;
            // Equals Integer.MIN_VALUE, the int with only bit 31 set.
            case -0x80000000:
                return SymbologyType.SymbologyType_Pro1;
        }

        return SymbologyType.SymbologyType_Undefined;
    }

    /**
     * Returns the constant's own name for the three active modes. Every other value, including
     * CD_DPM_Disabled, yields "CD_DPM_Disabled". applyNumericConfig stores this text under the
     * CDSDK_PERF_DPM key, so renaming the strings changes what is persisted. A null mode throws at
     * the switch.
     */
    private static String getDpmModeName(DecoderConfig.DpmMode dpmMode) {
        switch (dpmMode) {
            case CD_DPM_DarkOnLight:
                return "CD_DPM_DarkOnLight";
            case CD_DPM_LightOnDark:
                return "CD_DPM_LightOnDark";
            case CD_DPM_LaserChemEtch:
                return "CD_DPM_LaserChemEtch";
        }
        return "CD_DPM_Disabled";
    }

    /**
     * Returns, in ascending order, every index of match that lies outside double quotes. Each
     * quote flips the in-quote state and there is no escaping, so an unclosed quote hides every
     * later match. Example: for a "b c" d with match ' ', the spaces at 1 and 7 are returned, and
     * the space at 4, inside the quotes, is not.
     */
    private static List<Integer> indexesOutsideQuotes(String s, char match) {
        char[] charArray = s.toCharArray();
        int open = 0;
        List<Integer> idxs = new ArrayList();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == '"') {
                // The flip happens before the match test. If match were '"', only closing quotes
                // would be recorded. The callers here use '#' and ' '.
                open = open == 1 ? 0: 1;
            }
            if (charArray[i] == match && open == 0) {
                idxs.add(i);
            }
        }
        return idxs;
    }

        /**
         * Broadcasts a media-scan request carrying a file URI for the written image, so the system
         * media scanner adds it to the media store and apps that browse images can list it.
         */
        private static void scanMediaFile(Context context, File photo)
        {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(photo);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }

        /**
         * Parses one "id value enabled" line. A line containing a quote is split only at spaces
         * outside quotes, and anything other than exactly two such spaces yields no fields. Other
         * lines are split at every space: a doubled space creates an empty field and so the wrong
         * count, while trailing spaces are dropped by String.split. A line with the wrong field
         * count is ignored without a log.
         */
        private static void applyConfigLine(Context context, String line) {
            String[] fields;
            if(line.contains("\"")) {
                //Quoted values may contain spaces, so split only on spaces outside quotes
                fields = splitConfigTriple(line);
            } else {
                //Plain lines are split on every space
                fields = line.split(" ");
            }
            // Exactly three fields are required. Anything else applies nothing and persists
            // nothing.
            if (fields.length == 3) {
                boolean enabled = false;
                // Only the exact text "1" enables the entry. "0", "true" and "1" followed by any
                // other character, such as a carriage return, all count as disabled.
                if(fields[2].equals("1")){
                    enabled = true;
                }
                // A value counts as text only when it is longer than one character and contains a
                // quote. Every quote is then removed, not just the outer pair. Example: 804 "A B"
                // 1 gives id 804, value A B, enabled. A value that is a single quote character
                // falls through to the numeric branch.
                if(fields[1].length() > 1 && fields[1].contains("\"")) {
                    String value = fields[1].replaceAll("\"","");
                    applyStringConfig(context, fields[0], value, enabled);
                } else {
                    // The parse is not guarded. A non-numeric or out-of-range value throws
                    // NumberFormatException out through applyLicenseConfig, and the lines after it
                    // are not applied.
                    int numericValue = Integer.parseInt(fields[1]);
                    applyNumericConfig(context, fields[0], numericValue, enabled);
                }
            }
        }
        /**
         * configId is the numeric id as text. Nothing is stored or applied unless
         * enabled is set. Most enable-style ids store 1 only when value is exactly 1, and
         * 0 for anything else.
         */
        private static void applyNumericConfig(Context context, String configId, int value, boolean enabled) {
            // Logged before the enabled check, so disabled lines still appear in the log with
            // their id and value.
            Log.i("Config Barcode:", configId + " : " + value);
            // When disabled, the whole switch is skipped: nothing is persisted and nothing reaches
            // the decoder.
            if (enabled){
                switch (configId) {
                    // Each case pairs one id with one ConfigStore key. It stores first, then sends
                    // the same id, parsed back to an int, with the value to
                    // DecoderConfig.applyPerformance. Enable-style ids pass value == 1 ? 1 : 0, so
                    // 2 or -1 become 0. Polarity, checksum and length ids pass the raw value with
                    // no range check. Ids with no case are dropped silently.
                    case "100":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_GoCode_Enable", value == 1 ? 1 : 0);
                        // configId has just matched a numeric literal, so this parse cannot fail.
                        // The id text serves directly as the decoder's parameter number.
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "212":
                        // Polarity values are stored and applied unchanged; this method gives them
                        // no meaning beyond passing them on.
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_GoCode_Polarity", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "101":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_DataMatrix_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "217":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_DataMatrix_Mirror", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "225":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_DataMatrix_RectDecoding", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "209":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_DataMatrix_Polarity", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "103":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Aztec_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "219":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Aztec_MirrorDecoding", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "211":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Aztec_Polarity", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "110":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code128_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "502":
                        // Minimum lengths pass through as given, including zero or negative
                        // numbers. The same holds for the other MinimumLength and MinimunLength
                        // ids below.
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code128_MinimumLength", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "111":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code39_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "203":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code39_FullASCII", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "261":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code39_StripStartStopChar", value == 1 ? 1 : 0);
                        // the applied value is the inverse of the stored one
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 0 : 1);
                        break;
                    case "500":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code39_MinimumLength", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "200":
                        // Checksum modes are passed through raw. Example: 200 2 1 stores 2 and
                        // applies 2, with no check that the decoder accepts 2.
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code39_Checksum", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "112":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code93_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "503":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code93_MinimumLength", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "113":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Interleaved2Of5_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "296":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Interleaved2Of5_RejectPartialDecode", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "201":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Interleaved2Of5_Checksum", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "204":
                        // odd widths fall back to 8
                        if (value % 2 == 0) {
                            ConfigStore.setNumericConfig(context, "CDSDK_SYM_Interleaved2Of5_LengthPlusQuietZone", value);
                        } else {
                            ConfigStore.setNumericConfig(context, "CDSDK_SYM_Interleaved2Of5_LengthPlusQuietZone", 8);
                        }
                        // Stored and applied values stay equal. Example: 10 is stored and applied
                        // as 10. 7 and -3 both become 8, because their remainder by 2 is not 0
                        // (Java gives -1 for -3). 0 is even and passes through unchanged.
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value % 2 == 0 ? value : 8);
                        break;
                    case "114":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Codabar_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "501":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Codabar_MinimunLength", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "202":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Codabar_Checksum", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "260":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Codabar_StripStartStopChar", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "115":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCA_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "250":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCA_ConvertToEAN13", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "254":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCA_StripUPCASysNumberDigit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "256":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCA_StripCheckDigit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "278":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCA_Supplement2Digit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "282":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCA_Supplement5Digit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "286":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCA_SupplementAddSpace", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "290":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCA_SupplementRequired", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "116":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCE_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "207":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCE_Expansion", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "255":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCE_StripUPCESysNumberDigit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "257":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCE_StripCheckDigit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "279":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCE_Supplement2Digit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "283":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCE_Supplement5Digit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "287":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCE_SupplementAddSpace", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "291":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPCE_SupplementRequired", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "117":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN13_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "258":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN13_StripCheckDigit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "280":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN13_Supplement2Digit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "284":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN13_Supplement5Digit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "288":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN13_SupplementAddSpace", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "292":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN13_SupplementRequired", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "118":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN8_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "259":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN8_StripCheckDigit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "251":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN8_ConvertToEAN13", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "289":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN8_SupplementAddSpace", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "293":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN8_SupplementRequired", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "281":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN8_Supplement2Digit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "285":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_EAN8_Supplement5Digit", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "119":
                        // Ids 119 to 123 switch the DataBar variants on and off one by one. Each
                        // stores and applies a 0/1 enable in the same way as the symbology enables
                        // above.
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_GS1DataBar14_OmniTruncatedDecoding", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "121":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_GS1DataBar14_LimitedDecoding", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "120":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_GS1DataBar14_StackedDecoding", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "122":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_GS1DataBar14_ExpandedDecoding", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "123":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_GS1DataBar14_ExpandedStackDecoding", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "102":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_QR_ENABLE", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "129":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_QR_Model1", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "210":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_QR_Polarity", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "218":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_QR_Mirror", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "810":
                        // 810 is a 0/1 switch. 811, below, passes its value raw under a lower-case
                        // store key.
                        ConfigStore.setNumericConfig(context, "CDSDK_PERF_DataFormatting_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "811":
                        ConfigStore.setNumericConfig(context, "cdsdk_format_output_option_validation", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "130":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_GridMatrix_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "222":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_GridMatrix_MirrorDecoding", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "214":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_GridMatrix_Polarity", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "133":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_DotCode_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "215":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_DotCode_Polarity", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "223":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_DotCode_MirrorDecoding", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "140":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code11_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "239":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code11_Checksum", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "249":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code11_StripChecksum", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "143":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_MSIPlessey_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "511":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_MSIPlessey_MinimumLength", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "241":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_MSIPlessey_Checksum", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "242":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_MSIPlessey_StripChecksum", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "145":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Trioptic_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "262":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Trioptic_StripStartStopChar", value == 1 ? 1 : 0);
                        // the applied value is the inverse of the stored one
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 0 : 1);
                        break;
                    case "146":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_PharmaCode_Enable", 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),0);
                        break;
                    case "244":
                        // Bar-count and value limits are passed through raw. Nothing here checks
                        // that a minimum stays below its maximum.
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_PharmaCode_MaximumBars", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "243":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_PharmaCode_MinimumBars", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "245":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_PharmaCode_MinimumValue", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "246":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_PharmaCode_MaximumValue", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "247":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_PharmaCode_ReverseDecoding", value == 1 ? 1 : 0);
                        // The stored value follows the line, but the decoder always receives 0 for
                        // this id. Example: 247 1 1 stores 1 and applies 0.
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),0);
                        break;
                    case "152":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_HongKong2Of5_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "518":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_HongKong2Of5_Checksum", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "147":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Matrix2Of5_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "516":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Matrix2Of5_Checksum", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "162":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_NEC2Of5_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "517":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_NEC2Of5_Checksum", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "163":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Iata2Of5_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "510":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Iata2Of5_MinimunLength", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "515":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Iata2Of5_Checksum", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "148":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Straight2Of5_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "514":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Straight2Of5_Checksum", value);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value);
                        break;
                    case "165":
                        // Like id 146, this id stores and applies 0 regardless of value.
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_BC412_Enable", 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),0);
                        break;
                    case "271":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_BC412_ReverseDecoding", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "104":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_MaxiCode_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "105":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_PDF417_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "106":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_MicroPDF417_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "107":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_CompositeCode_ComponentAEnable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "108":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_CompositeCode_ComponentBEnable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "109":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_CompositeCode_ComponentCEnable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "127":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_HanXin_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "128":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_MicroQR_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "141":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code32_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "142":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Plessey_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "144":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Telepen_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "149":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_Code49_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "151":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_CodaBlock_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "153":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_USPSPostnet_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "154":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_USPSPlanet_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "155":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_USPSIntelligentMail_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "156":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_UPU_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "157":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_AustraliaPost_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "158":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_DutchPost_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "159":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_JapanPost_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "160":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_RoyalMail_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "161":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_KoreaPost_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "164":
                        ConfigStore.setNumericConfig(context, "CDSDK_SYM_CanadaPost_Enable", value == 1 ? 1 : 0);
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "359":
                        // Ids 359, 360 and 361 all write the same CDSDK_PERF_DPM key, storing a
                        // mode name as text rather than a number, so the last of them in the
                        // license wins. Example: 359 1 1 followed by 360 0 1 leaves
                        // CD_DPM_Disabled stored, while the decoder got 1 for id 359 and then 0
                        // for id 360.
                        ConfigStore.setStringConfig(context, "CDSDK_PERF_DPM", getDpmModeName(value == 1 ? DecoderConfig.DpmMode.CD_DPM_DarkOnLight : DecoderConfig.DpmMode.CD_DPM_Disabled));
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "360":
                        ConfigStore.setStringConfig(context, "CDSDK_PERF_DPM", getDpmModeName(value == 1 ? DecoderConfig.DpmMode.CD_DPM_LightOnDark : DecoderConfig.DpmMode.CD_DPM_Disabled));
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                    case "361":
                        ConfigStore.setStringConfig(context, "CDSDK_PERF_DPM", getDpmModeName(value == 1 ? DecoderConfig.DpmMode.CD_DPM_LaserChemEtch : DecoderConfig.DpmMode.CD_DPM_Disabled));
                        DecoderConfig.applyPerformance(Integer.parseInt(configId),value == 1 ? 1 : 0);
                        break;
                }
            }
        }

        /**
         * Writes the bitmap into a fixed subfolder of the public Pictures directory on external
         * storage, names it name plus an extension chosen from the format, and then asks the media
         * scanner to index it. Only JPEG gets .jpg; PNG and every other format get .png. A file
         * with the same name is overwritten. IOExceptions are logged and not rethrown, so the
         * caller gets no signal of failure.
         */
        private static void saveBitmap(Context context, String name, Bitmap bitmap, Bitmap.CompressFormat format)
        {
            Logger.log(logTag, "saveBitmap(" + name + ")");
            String extension= (format == Bitmap.CompressFormat.JPEG) ? "jpg" : "png";
            File path=new File(Environment.getExternalStorageDirectory(),
                    Environment.DIRECTORY_PICTURES);
            // The folder name is fixed, and mkdirs creates it together with any missing parents
            // the first time an image is saved.
            File dir=new File(path, "CortexDecoder");
            if (!dir.exists()) {
                // If mkdirs fails, the failure shows up later as an IOException from createNewFile
                // or the stream inside the try block.
                dir.mkdirs();
            }
            // name is used as given. A name containing a path separator would point into a
            // subfolder of dir that must already exist.
            File photo=new File(dir, String.format("%s.%s", name, extension));
            Log.i(logTag, "Saving image \"" + photo + "\"");
            try
            {
                // Returns false when the file already exists. That result does not stop the write:
                // the stream below truncates and replaces the old content.
                photo.createNewFile();
                FileOutputStream fos = new FileOutputStream(photo);
                // Quality 80 matters only for lossy formats; PNG ignores it. compress reports
                // failure by returning false, and that result does not stop the close, the scan or
                // the done log.
                bitmap.compress(format, 80, fos);
                fos.close();
                // The scan is requested only after the stream is closed, so the media store
                // indexes the complete file.
                scanMediaFile(context, photo);
                Logger.log(logTag, "saveBitmap(" + name + ") done");
            }
            catch (IOException e) {
                Log.e(logTag, "Could not write jpeg: ", e);
            }
        }

        /**
         * The value is handed to the decoder under its id even when enabled is false; only
         * the persisted copy depends on the flag.
         */
        private static void applyStringConfig(Context context, String configId, String value, boolean enabled) {
            // Logged first, whatever the enabled flag is.
            Log.i("Config Barcode:", configId + " : " + value);
            // configId comes straight from the license line and is not checked against a list
            // first, so a non-numeric id throws NumberFormatException here. charsToDirectBuffer
            // keeps only the low 8 bits of each char and adds no trailing zero byte.
            DecoderConfig.setSymbologyBuffer(Integer.parseInt(configId),charsToDirectBuffer(value.toCharArray()));

        // Only ids 803 to 809 are persisted. Any other id has already reached the decoder above
        // but leaves ConfigStore unchanged.
        if (enabled){
            switch (configId) {
                case "803":

                    ConfigStore.setStringConfig(context, "CDSDK_PERF_DataParsing_DLParsing_String", value);
                    break;
                case "804":
                    ConfigStore.setStringConfig(context, "CDSDK_PERF_DataFormatting_String", value);
                    break;

                case "805":
                    ConfigStore.setStringConfig(context, "CDSDK_PERF_StrMatchReplace_String", value);
                    break;

                case "806":
                    ConfigStore.setStringConfig(context, "CDSDK_PERF_GS1Parsing_String", value);
                    break;

                case "807":
                    ConfigStore.setStringConfig(context, "CDSDK_PERF_UDIParsing_String", value);
                    break;


                case "808":
                    ConfigStore.setStringConfig(context, "CDSDK_PERF_ISOParsing_String", value);
                    break;

                case "809":
                    ConfigStore.setStringConfig(context, "CDSDK_PERF_ISO1Parsing_String", value);
                    break;
            }
        }
        }

        /**
         * Tests bit i with a one-bit mask. Example: barcodeConfig 10 (binary 1010) with i 1 gives
         * 10 & 2 = 2, so the bit is set; i 0 gives 0. Java uses only the low five bits of a shift
         * count, so i 32 would test bit 0 again. The loops here keep i below 32.
         */
        private static boolean isBitSet(int barcodeConfig, int i) {
            int checkBit = barcodeConfig & (1 << i);

            return checkBit != 0;
        }

    /**
     * Drops the first four and the last two characters as framing, then returns the text between
     * each pair of consecutive '#' markers found outside quotes. Text before the first marker and
     * after the last one is discarded. n markers give n - 1 parts, and fewer than two give an
     * empty array. Example: with the inner text #100 1 1#804 "x y" 1# the markers sit at 0, 8 and
     * 20, giving the parts 100 1 1 and 804 "x y" 1.
     */
    private static String[] splitLicenseParts(String licenseString) {
        // Throws StringIndexOutOfBoundsException for input shorter than 6 characters.
        // applyLicenseConfig screens such input out before calling.
        String str = licenseString.substring(4,licenseString.length() - 2);
        // A '#' inside quotes does not split, so quoted values may contain it.
        List<Integer> idxs = indexesOutsideQuotes(str, '#');
        List<String> lineList = new ArrayList<>();
        for (int i = 0; i < idxs.size() - 1; i++) {
            // The + 1 skips the opening marker, and the end index stops before the next one.
            // Adjacent markers give an empty part, which applyLicenseConfig skips.
            lineList.add(str.substring(idxs.get(i) + 1, idxs.get(i + 1)));
        }
        String[] lines = lineList.toArray(new String[0]);
        return lines;
    }

    /**
     * Applies the same four-and-two character trim as splitLicenseParts, then removes every
     * occurrence of the fixed marker text and every double quote, including quotes inside values.
     * The input needs at least 6 characters; extractLicenseString requires 30 before calling.
     */
    private static String extractLicensePayload(String licenseString) {
        return licenseString.substring(4,licenseString.length() - 2).replace("CDSDKLIC","").replaceAll("\"","");
    }

    /**
     * Packs four bytes big-endian, with b1 highest. Each byte is sign-extended when promoted to
     * int, and the masks keep only its own eight bits. Example: 0x12, 0x34, 0x56, 0x78 give
     * 0x12345678. A b4 of (byte) 0xF0 would otherwise spread ones into the upper 24 bits; with the
     * mask it adds only 0xF0. A b1 of 0x80 or more gives a negative int. Shift binds tighter than
     * &, and & tighter than |, so no parentheses are needed.
     */
    public static int packBytesToInt(byte b1, byte b2, byte b3, byte b4) {
        return b1 << 24 & 0xff000000 |
                b2 << 16 & 0xff0000 |
                b3 << 8 & 0xff00 |
                b4 & 0xff;
    }


    /**
     * Splits at spaces outside quotes and returns three fields only when there are exactly two
     * such spaces. Otherwise the array is empty, and applyConfigLine ignores the line. Quotes stay
     * in the fields. Example: 804 "A B" 1 has its outside spaces at 3 and 9, giving 804, "A B" and
     * 1.
     */
    private static String[] splitConfigTriple(String configLine) {
        List<Integer> idxs = indexesOutsideQuotes(configLine, ' ');
        List<String> fields = new ArrayList<>();
        if(idxs.size() == 2) {
            fields.add(configLine.substring(0,idxs.get(0)));
            fields.add(configLine.substring(idxs.get(0) + 1, idxs.get(1)));
            // The third field runs to the end of the line, so any trailing characters, such as a
            // carriage return, stay attached to it.
            fields.add(configLine.substring(idxs.get(1) + 1));
        }

        return fields.toArray(new String[0]);
    }

    /**
     * Looks at the top level of external storage for files ending in .v2c and renames the first
     * candidate that can be renamed to the fixed license path. Returns true at that first success.
     * Returns false when the storage root is null, cannot be listed, has no match, or every rename
     * fails; in all but the null case the log says no .v2c files were found. listFiles guarantees
     * no order, so with several candidates it is not fixed which one is used.
     */
    public static boolean renameLicenseFile()
    {
        Logger.log(logTag, "Renaming the license file");
        if (externalStorageDir != null) {
            File[] files = externalStorageDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The suffix match is case-sensitive, so a name ending in .V2C is not picked
                    // up.
                    return name.endsWith(".v2c");
                }
            });

            // listFiles returns null when the directory cannot be read, and that case is handled
            // like an empty listing.
            if (files != null) {
                for (File file : files) {
                    // Rebuilds the path held by licenseFile, querying the storage root again
                    // instead of using the cached externalStorageDir.
                    String filePath = Environment.getExternalStorageDirectory() + "/LicenseFile.v2c";
                    // renameTo reports failure by returning false rather than throwing, so a
                    // failed rename just moves on to the next candidate.
                    boolean result = file.renameTo(new File(filePath));
                    if (result) {
                        Logger.log(logTag, "License File renamed to LicenseFile.v2c");
                        return true;
                    }
                }
            }
            Logger.log(logTag,"There are no .v2c files in the root directory.");
            return false;
        } else {
            Logger.log(logTag, "Error in getting the .v2c file from External Storage Directory.");
            return false;
        }
    }

    /**
     * exists() queries the file system on every call, so the answer reflects any rename done since
     * the class loaded.
     */
    public static boolean licenseFileExists() {
        Logger.log(logTag, "Check if the license file is already present in the device.");
        return licenseFile.exists();
    }

    /**
     * Screens out blank input and anything under 6 characters (the minimum splitLicenseParts
     * needs), then applies each non-blank part in order. Later parts that write the same store key
     * overwrite earlier ones. A null string throws at trim, and an exception from one line stops
     * the remaining lines.
     */
    public static void applyLicenseConfig(Context context, String licenseString) {
        if (licenseString.trim().equals("") || licenseString.length() < 6) {
            return;
        }
        String[] Lines = splitLicenseParts(licenseString);
        for (String line : Lines) {
            // Skips empty and whitespace-only parts, such as the one between two adjacent markers.
            if (!(line.trim().equals("") || line.length() == 0)) {
                applyConfigLine(context, line);
            }
        }
    }

    /**
     * Returns the literal text InvalidString for blank input or input under 30 characters; callers
     * must compare against that text to detect the failure. Otherwise returns the payload from
     * extractLicensePayload. A null readString throws at trim.
     */
    public static String extractLicenseString(Context context, String readString) {
        if (readString.trim().equals("") || readString.length() < 30) {
            return "InvalidString";
        }
        return extractLicensePayload(readString);
    }

    /**
     * Copies chars into a new direct buffer, one byte per char, keeping only the low eight bits:
     * 'A' gives 0x41 and U+20AC gives 0xAC. Its limit equals the char count, with no terminating
     * byte, unlike stringToDirectBuffer.
     */
    public static ByteBuffer charsToDirectBuffer(char[] chars) {
        int i;
        byte[] temparray = new byte[chars.length];
        for (i = 0; i < temparray.length; i++) {
            temparray[i] = (byte) chars[i];
        }

        // allocateDirect places the bytes outside the Java heap, the form native code can reach by
        // address.
        ByteBuffer buff = ByteBuffer.allocateDirect(temparray.length);
        // put advances the position to the end. Without the rewind that follows, a reader would
        // find no remaining bytes.
        buff.put(temparray);
        ((Buffer) buff).rewind();
        return buff;
    }

    /**
     * Maps a numeric response code to a status: 0 and 65 count as valid, 2 as expired, and every
     * other value, negatives included, as invalid. The code is logged at debug level before the
     * mapping.
     */
    public static LicenseStatus getLicenseStatus(int responseCode) {
        LicenseStatus rc;
        Log.d(logTag,"responseCode="+responseCode);

        switch(responseCode){
            case 0:
                rc = LicenseStatus.LicenseStatus_LicenseValid;
                break;
            case 2:
                rc = LicenseStatus.LicenseStatus_LicenseExpired;
                break;
            case 65:
                rc = LicenseStatus.LicenseStatus_LicenseValid;
                break;
            default:
                rc = LicenseStatus.LicenseStatus_LicenseInvalid;
                break;
        }

        return rc;
    }

    /**
     * Works like charsToDirectBuffer but allocates one extra byte. New arrays are zero-filled and
     * the loop stops at str.length(), so the last byte stays 0 and serves as a terminator.
     * Example: "AB" becomes 0x41 0x42 0x00 with limit 3, rewound to position 0.
     */
    public static ByteBuffer stringToDirectBuffer(String str) {
        int i;
        byte[] temparray = new byte[str.length()+1];
        char[] charArray =  str.toCharArray();
        for (i = 0; i < str.length(); i++) {
            temparray[i] = (byte) charArray[i];
        }

        ByteBuffer buff = ByteBuffer.allocateDirect(temparray.length);
        buff.put(temparray);
        ((Buffer) buff).rewind();
        return buff;
    }

    /**
     * For an orientation of 90 or 270 the rectangle's axes are swapped, so x becomes y and width
     * becomes height. Example: Rect(10, 20, 110, 70) becomes Rect(20, 10, 70, 110). Any other
     * orientation, including 0, 180 or an unexpected value, returns a copy, so the input object is
     * never returned. A null input returns null before cameraSettings is read.
     */
    public static Rect rotateRect(Rect input, CameraSettings cameraSettings) {
        if (input == null) {
            return null;
        }

        int orientation = cameraSettings.getOrientation();
        if (orientation == 90 || orientation == 270) {
            return new Rect(input.top, input.left, input.bottom, input.right);
        }
        else {
            return new Rect(input);
        }
    }

    /**
     * Uses the same orientation test as rotateRect: 90 or 270 swaps width and height, so 1920 by
     * 1080 becomes 1080 by 1920. Otherwise a new Size with the same values is returned. A null
     * input returns null without reading cameraSettings.
     */
    public static Size rotateSize(Size input, CameraSettings cameraSettings) {
        if (input == null) {
            return null;
        }

        int orientation = cameraSettings.getOrientation();
        if (orientation == 90 || orientation == 270) {
            return new Size(input.height, input.width);
        }
        else {
            return new Size(input.width, input.height);
        }
    }

    /**
     * Scores each supported preview size by the sum of its width and height differences from the
     * request and returns the lowest score; the strict comparison keeps the earlier size on a tie.
     * Example: for 1280 by 720, a 1280 by 960 size scores 240 and 1024 by 768 scores 304, so 1280
     * by 960 wins. Returns null for a null camera or a missing or empty size list. Otherwise
     * bestSize is always set, since the first candidate scores below Double.MAX_VALUE.
     */
    public static Size getClosestPreviewSize2(Camera camera, int desiredWidth, int desiredHeight) {
        Logger.logDebug(logTag, "getClosestPreviewSize(" + desiredWidth + ", " + desiredHeight + ")");
        if (camera == null) {
            return null;
        }

        double diff;
        double minDiff = Double.MAX_VALUE;
        Camera.Size bestSize = null;

        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        if (sizeList == null || sizeList.size() == 0) {
            return null;
        }

        for (Camera.Size candidate : sizeList) {
            Logger.logDebug(logTag, "Found preview size " + candidate.width + " x " + candidate.height);
            // Both differences are ints, summed before being widened to double, so sizes in the
            // usual pixel range cannot overflow here.
            diff = Math.abs(candidate.height - desiredHeight) + Math.abs(candidate.width - desiredWidth);
            if (diff < minDiff) {
                minDiff = diff;
                bestSize = candidate;
            }
        }
        return new Size(bestSize.width, bestSize.height);
    }

    /**
     * Returns the default display's rotation as one of the Surface.ROTATION_ constants, 0 to 3,
     * not in degrees, unlike the 90 and 270 orientation values tested in rotateRect and
     * rotateSize.
     */
    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Reads the whole license file as UTF-8 and appends a newline after every line, including the
     * last, so a non-empty result ends in \n and \r\n endings become \n. Any failure, such as a
     * missing file or a decoding error, is logged and yields an empty string, which callers cannot
     * tell apart from an empty file.
     */
    public static String readLicenseFile() {
        String tx = "";
        Logger.log(logTag,"Reading the license file to activate");
        try {
            FileInputStream inputStream = new FileInputStream(licenseFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips the line terminator, so the append below is the only newline kept.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            tx = sb.toString();
        } catch (Exception e) {
            Log.e(logTag,"Error reading the license file " +e.getMessage());
        }
        return tx;
    }

    /**
     * Performs the same bit walk as configureBarcodeSymbologies for the second family, covering
     * bits 0 to 26 in the order of symbologyFromExtendedFlag. Bits 10 and 26 only add their type
     * and create no config object; bits 27 to 31 are skipped. Example: 0x6 has bits 1 and 2 set
     * and yields Code32 and Plessy, each configured.
     */
    public static HashSet<SymbologyType> configureLinearSymbologies(Context context, int barcodeConfig, boolean flag){
        HashSet<SymbologyType> enabledSymbologies = new HashSet<>();
        for(int i = 0; i < Integer.toBinaryString(barcodeConfig).length() ; i++){
            if(isBitSet(barcodeConfig, i)){
                switch(i){
                    case 0:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Code11);
                        com.quasavex.symbology.config.Code11Config code11Config = new com.quasavex.symbology.config.Code11Config();
                        if(flag){
                            code11Config.loadDefaults(context);
                        }else{
                            code11Config.applyConfig(context);
                        }
                        break;
                    case 1:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Code32);
                        com.quasavex.symbology.config.Code32Config code32Config = new com.quasavex.symbology.config.Code32Config();
                        if(flag){
                            code32Config.loadDefaults(context);
                        }else{
                            code32Config.applyConfig(context);
                        }
                        break;
                    case 2:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Plessy);
                        com.quasavex.symbology.config.PlesseyConfig plesseyConfig = new com.quasavex.symbology.config.PlesseyConfig();
                        if(flag){
                            plesseyConfig.loadDefaults(context);
                        }else{
                            plesseyConfig.applyConfig(context);
                        }
                        break;
                    case 3:
                        enabledSymbologies.add(SymbologyType.SymbologyType_MSIPlessy);
                        com.quasavex.symbology.config.MsiPlesseyConfig msiPlesseyConfig = new com.quasavex.symbology.config.MsiPlesseyConfig();
                        if(flag){
                            msiPlesseyConfig.loadDefaults(context);
                        }else{
                            msiPlesseyConfig.applyConfig(context);
                        }
                        break;
                    case 4:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Telepen);
                        com.quasavex.symbology.config.TelepenConfig telepenConfig = new com.quasavex.symbology.config.TelepenConfig();
                        if(flag){
                            telepenConfig.loadDefaults(context);
                        }else{
                            telepenConfig.applyConfig(context);
                        }
                        break;
                    case 5:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Trioptic);
                        com.quasavex.symbology.config.TriopticConfig triopticConfig = new com.quasavex.symbology.config.TriopticConfig();
                        if(flag){
                            triopticConfig.loadDefaults(context);
                        }else{
                            triopticConfig.applyConfig(context);
                        }
                        break;
                    case 6:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Pharmacode);
                        com.quasavex.symbology.config.PharmacodeConfig pharmacodeConfig = new com.quasavex.symbology.config.PharmacodeConfig();
                        if(flag){
                            pharmacodeConfig.loadDefaults(context);
                        }else{
                            pharmacodeConfig.applyConfig(context);
                        }
                        break;
                    case 7:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Matrix2of5);
                        com.quasavex.symbology.config.Matrix2of5Config matrix2of5Config = new com.quasavex.symbology.config.Matrix2of5Config();
                        if(flag){
                            matrix2of5Config.loadDefaults(context);
                        }else{
                            matrix2of5Config.applyConfig(context);
                        }
                        break;
                    case 8:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Straight2of5);
                        com.quasavex.symbology.config.Straight2of5Config straight2of5Config = new com.quasavex.symbology.config.Straight2of5Config();
                        if(flag){
                            straight2of5Config.loadDefaults(context);
                        }else{
                            straight2of5Config.applyConfig(context);
                        }
                        break;
                    case 9:
                        enabledSymbologies.add(SymbologyType.SymbologyType_Code49);
                        com.quasavex.symbology.config.Code49Config code49Config = new com.quasavex.symbology.config.Code49Config();
                        if(flag){
                            code49Config.loadDefaults(context);
                        }else{
                            code49Config.applyConfig(context);
                        }
                        break;
                    case 10:
                        // Added without any configuration call, whatever flag is.
                        enabledSymbologies.add(SymbologyType.SymbologyType_Codr16k);
                        break;
                    case 11:
                        enabledSymbologies.add(SymbologyType.SymbologyType_CodablockF);
                        com.quasavex.symbology.config.CodablockFConfig codablockFConfig = new com.quasavex.symbology.config.CodablockFConfig();
                        if(flag){
                            codablockFConfig.loadDefaults(context);
                        }else{
                            codablockFConfig.applyConfig(context);
                        }
                        break;
                    case 12:
                        enabledSymbologies.add(SymbologyType.SymbologyType_USPSPostnet);
                        com.quasavex.symbology.config.UspsPostnetConfig uspsPostnetConfig = new com.quasavex.symbology.config.UspsPostnetConfig();
                        if(flag){
                            uspsPostnetConfig.loadDefaults(context);
                        }else{
                            uspsPostnetConfig.applyConfig(context);
                        }
                        break;
                    case 13:
                        enabledSymbologies.add(SymbologyType.SymbologyType_USPSPlanet);
                        com.quasavex.symbology.config.UspsPlanetConfig uspsPlanetConfig = new com.quasavex.symbology.config.UspsPlanetConfig();
                        if(flag){
                            uspsPlanetConfig.loadDefaults(context);
                        }else{
                            uspsPlanetConfig.applyConfig(context);
                        }
                        break;
                    case 14:
                        enabledSymbologies.add(SymbologyType.SymbologyType_USPSIntelligentMail);
                        com.quasavex.symbology.config.UspsIntelligentMailConfig uspsIntelligentMailConfig = new com.quasavex.symbology.config.UspsIntelligentMailConfig();
                        if(flag){
                            uspsIntelligentMailConfig.loadDefaults(context);
                        }else{
                            uspsIntelligentMailConfig.applyConfig(context);
                        }
                        break;
                    case 15:
                        enabledSymbologies.add(SymbologyType.SymbologyType_AustraliaPost);
                        com.quasavex.symbology.config.AustraliaPostConfig australiaPostConfig = new com.quasavex.symbology.config.AustraliaPostConfig();
                        if(flag){
                            australiaPostConfig.loadDefaults(context);
                        }else{
                            australiaPostConfig.applyConfig(context);
                        }
                        break;
                    case 16:
                        enabledSymbologies.add(SymbologyType.SymbologyType_DutchPost);
                        com.quasavex.symbology.config.DutchPostConfig dutchPostConfig = new com.quasavex.symbology.config.DutchPostConfig();
                        if(flag){
                            dutchPostConfig.loadDefaults(context);
                        }else{
                            dutchPostConfig.applyConfig(context);
                        }
                        break;
                    case 17:
                        enabledSymbologies.add(SymbologyType.SymbologyType_JapanMail);
                        com.quasavex.symbology.config.JapanPostConfig japanPostConfig = new com.quasavex.symbology.config.JapanPostConfig();
                        if(flag){
                            japanPostConfig.loadDefaults(context);
                        }else{
                            japanPostConfig.applyConfig(context);
                        }
                        break;
                    case 18:
                        enabledSymbologies.add(SymbologyType.SymbologyType_RoyalMail);
                        com.quasavex.symbology.config.RoyalMailConfig royalMailConfig = new com.quasavex.symbology.config.RoyalMailConfig();
                        if(flag){
                            royalMailConfig.loadDefaults(context);
                        }else{
                            royalMailConfig.applyConfig(context);
                        }
                        break;
                    case 19:
                        enabledSymbologies.add(SymbologyType.SymbologyType_UPU);
                        com.quasavex.symbology.config.UpuConfig upuConfig = new com.quasavex.symbology.config.UpuConfig();
                        if(flag){
                            upuConfig.loadDefaults(context);
                        }else{
                            upuConfig.applyConfig(context);
                        }
                        break;
                    case 20:
                        enabledSymbologies.add(SymbologyType.SymbologyType_KoreaPost);
                        com.quasavex.symbology.config.KoreaPostConfig koreaPostConfig = new com.quasavex.symbology.config.KoreaPostConfig();
                        if(flag){
                            koreaPostConfig.loadDefaults(context);
                        }else{
                            koreaPostConfig.applyConfig(context);
                        }
                        break;
                    case 21:
                        enabledSymbologies.add(SymbologyType.SymbologyType_HongKong2of5);
                        com.quasavex.symbology.config.HongKong2of5Config hkConfig = new com.quasavex.symbology.config.HongKong2of5Config();
                        // The test is written inverted here and in the NEC, IATA and BC412 cases,
                        // but the effect matches the other cases: defaults when flag is true,
                        // applyConfig otherwise.
                        if (!flag) {
                            hkConfig.applyConfig(context);
                        } else {
                            hkConfig.loadDefaults(context);
                        }
                        break;
                    case 22:
                        enabledSymbologies.add(SymbologyType.SymbologyType_NEC2of5);
                        com.quasavex.symbology.config.Nec2of5Config necConfig = new com.quasavex.symbology.config.Nec2of5Config();
                        if (!flag) {
                            necConfig.applyConfig(context);
                        } else {
                            necConfig.loadDefaults(context);
                        }
                        break;
                    case 23:
                        enabledSymbologies.add(SymbologyType.SymbologyType_IATA2of5);
                        com.quasavex.symbology.config.Iata2of5Config iataConfig = new com.quasavex.symbology.config.Iata2of5Config();
                        if (!flag) {
                            iataConfig.applyConfig(context);
                        } else {
                            iataConfig.loadDefaults(context);
                        }
                        break;
                    case 24:
                        enabledSymbologies.add(SymbologyType.SymbologyType_CanadaPost);
                        com.quasavex.symbology.config.CanadaPostConfig canadaPostConfig = new com.quasavex.symbology.config.CanadaPostConfig();
                        if (flag) {
                            canadaPostConfig.loadDefaults(context);
                        } else {
                            canadaPostConfig.applyConfig(context);
                        }
                        break;
                    case 25:
                        enabledSymbologies.add(SymbologyType.SymbologyType_BC412);
                        com.quasavex.symbology.config.Bc412Config bc412Config = new com.quasavex.symbology.config.Bc412Config();
                        if (!flag) {
                            bc412Config.applyConfig(context);
                        } else {
                            bc412Config.loadDefaults(context);
                        }
                        break;
                    case 26:
                        // TLC39 is added without configuration, and bit 26 has no counterpart in
                        // symbologyFromExtendedFlag.
                        enabledSymbologies.add(SymbologyType.SymbologyType_TLC39);
                        break;
                }
            }
        }

        return enabledSymbologies;
    }

    /**
     * Maps bits 0 to 6 of configVal to performance types using the same bit walk as the symbology
     * methods; higher bits are ignored. Example: 0x55 has bits 0, 2, 4 and 6 set and yields
     * LOW_CONTRAST, DPM, PARSE_GS1 and VERIFIER. Unlike the symbology methods, it only builds the
     * set and configures nothing.
     */
    public static HashSet<DecoderConfig.PerformanceType> getPerformanceTypes(int configVal) {
        HashSet<DecoderConfig.PerformanceType> performanceTypes = new HashSet<>();
        for(int i = 0; i < Integer.toBinaryString(configVal).length() ; i++) {
            if (isBitSet(configVal, i)) {
                switch (i) {
                    case 0:
                        performanceTypes.add(DecoderConfig.PerformanceType.CD_PerformanceType_LOW_CONTRAST);
                        break;
                    case 1:
                        performanceTypes.add(DecoderConfig.PerformanceType.CD_PerformanceType_MULTICODE);
                        break;
                    case 2:
                        performanceTypes.add(DecoderConfig.PerformanceType.CD_PerformanceType_DPM);
                        break;
                    case 3:
                        performanceTypes.add(DecoderConfig.PerformanceType.CD_PerformanceType_PARSE_DL);
                        break;
                    case 4:
                        performanceTypes.add(DecoderConfig.PerformanceType.CD_PerformanceType_PARSE_GS1);
                        break;
                    case 5:
                        performanceTypes.add(DecoderConfig.PerformanceType.CD_PerformanceType_PARSE_UDI);
                        break;
                    case 6:
                        performanceTypes.add(DecoderConfig.PerformanceType.CD_PerformanceType_VERIFIER);
                        break;
                }
            }
        }
        return performanceTypes;
    }
}
