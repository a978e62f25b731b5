/*
 * Static helpers that decode image files at reduced size, center-crop them to a requested aspect
 * ratio, optionally mask them into a rounded shape, apply the EXIF rotation and write JPEG copies.
 * The crop decoders wrap their result in a SoftReference, which the garbage collector may clear
 * under memory pressure, and if an exception is caught they return the reference created before
 * decoding, which holds null. The compress methods read the bounds first, pick a sample size
 * through computeSampleSize for a 480 by 800 target, read the EXIF angle through
 * readRotationDegrees, and then decode, rotate and compress. The copy helpers stream bytes through
 * a 1 KB buffer.
 */
package com.app.base.lib.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class ImageUtils {
    public RelativeLayout layout = null;
    
    public TextView titleView = null, subtitleView = null, footerView = null;
    
    /**
     * Returns 1 when the image already fits inside the request. Otherwise it returns the larger of
     * the rounded height and width ratios, so the more oversized side decides the factor. Example:
     * 3000x4000 against 480x800 gives heightRatio round(5.0)=5 and widthRatio round(6.25)=6, so
     * the result is 6.
     */
    private static int computeSampleSize(int imageWidth, int imageHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (imageHeight > reqHeight || imageWidth > reqWidth) {
            final int heightRatio = Math.round((float) imageHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) imageWidth / (float) reqWidth);
            
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }
    
    /**
     * Decodes the file, center-crops it to the reqWidth:reqHeight ratio, then draws it through a
     * rounded-rect mask whose corner radius is half the cropped width. A square request therefore
     * yields a circle. The output keeps the cropped size, which is not scaled to exactly reqWidth
     * by reqHeight.
     */
    public static SoftReference decodeRoundedBitmap(String filePath, int reqWidth, int reqHeight) {
        SoftReference softReference = null;
        
        Bitmap bitmap = null;
        try {
            // Created before decoding, so an exception still returns a non-null reference whose
            // get() yields null.
            softReference = new SoftReference(bitmap);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            // Only outWidth and outHeight from this pass are used below; the bitmap it returns is
            // discarded.
            BitmapFactory.decodeFile(filePath, opts);
            
            // 真实的宽高
            int imageWidth = opts.outWidth;
            int imageHeight = opts.outHeight;
            
            opts.inJustDecodeBounds = false;
            // Decode bitmap with inSampleSize set
            if (reqWidth > reqHeight) {
                // 缩放比,按较长的目标边计算
                if (imageWidth > reqWidth) {
                    opts.inSampleSize = imageWidth / reqWidth;
                }
                bitmap = BitmapFactory.decodeFile(filePath, opts);
                
                // 裁剪
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int retX, retY, nw, nh = 0;
                // 宽偏大,按照高度居中裁剪
                if (bitmapWidth * reqHeight / reqWidth > bitmapHeight) {
                    nh = bitmapHeight;
                    nw = nh * reqWidth / reqHeight;
                    retX = (bitmapWidth - nw) / 2;
                    retY = 0;
                } else// 高偏大，按照宽度居中裁剪
                {
                    // Example: an 800x800 bitmap for a 400x300 request gives 600, which is not
                    // greater than 800, so nw=800, nh=600 and retY=100.
                    nw = bitmapWidth;
                    nh = nw * reqHeight / reqWidth;
                    retX = 0;
                    retY = (bitmapHeight - nh) / 2;
                }
                // Both offsets stay inside the bitmap, because one side is taken whole and the
                // other is cut to a centered length no larger than the real one.
                bitmap = Bitmap.createBitmap(bitmap, retX, retY, nw, nh);
            } else {
                // 缩放比,按较长的目标边计算
                if (imageHeight > reqHeight) {
                    opts.inSampleSize = imageHeight / reqHeight;
                }
                bitmap = BitmapFactory.decodeFile(filePath, opts);
                
                // 裁剪
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int retX, retY, nw, nh = 0;
                // 高偏大，按照宽度居中裁剪
                if (bitmapHeight * reqWidth / reqHeight > bitmapWidth) {
                    nw = bitmapWidth;
                    nh = nw * reqHeight / reqWidth;
                    retX = 0;
                    retY = (bitmapHeight - nh) / 2;
                } else// 宽偏大,按照高度居中裁剪
                {
                    nh = bitmapHeight;
                    nw = nh * reqWidth / reqHeight;
                    retX = (bitmapWidth - nw) / 2;
                    retY = 0;
                }
                bitmap = Bitmap.createBitmap(bitmap, retX, retY, nw, nh);
            }
            
            // The output is transparent ARGB_8888 at the crop's size. The mask is drawn first and
            // only then is SRC_IN set, so the bitmap pixels survive only where the rounded rect is
            // opaque; the corners stay transparent.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            // The integer division happens before the float conversion, so an odd width of 301
            // gives a radius of 150.0.
            final float roundPx = bitmap.getWidth() / 2;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // Only this color's alpha matters: SRC_IN takes the color from the bitmap drawn
            // afterwards, so the grey never shows.
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            bitmap = null;
            // The returned reference wraps only the masked output, not the intermediate crop.
            softReference = new SoftReference(output);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return softReference;
    }
    
    /**
     * 对图片进行压缩，避免显示时oom
     * 
     * @param dstPath  保存的位置
     * @param imageUri 图片的uri
     */
    public static void saveCompressedImage(Context context, String dstPath, Uri imageUri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call fills outWidth and outHeight and returns no
            // bitmap.
            Bitmap bmp = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageUri), null, opts);
            // Calculate inSampleSize
            opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, 480, 800);
            
            // This overload closes the stream it is given.
            int degree = readRotationDegrees(context.getContentResolver().openInputStream(imageUri));
            Matrix m = new Matrix();
            m.postRotate(degree);
            
            // Decode bitmap with inSampleSize set
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageUri), null, opts);
            // Redraws through the rotation matrix with filtering; an angle of 0 leaves the
            // orientation as it is.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            // Creates dstPath or truncates an existing file.
            FileOutputStream out = new FileOutputStream(dstPath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * 按EXIF中的旋转角度旋转图片，缩小后覆盖原文件
     */
    public static void rotateImageInPlace(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置图片缩小的倍数
        opts.inSampleSize = 4;
        try {
            // 获取图片旋转的角度
            int degree = readRotationDegrees(path);
            Matrix m = new Matrix();
            m.postRotate(degree);
            // 获取源图片
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            FileOutputStream out = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 复制文件到目标路径
     */
    public static void copyFile(String srcPath, String desDirPath) {
        File desFile = new File(desDirPath);
        try {
            FileInputStream in = new FileInputStream(srcPath);
            FileOutputStream out = new FileOutputStream(desFile);
            // 以字节（Byte）的形式读取
            byte[] buffer = new byte[1024];
            int length = -1;
            // read returns -1 only at end of stream, and only the bytes actually read are written.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 将文件以当前时间命名复制到目标目录，并通知媒体库扫描
     */
    public static void saveToDirectory(String srcPath, String desDirPath, Context ct) {
        try {
            File desDir = new File(desDirPath);
            if (!desDir.exists()) {
                desDir.mkdirs();
            }
            String desFileName = System.currentTimeMillis() + ".jpg";
            File desFile = new File(desDirPath + "/" + desFileName);
            // Copies started within the same millisecond get the same name, and the later one
            // overwrites the earlier.
            if (!desFile.exists()) {
                desFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(desFile);
            FileInputStream in = new FileInputStream(srcPath);
            // 以字节（Byte）的形式读取
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
            in.close();
            out.close();
            Toast.makeText(ct, "图片已保存至" + desDirPath + "目录", Toast.LENGTH_SHORT).show();
            
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(desFile);
            intent.setData(uri);
            // Sent only after the streams are closed, so the scanner sees the complete file.
            ct.sendBroadcast(intent);
        } catch (IOException e) {
            Toast.makeText(ct, "图片保存失败！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    /**
     * 根据文件大小选择缩小倍数解码图片
     */
    public static SoftReference decodeScaledBySize(final String path) {
        Bitmap bmp = null;
        SoftReference softReference = null;
        try {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            File fileByPath = new File(path);
            // A missing file still reaches decodeFile, which yields null, so the returned
            // reference holds null.
            if (!(fileByPath.exists() && (fileByPath.length() >= 254800))) {
                opts.inSampleSize = 1;
            } else {
                if (fileByPath.length() >= 254800 && fileByPath.length() < 409600)
                    opts.inSampleSize = 2;
                else if (fileByPath.length() >= 409600 && fileByPath.length() < 614400)
                    opts.inSampleSize = 2;
                else if (fileByPath.length() >= 614400 && fileByPath.length() < 819200)
                    opts.inSampleSize = 2;
                else if (fileByPath.length() >= 819200 && fileByPath.length() < 1024000)
                    opts.inSampleSize = 2;
                else if (fileByPath.length() >= 1024000 && fileByPath.length() < 2048000)
                    opts.inSampleSize = 3;
                else if (fileByPath.length() > 2048000 && fileByPath.length() < 4096000)
                    opts.inSampleSize = 3;
                else if (fileByPath.length() >= 4096000 && fileByPath.length() < 6144000)
                    opts.inSampleSize = 4;
                else if (fileByPath.length() >= 6144000 && fileByPath.length() < 8192000)
                    opts.inSampleSize = 4;
                else if (fileByPath.length() >= 8192000 && fileByPath.length() < 10240000)
                    opts.inSampleSize = 5;
                else
                    opts.inSampleSize = 6;
            }
            bmp = BitmapFactory.decodeFile(path, opts);
            // If an exception is thrown before this line, the method returns null rather than a
            // reference.
            softReference = new SoftReference(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return softReference;
    }
    
    /**
     * Uses the same sampling and centered crop as decodeRoundedBitmap, without the rounded mask.
     * The result has the requested aspect ratio, but its size comes only from sampling and
     * cropping.
     */
    public static SoftReference decodeCenterCropped(String filePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        SoftReference softReference = null;
        try {
            softReference = new SoftReference(bitmap);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            BitmapFactory.decodeFile(filePath, opts);
            
            // 真实的宽高
            int imageWidth = opts.outWidth;
            int imageHeight = opts.outHeight;
            
            opts.inJustDecodeBounds = false;
            // Decode bitmap with inSampleSize set
            if (reqWidth > reqHeight) {
                // 缩放比,按较长的目标边计算
                if (imageWidth > reqWidth) {
                    opts.inSampleSize = imageWidth / reqWidth;
                }
                bitmap = BitmapFactory.decodeFile(filePath, opts);
                
                // 裁剪
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int retX, retY, nw, nh = 0;
                // 宽偏大,按照高度居中裁剪
                if (bitmapWidth * reqHeight / reqWidth > bitmapHeight) {
                    nh = bitmapHeight;
                    nw = nh * reqWidth / reqHeight;
                    retX = (bitmapWidth - nw) / 2;
                    retY = 0;
                    
                } else// 高偏大，按照宽度居中裁剪
                {
                    nw = bitmapWidth;
                    nh = nw * reqHeight / reqWidth;
                    retX = 0;
                    retY = (bitmapHeight - nh) / 2;
                    
                }
                bitmap = Bitmap.createBitmap(bitmap, retX, retY, nw, nh);
            } else {
                // 缩放比,按较长的目标边计算
                if (imageHeight > reqHeight) {
                    opts.inSampleSize = imageHeight / reqHeight;
                }
                bitmap = BitmapFactory.decodeFile(filePath, opts);
                
                // 裁剪
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int retX, retY, nw, nh = 0;
                // 高偏大，按照宽度居中裁剪
                if (bitmapHeight * reqWidth / reqHeight > bitmapWidth) {
                    nw = bitmapWidth;
                    nh = nw * reqHeight / reqWidth;
                    retX = 0;
                    retY = (bitmapHeight - nh) / 2;
                    
                } else// 宽偏大,按照高度居中裁剪
                {
                    nh = bitmapHeight;
                    nw = nh * reqWidth / reqHeight;
                    retX = (bitmapWidth - nw) / 2;
                    retY = 0;
                }
                bitmap = Bitmap.createBitmap(bitmap, retX, retY, nw, nh);
            }
            
            softReference = new SoftReference(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return softReference;
    }

    /**
     * Follows the same steps as saveCompressedImage but reads from a file path, writes JPEG
     * quality 60 and closes the output stream.
     */
    public static void compressAndRotate(String dstPath, String srcPath) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(srcPath, opts);
            // Calculate inSampleSize
            opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, 480, 800);
            
            int degree = readRotationDegrees(srcPath);
            Matrix m = new Matrix();
            m.postRotate(degree);
            
            // Decode bitmap with inSampleSize set
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(srcPath, opts);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            FileOutputStream out = new FileOutputStream(dstPath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * 确定图片的旋转角度
     */
    private static int readRotationDegrees(String filepath) throws IOException {
        ExifInterface srcExif = new ExifInterface(filepath);
        int exOrientation = srcExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degree = 0;
        
        if (exOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degree = 90;
        } else if (exOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degree = 180;
        } else if (exOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degree = 270;
        }
        return degree;
    }
    
    /**
     * 从输入流确定图片的旋转角度，读取后关闭流
     */
    private static int readRotationDegrees(InputStream in) throws IOException {
        try {
            ExifInterface srcExif = new ExifInterface(in);
            int exOrientation = srcExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (exOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (exOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (exOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
            return 0;
        } finally {
            in.close();
        }
    }
    
    /**
     * Differs from decodeCenterCropped in two ways. This first pass reads bounds only, and the
     * sample size is one more than the integer ratio. Example: width 2000 with reqWidth 600 gives
     * 2000/600=3, then 4, which exceeds the exact ratio of 3.33.
     */
    public static SoftReference decodeCenterCroppedPadded(String filePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        SoftReference softReference = null;
        try {
            softReference = new SoftReference(bitmap);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Unlike the other crop decoders, this pass allocates no pixels and only fills
            // outWidth and outHeight.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            
            // 真实的宽高
            int imageWidth = opts.outWidth;
            int imageHeight = opts.outHeight;
            
            opts.inJustDecodeBounds = false;
            // Decode bitmap with inSampleSize set
            if (reqWidth > reqHeight) {
                // 缩放比,按较长的目标边计算
                if (imageWidth > reqWidth) {
                    opts.inSampleSize = imageWidth / reqWidth;
                    opts.inSampleSize = opts.inSampleSize + 1;
                }
                
                bitmap = BitmapFactory.decodeFile(filePath, opts);
                
                // 裁剪
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int retX, retY, nw, nh = 0;
                // 宽偏大,按照高度居中裁剪
                if (bitmapWidth * reqHeight / reqWidth > bitmapHeight) {
                    nh = bitmapHeight;
                    nw = nh * reqWidth / reqHeight;
                    retX = (bitmapWidth - nw) / 2;
                    retY = 0;
                    
                } else// 高偏大，按照宽度居中裁剪
                {
                    nw = bitmapWidth;
                    nh = nw * reqHeight / reqWidth;
                    retX = 0;
                    retY = (bitmapHeight - nh) / 2;
                    
                }
                bitmap = Bitmap.createBitmap(bitmap, retX, retY, nw, nh);
            } else {
                // 缩放比,按较长的目标边计算
                if (imageHeight > reqHeight) {
                    opts.inSampleSize = imageHeight / reqHeight;
                    opts.inSampleSize = opts.inSampleSize + 1;
                }
                
                bitmap = BitmapFactory.decodeFile(filePath, opts);
                
                // 裁剪
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int retX, retY, nw, nh = 0;
                // 高偏大，按照宽度居中裁剪
                if (bitmapHeight * reqWidth / reqHeight > bitmapWidth) {
                    nw = bitmapWidth;
                    nh = nw * reqHeight / reqWidth;
                    retX = 0;
                    retY = (bitmapHeight - nh) / 2;
                    
                } else// 宽偏大,按照高度居中裁剪
                {
                    nh = bitmapHeight;
                    nw = nh * reqWidth / reqHeight;
                    retX = (bitmapWidth - nw) / 2;
                    retY = 0;
                }
                bitmap = Bitmap.createBitmap(bitmap, retX, retY, nw, nh);
            }
            
            softReference = new SoftReference(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return softReference;
    }
    
    /**
     * Follows the same steps as compressAndRotate but writes JPEG quality 80.
     */
    public static void compressRotatedCopy(String dstPath, String srcPath) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(srcPath, opts);
            // Calculate inSampleSize
            opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, 480, 800);
            
            int degree = readRotationDegrees(srcPath);
            Matrix m = new Matrix();
            m.postRotate(degree);
            
            // Decode bitmap with inSampleSize set
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(srcPath, opts);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            FileOutputStream fos = new FileOutputStream(dstPath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
