// Stand-in for the HMS scan kit (not served by any registry): code images, encoded by ZXing core.
package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.HashMap;
import java.util.Map;

public class ScanUtil {

    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption option) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, option.margin);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format(type), width, height, hints);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e);
        }
        // ZXing may return a larger matrix than asked for: it is sampled down to width x height.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean set = matrix.get(x * matrix.getWidth() / width, y * matrix.getHeight() / height);
                pixels[y * width + x] = set ? option.color : option.backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static BarcodeFormat format(int type) {
        switch (type) {
            case HmsScan.QRCODE_SCAN_TYPE:
                return BarcodeFormat.QR_CODE;
            case HmsScan.CODE93_SCAN_TYPE:
                return BarcodeFormat.CODE_93;
            case HmsScan.CODE128_SCAN_TYPE:
                return BarcodeFormat.CODE_128;
            case HmsScan.ITF14_SCAN_TYPE:
                return BarcodeFormat.ITF;
            // Any type other than these four throws here and reaches the caller as
            // WriterException, unlike the HMS kit, whose buildBitmap also makes formats such as
            // EAN-13, PDF417, Data Matrix and Aztec.
            default:
                throw new IllegalArgumentException("Unsupported type " + type);
        }
    }
}
