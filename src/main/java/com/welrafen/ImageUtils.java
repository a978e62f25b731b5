/*
 * Static helpers for an Android app: they decode and shape bitmaps, resolve content URIs to file
 * paths, post registration requests to the app server, convert and send messaging-SDK payloads,
 * measure per-app traffic, and format money, dates, addresses and mixed Chinese and Latin text.
 * The bitmap decoders share one pipeline: a bounds-only decode, calcSampleSize for a subsampled
 * decode, then optionally calcScaledSize to cover the target and computeCropRect to center-crop
 * it. compressImage and decodeRotatedBitmap also consult readExifRotation. The form posts send the
 * same six user fields, through addUserParams or through the hand-built multipart body of
 * postRegistration. sendWxMessage signs its intent through buildChecksumBytes and md5Hex, and
 * getTrafficSnapshot keeps its previous byte counters in the preferences file from getUmengPrefs,
 * so each call reports the change since the last one.
 */
package com.welrafen;

import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a.bL;
import b.a.ce;

import com.baidu.android.pushservice.CommandService;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushService;
import com.welrafen.data.AppDao;
import com.welrafen.data.StoragePaths;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.data2.Record;
import com.welrafen.model2.MediaInfo;
import com.tencent.mm.sdk.b.i;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every helper is static; an instance carries only the view fields declared at the end of the
 * class.
 */
public class ImageUtils
{

    /**
     * The adapter argument is not stored, so a new instance starts with all view fields null.
     */
    private ImageUtils(MobileContactAdapter mobilecontactadapter)
    {
    }

    /**
     * The byte argument is ignored; it only gives this package-visible constructor a signature
     * distinct from the private one it delegates to.
     */
    ImageUtils(MobileContactAdapter mobilecontactadapter, byte byte0)
    {
        this(mobilecontactadapter);
    }

    /**
     * Returns flags with the given bit set or cleared and the other bits as they were. Bits 8 and
     * above fall outside the byte, so the cast discards them and flags comes back unchanged;
     * setting bit 7 yields a negative byte.
     */
    public static byte setBitFlag(byte flags, int bit, boolean set)
    {
        // Clearing XORs the mask with all ones, which is its bitwise complement. Example: flags
        // 0b0101, bit 1, set true gives 0b0111 = 7; flags 0b0101, bit 2, set false gives 0b0001 =
        // 1.
        return (byte)(set ? 1 << bit | flags : (1 << bit ^ 0xffffffff) & flags);
    }

    /**
     * Returns the pixel width the text would take when drawn anti-aliased at textSize given in
     * scaled pixels (sp). Returns 0 if anything throws, for instance on a null context or null
     * text.
     */
    public static int measureTextWidth(Context context, String text, float textSize)
    {
        int width;
        try
        {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Converts sp to pixels with the display's scaledDensity and rounds half up before the
            // cast. Example: scaledDensity 1.5 and textSize 15 give 22.5 + 0.5 = 23 px.
            paint.setTextSize((int)((context.getResources().getDisplayMetrics().scaledDensity * textSize) + 0.5));
            // measureText returns a float, and the cast truncates the fraction, so 57.9 becomes
            // 57.
            width = (int)paint.measureText(text);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return 0;
        }
        return width;
    }

    /**
     * Reads an int extra. Returns -1 when the bundle is null, the key is absent or the read
     * throws, so a stored -1 cannot be told apart from these cases.
     */
    public static int getIntFromBundle(Bundle bundle, String key)
    {
        int value = -1;
        if(bundle != null)
            try
            {
                value = bundle.getInt(key, -1);
            }
            catch(Exception exception)
            {
                // The exception is logged through the SDK logger and not rethrown, so the caller
                // sees only the -1 default.
                com.tencent.mm.sdk.b.a_2.a("MicroMsg.IntentUtil", "getIntExtra exception:%s", exception.getMessage());
            }
        return value;
    }

    /**
     * Downloads baseUrl + path into dir + path, creating the parent directories first, and returns
     * 1 on success or 0 if any step throws. path must contain a slash, because the directory part
     * is everything before its last one; without a slash, substring(0, -1) throws and the result
     * is 0.
     */
    public static int downloadFile(String baseUrl, String path, String dir)
    {
        int result;
        try
        {
            // The request URL is the plain concatenation of both arguments, so baseUrl must supply
            // any separator the server needs.
            HttpURLConnection httpurlconnection = (HttpURLConnection)(new URL((new StringBuilder(String.valueOf(baseUrl))).append(path).toString())).openConnection();
            httpurlconnection.setDoInput(true);
            httpurlconnection.connect();
            // Creates the directory part of path under dir. Example: dir /sd/app and path
            // /img/a.png create /sd/app/img, and the download is then written to
            // /sd/app/img/a.png.
            File file = new File((new StringBuilder(String.valueOf(dir))).append(path.substring(0, path.lastIndexOf("/"))).toString());
            if(!file.exists())
                file.mkdirs();
            file = new File((new StringBuilder(String.valueOf(dir))).append(path).toString());
            // An existing file is truncated and rewritten by the FileOutputStream below, not
            // appended to.
            if(!file.exists())
                file.createNewFile();
            InputStream inputstream = httpurlconnection.getInputStream();
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            // Copies the response in 1 KB chunks until read returns -1 at end of stream, flushing
            // after every chunk.
            do
            {
                int count = inputstream.read(buffer, 0, 1024);
                if(count == -1)
                    break;
                fileoutputstream.write(buffer, 0, count);
                fileoutputstream.flush();
            } while(true);
            fileoutputstream.flush();
            fileoutputstream.close();
            inputstream.close();
            // Only reaching this line yields 1; any exception above, whether from the connection,
            // the file system or the copy, yields 0.
            result = 1;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Parses a decimal long and returns -1 on any failure, such as null, empty or non-numeric
     * input. The input "-1" gives the same result, so callers cannot tell the two apart.
     */
    public static long parseLongSafe(String text)
    {
        long value;
        try
        {
            value = Long.parseLong(text);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return -1;
        }
        return value;
    }

    /**
     * Decodes the image at path near width x height, scales it to cover that box, center-crops it
     * to exactly that aspect and masks it with a rounded rectangle whose corner radius is half the
     * cropped width; a square target therefore gives a circle. Returns null if any step throws,
     * which includes an unreadable file, because decodeFile then returns null and the next call on
     * it throws.
     */
    public static Bitmap decodeRoundBitmap(String path, int width, int height)
    {
        Bitmap rounded = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, so the sample size can be chosen
            // before any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            // Example: a 4000x3000 file for a 200x200 target gets sample size min(20, 15) = 15,
            // which the decoder may round. BitmapFactory treats any value below 1 as 1.
            options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight, width, height);
            Bitmap bitmap1 = BitmapFactory.decodeFile(path, options);
            // Example: an 800x600 decode for a 200x200 target has width ratio 4 and height ratio
            // 3, so it is scaled to 266x200 and covers the box on both axes.
            int scaledSize[] = calcScaledSize(bitmap1.getWidth(), bitmap1.getHeight(), width, height);
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1, scaledSize[0], scaledSize[1], true);
            // For 266x200 and a 200x200 target the crop is x 33, y 0, width 200, height 200, which
            // keeps the horizontal middle.
            int cropRect[] = computeCropRect(bitmap.getWidth(), bitmap.getHeight(), width, height);
            bitmap = Bitmap.createBitmap(bitmap, cropRect[0], cropRect[1], cropRect[2], cropRect[3]);
            rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rounded);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectf = new RectF(rect);
            // The integer division happens before widening to float, so an odd width of 201 gives
            // a radius of 100.0.
            float radius = bitmap.getWidth() / 2;
            paint.setAntiAlias(true);
            // Clears the new ARGB canvas to fully transparent so that everything outside the
            // rounded shape stays see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // The opaque fill only defines the mask; its color does not show in the result because
            // the next draw replaces it.
            canvas.drawRoundRect(rectf, radius, radius, paint);
            // SRC_IN keeps source pixels only where the destination already has alpha, so the
            // photo appears only inside the rounded rectangle drawn just before.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            // Recycles the cropped intermediate once its pixels have been drawn into rounded.
            bitmap.recycle();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return rounded;
    }

    /**
     * Flattens a WXMediaMessage into a Bundle under fixed _wxobject_ keys. bundleToWxMessage reads
     * the same keys back, so the two methods must change together.
     */
    public static Bundle wxMessageToBundle(WXMediaMessage wxmediamessage)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("_wxobject_sdkVer", wxmediamessage.sdkVer);
        bundle.putString("_wxobject_title", wxmediamessage.title);
        bundle.putString("_wxobject_description", wxmediamessage.description);
        bundle.putByteArray("_wxobject_thumbdata", wxmediamessage.thumbData);
        if(wxmediamessage.mediaObject != null)
        {
            // The media object's class name is stored with its package rewritten from the modelmsg
            // form to the openapi form, and bundleToWxMessage rewrites it back before loading the
            // class. A blank name is logged and stored as it is.
            String identifier = wxmediamessage.mediaObject.getClass().getName();
            if(identifier != null && identifier.length() != 0)
            {
                identifier = identifier.replace("com.tencent.mm.sdk.modelmsg", "com.tencent.mm.sdk.openapi");
            } else
            {
                com.tencent.mm.sdk.b.a_2.a("MicroMsg.SDK.WXMediaMessage", "pathNewToOld fail, newPath is null");
            }
            bundle.putString("_wxobject_identifier_", identifier);
            // The media object adds its own fields to the same bundle, so its keys share one
            // namespace with the keys written here.
            wxmediamessage.mediaObject.serialize(bundle);
        }
        bundle.putString("_wxobject_mediatagname", wxmediamessage.mediaTagName);
        bundle.putString("_wxobject_message_action", wxmediamessage.messageAction);
        bundle.putString("_wxobject_message_ext", wxmediamessage.messageExt);
        return bundle;
    }

    /**
     * Returns this app's received and sent byte deltas since the previous call, read through
     * reflection on android.net.TrafficStats. Each read with both totals positive overwrites the
     * stored totals. The first call after the stored values are empty returns null, as does any
     * call where a total or a delta is not positive. On success the received delta goes to b and
     * the sent delta to a.
     */
    public static bL getTrafficSnapshot(Context context)
    {
        bL bl;
        try
        {
            bl = new bL();
            // Reflection lets this run even where TrafficStats or its per-uid methods are missing;
            // the exception that results is caught below, logged, and turned into a null result.
            Class<?> class1 = Class.forName("android.net.TrafficStats");
            Method method = class1.getMethod("getUidRxBytes", new Class[] {
                Integer.TYPE
            });
            Method method1 = class1.getMethod("getUidTxBytes", new Class[] {
                Integer.TYPE
            });
            int i = context.getApplicationInfo().uid;
            long al[];
            // A uid of -1 leaves al null, and the index access just below then throws, so that
            // case also ends in the catch and returns null.
            if(i == -1)
                al = null;
            else
                al = (new long[] {
                    ((Long)method.invoke(null, new Object[] {
                        Integer.valueOf(i)
                    })).longValue(), ((Long)method1.invoke(null, new Object[] {
                        Integer.valueOf(i)
                    })).longValue()
                });
            // Index 0 holds received bytes and index 1 holds sent bytes, matching the order of the
            // two invoke calls.
            if(al[0] > 0L && al[1] > 0L)
            {
                SharedPreferences sharedpreferences = getUmengPrefs(context);
                long l = sharedpreferences.getLong("uptr", -1L);
                long l1 = sharedpreferences.getLong("dntr", -1L);
                // Stores the current totals before computing the delta: uptr gets the sent bytes
                // and dntr the received bytes, and commit writes them synchronously.
                sharedpreferences.edit().putLong("uptr", al[1]).putLong("dntr", al[0]).commit();
                if(l > 0L && l1 > 0L)
                {
                    // Example: stored dntr 1000 and uptr 400, with current totals of 1500 received
                    // and 600 sent, give deltas of 500 and 200. If a counter is now below its
                    // stored value, its delta is not positive and null is returned.
                    al[0] -= l1;
                    al[1] -= l;
                    if(al[0] > 0L && al[1] > 0L)
                    {
                        // The casts keep only the low 32 bits of each delta.
                        bl.b((int)al[0]);
                        bl.a((int)al[1]);
                    } else
                    {
                        return null;
                    }
                } else
                {
                    return null;
                }
            } else
            {
                return null;
            }
        }
        catch(Exception exception)
        {
            ce.c("MobclickAgent", "sdk less than 2.2 has get no traffic");
            return null;
        }
        return bl;
    }

    /**
     * Rebuilds a WXMediaMessage from the keys written by wxMessageToBundle; a null bundle throws.
     * The media object is created by reflection from the stored class name, after its package is
     * rewritten from the openapi form to the modelmsg form, and it then fills itself from the
     * bundle. If the name is missing or the class cannot be loaded or created, mediaObject stays
     * null and the error is logged.
     */
    public static WXMediaMessage bundleToWxMessage(Bundle bundle)
    {
        WXMediaMessage wxmediamessage = new WXMediaMessage();
        wxmediamessage.sdkVer = bundle.getInt("_wxobject_sdkVer");
        wxmediamessage.title = bundle.getString("_wxobject_title");
        wxmediamessage.description = bundle.getString("_wxobject_description");
        wxmediamessage.thumbData = bundle.getByteArray("_wxobject_thumbdata");
        wxmediamessage.mediaTagName = bundle.getString("_wxobject_mediatagname");
        wxmediamessage.messageAction = bundle.getString("_wxobject_message_action");
        wxmediamessage.messageExt = bundle.getString("_wxobject_message_ext");
        String identifier = bundle.getString("_wxobject_identifier_");
        if(identifier != null && identifier.length() != 0)
        {
            identifier = identifier.replace("com.tencent.mm.sdk.openapi", "com.tencent.mm.sdk.modelmsg");
        } else
        {
            com.tencent.mm.sdk.b.a_2.a("MicroMsg.SDK.WXMediaMessage", "pathOldToNew fail, oldPath is null");
        }
        if(identifier != null && identifier.length() > 0)
            try
            {
                // newInstance needs a public no-argument constructor on the named class, and the
                // cast fails for a class that is not a WXMediaMessage.IMediaObject; both failures
                // land in the catch.
                wxmediamessage.mediaObject = (WXMediaMessage.IMediaObject)Class.forName(identifier).newInstance();
                wxmediamessage.mediaObject.unserialize(bundle);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                com.tencent.mm.sdk.b.a_2.a("MicroMsg.SDK.WXMediaMessage", (new StringBuilder("get media object from bundle failed: unknown ident ")).append(identifier).append(", ex = ").append(exception.getMessage()).toString());
            }
        return wxmediamessage;
    }

    /**
     * Multiplies in long arithmetic, so an overflow wraps without error; a null value throws
     * NullPointerException on unboxing.
     */
    public static Long multiplyLong(Long value, int factor)
    {
        return Long.valueOf(value.longValue() * (long)factor);
    }

    /**
     * Converts a string by type code: 1 gives Integer, 2 Long, 3 the string itself, 4 Boolean, 5
     * Float and 6 Double. Returns null for any other code, which is logged, and for a value the
     * chosen parser rejects.
     */
    public static Object parseValueByType(int type, String value)
    {
        try
        {
            switch(type)
            {
            case 1:
                return Integer.valueOf(value);

            case 2:
                return Long.valueOf(value);

            case 3:
                return value;

            case 4:
                // Boolean.valueOf does not throw: only "true" in any letter case gives true, and
                // everything else, null included, gives false.
                return Boolean.valueOf(value);

            case 5:
                return Float.valueOf(value);

            case 6:
                return Double.valueOf(value);

            default:
                com.tencent.mm.sdk.b.a_2.a("MicroMsg.SDK.PluginProvider.Resolver", "unknown type");
                break;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the _data column of the intent's data URI and returns the value from the first row.
     * Returns an empty string when there is no row or no such column, or when the query fails.
     */
    public static String getPathFromIntent(Context context, Intent intent)
    {
        Uri uri = intent.getData();
        String projection[] = new String[1];
        projection[0] = "_data";
        Cursor cursor = null;
        try
        {
            // If the resolver returns a null cursor, moveToFirst throws, and the catch turns that
            // into an empty string as well.
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            String path;
            if(cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            else
                path = "";
            return path;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return "";
        }
        finally
        {
            // Closes the cursor on every path, including the early returns in the try block.
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Maps a URI from a picker or provider to a file system path and returns an empty string for
     * cases it does not handle. On API 19 and later, document URIs are split by provider
     * authority. Other content URIs go straight to getDataColumn, and file URIs return their path.
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromUri(Context context, Uri uri)
    {
        Uri contentUri = null;
        // The SDK check comes first, so DocumentsContract, which exists only from API 19, is not
        // called on older versions.
        if(Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri))
        {
            if("com.android.externalstorage.documents".equals(uri.getAuthority()))
            {
                // Document ids have the form volume:relative/path. Example: primary:DCIM/a.jpg
                // becomes the external storage directory + /DCIM/a.jpg; any other volume falls
                // through to the empty result at the end.
                String split[] = DocumentsContract.getDocumentId(uri).split(":");
                if("primary".equalsIgnoreCase(split[0]))
                    return (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/").append(split[1]).toString();
            } else
            {
                // Download document ids are parsed as a long and appended to the public downloads
                // URI. A non-numeric id throws NumberFormatException out of this method, since
                // nothing here catches it.
                if("com.android.providers.downloads.documents".equals(uri.getAuthority()))
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
                if("com.android.providers.media.documents".equals(uri.getAuthority()))
                {
                    // Media ids look like image:42: the type chooses the MediaStore table, and the
                    // number becomes the _id selection argument. A type other than image, video or
                    // audio passes a null contentUri to getDataColumn.
                    String split[] = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if("image".equals(type))
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    else
                    if("video".equals(type))
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    else
                    if("audio".equals(type))
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    return getDataColumn(context, contentUri, "_id=?", new String[] {
                        split[1]
                    });
                }
            }
        } else
        {
            // Reached for URIs that are not document URIs, and for every URI before API 19.
            if("content".equalsIgnoreCase(uri.getScheme()))
            {
                if("com.google.android.apps.photos.content".equals(uri.getAuthority()))
                    uri.getLastPathSegment();
                return getDataColumn(context, uri, null, null);
            }
            // A file URI already carries the path, so no query is needed.
            if("file".equalsIgnoreCase(uri.getScheme()))
                return uri.getPath();
        }
        return "";
    }

    /**
     * Queries one _data value with the optional selection and arguments. Returns the value from
     * the first row, or an empty string when there are no rows or on any exception, and closes the
     * cursor in finally on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String selectionArgs[])
    {
        String projection[] = new String[1];
        projection[0] = "_data";
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if(!cursor.moveToFirst())
                return "";
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return "";
        }
        finally
        {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * POSTs a hand-built multipart/form-data body to the registration endpoint and returns the
     * response body. params[0] is the activity id. ticket, when not null, adds four admission
     * fields, and fields supplies the signup values, with picture fields streamed as files after
     * all text parts. Network and file errors propagate as IOException; an empty params array or a
     * field whose type string is null throws at run time.
     */
    public static String postRegistration(SessionInfo sessioninfo, ArrayList fields, TicketInfo ticket, String... params)
        throws IOException
    {
        // The endpoint is assembled from literal segments; checkRegistrationValid and
        // cancelRegistration build sibling endpoints with the same prefix and a different last
        // segment.
        String url = (new StringBuilder("https://")).append("www.app-server.example").append("/").append("index.php").append("/").append("app").append("/").append("fhappuser2_1").append("/").append("user_reg_activity_new").toString();
        HttpURLConnection httpurlconnection = (HttpURLConnection)(new URL(url)).openConnection();
        httpurlconnection.setDoInput(true);
        httpurlconnection.setDoOutput(true);
        httpurlconnection.setUseCaches(false);
        httpurlconnection.setRequestMethod("POST");
        httpurlconnection.setRequestProperty("Connection", "Keep-Alive");
        httpurlconnection.setRequestProperty("Charset", "UTF-8");
        // Every part starts with two dashes, this boundary and CRLF, and the body ends with the
        // same marker followed by two more dashes. The Content-Type header must name the same
        // boundary.
        String boundary = "*****";
        httpurlconnection.setRequestProperty("Content-Type", (new StringBuilder("multipart/form-data;boundary=")).append("*****").toString());
        DataOutputStream dataoutputstream = new DataOutputStream(httpurlconnection.getOutputStream());
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("region_code\"").append("\r\n").append("\r\n").toString());
        // Field names are paired with SessionInfo getters exactly as in addUserParams; for
        // example, region_code carries getSessionId and account carries getToken. Keep both places
        // in step so that all three endpoints receive the same values.
        stringbuilder.append(sessioninfo.getSessionId());
        stringbuilder.append("\r\n");
        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("account\"").append("\r\n").append("\r\n").toString());
        stringbuilder.append(sessioninfo.getToken());
        stringbuilder.append("\r\n");
        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("encrypt_pwd\"").append("\r\n").append("\r\n").toString());
        stringbuilder.append(sessioninfo.getDeviceId());
        stringbuilder.append("\r\n");
        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("session_id\"").append("\r\n").append("\r\n").toString());
        stringbuilder.append(sessioninfo.getClientVersion());
        stringbuilder.append("\r\n");
        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("android_token\"").append("\r\n").append("\r\n").toString());
        stringbuilder.append(sessioninfo.getAppKey());
        stringbuilder.append("\r\n");
        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("app_flag\"").append("\r\n").append("\r\n").toString());
        stringbuilder.append(sessioninfo.getTimestamp());
        stringbuilder.append("\r\n");
        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("activity_id\"").append("\r\n").append("\r\n").toString());
        // Throws ArrayIndexOutOfBoundsException when no params are passed.
        stringbuilder.append(params[0]);
        stringbuilder.append("\r\n");
        if(ticket != null)
        {
            stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
            stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("admission[admission_id]\"").append("\r\n").append("\r\n").toString());
            stringbuilder.append(ticket.getAdmissionId());
            stringbuilder.append("\r\n");
            stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
            stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("admission[admission_price]\"").append("\r\n").append("\r\n").toString());
            stringbuilder.append(ticket.getAdmissionPrice());
            stringbuilder.append("\r\n");
            stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
            stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("admission[user_name] \"").append("\r\n").append("\r\n").toString());
            stringbuilder.append(ticket.getUserName());
            stringbuilder.append("\r\n");
            stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
            stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append("admission[user_mobile]\"").append("\r\n").append("\r\n").toString());
            stringbuilder.append(ticket.getUserMobile());
            stringbuilder.append("\r\n");
        }
        // Each MediaInfo describes one form field. getTitle is the id used inside signup[...], and
        // getThumbnail, getAuthor and getTags decide how its value is sent, as the branches below
        // show.
        if(fields != null)
        {
            // Collects pairs of field id and file name for picture fields; these are written as
            // file parts only after the text parts are written.
            ArrayList pictureUploads = new ArrayList();
            int i = 0;
            while(i < fields.size()) 
            {
                String fieldId = ((MediaInfo)fields.get(i)).getTitle();
                String thumbnail = ((MediaInfo)fields.get(i)).getThumbnail();
                String fieldType = ((MediaInfo)fields.get(i)).getAuthor();
                // A non-empty thumbnail takes precedence over the type: the field is sent as text
                // from its first tag, or as an empty value when there is no usable tag.
                if(thumbnail != null && !thumbnail.equals(""))
                {
                    String values[] = ((MediaInfo)fields.get(i)).getTags();
                    if(values != null && values[0] != null && !values[0].equals(""))
                    {
                        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
                        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"signup[")).append(fieldId).append("]\"").append("\r\n").append("\r\n").toString());
                        stringbuilder.append(values[0]);
                        stringbuilder.append("\r\n");
                    } else
                    {
                        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
                        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"signup[")).append(fieldId).append("]\"").append("\r\n").append("\r\n").toString());
                        stringbuilder.append("\r\n");
                    }
                } else
                if(fieldType.equals("2"))
                {
                    // Type 2 is a picture field. A first tag names a local file to upload from
                    // StoragePaths.formDir; otherwise a first image string is sent as a plain text
                    // value; with neither, the field is left out entirely.
                    String values[] = ((MediaInfo)fields.get(i)).getTags();
                    String images[] = ((MediaInfo)fields.get(i)).getImages();
                    if(values != null && values[0] != null && !values[0].equals(""))
                    {
                        HashMap upload = new HashMap();
                        upload.put("id", fieldId);
                        upload.put("picture", values[0]);
                        pictureUploads.add(upload);
                    } else
                    if(images != null && images[0] != null && !images[0].equals(""))
                    {
                        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
                        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"signup[")).append(fieldId).append("]\"").append("\r\n").append("\r\n").toString());
                        stringbuilder.append(images[0]);
                        stringbuilder.append("\r\n");
                    }
                } else
                if(fieldType.equals("4"))
                {
                    // Type 4 sends every tag as its own indexed part. Example: tags {"a", "b"} for
                    // field 7 produce signup[7][0]=a and signup[7][1]=b, while a null tag array
                    // sends one empty signup[7].
                    String values[] = ((MediaInfo)fields.get(i)).getTags();
                    if(values != null)
                    {
                        for(int j = 0; j < values.length; j++)
                        {
                            stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
                            stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"signup[")).append(fieldId).append("][").append(j).append("]\"").append("\r\n").append("\r\n").toString());
                            stringbuilder.append(values[j]);
                            stringbuilder.append("\r\n");
                        }

                    } else
                    {
                        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
                        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"signup[")).append(fieldId).append("]\"").append("\r\n").append("\r\n").toString());
                        stringbuilder.append("\r\n");
                    }
                } else
                {
                    // Any other type sends the first tag as text, or an empty value when the
                    // array, its first entry or that entry's text is missing.
                    String values[] = ((MediaInfo)fields.get(i)).getTags();
                    if(values != null && values[0] != null && !values[0].equals(""))
                    {
                        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
                        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"signup[")).append(fieldId).append("]\"").append("\r\n").append("\r\n").toString());
                        stringbuilder.append(values[0]);
                        stringbuilder.append("\r\n");
                    } else
                    {
                        stringbuilder.append((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
                        stringbuilder.append((new StringBuilder("Content-Disposition: form-data; name=\"signup[")).append(fieldId).append("]\"").append("\r\n").append("\r\n").toString());
                        stringbuilder.append("\r\n");
                    }
                }
                i++;
            }
            // getBytes encodes the text parts with the platform default charset, while the file
            // part headers below go through writeBytes, which keeps only the low byte of each
            // char.
            dataoutputstream.write(stringbuilder.toString().getBytes());
            for(int k = 0; k < pictureUploads.size(); k++)
            {
                HashMap upload = (HashMap)pictureUploads.get(k);
                String fieldId = (String)upload.get("id");
                String picture = (String)upload.get("picture");
                // Picture names are resolved relative to StoragePaths.formDir. A name whose file
                // does not exist is skipped without writing any part, so the server receives
                // nothing for that field.
                File file = new File((new StringBuilder(String.valueOf(StoragePaths.formDir))).append("/").append(picture).toString());
                if(file.exists())
                {
                    dataoutputstream.writeBytes((new StringBuilder(String.valueOf("--"))).append("*****").append("\r\n").toString());
                    // Each file part has a fixed image/jpg type, then a Content-Disposition naming
                    // signup[id] with the bare file name, then a blank line before the raw bytes
                    // and a trailing CRLF.
                    dataoutputstream.writeBytes((new StringBuilder("Content-Type:image/jpg")).append("\r\n").toString());
                    dataoutputstream.writeBytes((new StringBuilder("Content-Disposition: form-data; name=\"signup[")).append(fieldId).append("]\";").append("filename=\"").append(picture).append("\"").append("\r\n").toString());
                    dataoutputstream.writeBytes("\r\n");
                    FileInputStream fileinputstream = new FileInputStream(file);
                    byte buffer[] = new byte[1024];
                    do
                    {
                        int count = fileinputstream.read(buffer);
                        if(count == -1)
                            break;
                        dataoutputstream.write(buffer, 0, count);
                    } while(true);
                    dataoutputstream.writeBytes("\r\n");
                    fileinputstream.close();
                }
            }

        } else
        {
            dataoutputstream.write(stringbuilder.toString().getBytes());
        }
        // The closing boundary is written on both paths, after any file parts.
        dataoutputstream.writeBytes((new StringBuilder(String.valueOf("--"))).append(boundary).append("--").append("\r\n").toString());
        dataoutputstream.flush();
        // getInputStream waits for the server's response. The body is then accumulated one byte at
        // a time, each byte appended as one char.
        InputStream inputstream = httpurlconnection.getInputStream();
        StringBuffer stringbuffer = new StringBuffer();
        do
        {
            int ch = inputstream.read();
            if(ch == -1)
                break;
            stringbuffer.append((char)ch);
        } while(true);
        inputstream.close();
        dataoutputstream.close();
        return stringbuffer.toString();
    }

    /**
     * Sends the six user fields from addUserParams plus activity_id as a UTF-8 form POST. Returns
     * the response body for HTTP 200 and null for any other status; network errors propagate as
     * IOException.
     */
    public static String checkRegistrationValid(SessionInfo sessioninfo, String... params)
        throws IOException
    {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost((new StringBuilder("https://")).append("www.app-server.example").append("/").append("index.php").append("/").append("app").append("/").append("fhappuser2_1").append("/").append("check_user_reg_activity_valid").toString());
        ArrayList arraylist = new ArrayList();
        addUserParams(arraylist, sessioninfo);
        arraylist.add(new BasicNameValuePair("activity_id", params[0]));
        httppost.setEntity(new UrlEncodedFormEntity(arraylist, "UTF-8"));
        HttpResponse httpresponse = httpclient.execute(httppost);
        String response;
        if(httpresponse.getStatusLine().getStatusCode() == 200)
            response = EntityUtils.toString(httpresponse.getEntity());
        else
            response = null;
        return response;
    }

    /**
     * Formats a Unix time given in seconds with the SimpleDateFormat pattern in the device's
     * default time zone. Returns an empty string if the number or the pattern is invalid.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(String seconds, String pattern)
    {
        String result = "";
        try
        {
            // Seconds are widened to milliseconds before the Date is built. Example: "60" becomes
            // 60000 ms, while "1.5" fails Long.parseLong and yields an empty string.
            result = (new SimpleDateFormat(pattern)).format(new Date(Long.parseLong(seconds) * 1000L));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Joins country, province, city and address into one string with no separators. Null parts and
     * the text "null" count as empty, and a province equal to the city is dropped. The first
     * escaped country literal is either dropped or, when province and city are both empty,
     * replaced by the second escaped label.
     */
    public static String joinAddress(String country, String province, String city, String address)
    {
        String countryPart;
        String provincePart;
        if(country == null || country.equals("null"))
            countryPart = "";
        else
            countryPart = country;
        if(province == null || province.equals("null"))
            provincePart = "";
        else
            provincePart = province;
        if(city == null || city.equals("null"))
            city = "";
        if(address == null || address.equals("null"))
            address = "";
        // For the first escaped literal the country name is not kept; it becomes the second label
        // only when there is no province and no city.
        if(countryPart.equals("\u4E2D\u56FD"))
        {
            if(provincePart.equals("") && city.equals(""))
                countryPart = "\u5168\u56FD";
            else
                countryPart = "";
            // Drops the province when it repeats the city, so a name that appears in both is
            // written once. Example: province P and city P give just P.
            if(!provincePart.equals("") && !city.equals("") && provincePart.equals(city))
                provincePart = "";
        } else
        if(!provincePart.equals("") && !city.equals("") && provincePart.equals(city))
            provincePart = "";
        // With no street address the result is the parts joined together; for the escaped literal
        // with no province or city, that is the second label alone.
        if(address.equals(""))
            return (new StringBuilder(String.valueOf(countryPart))).append(provincePart).append(city).toString();
        // The second label appears only when province and city are empty, so in that case the
        // result is just the address; for any other country the country prefix is kept. Example:
        // country X, province P, city C and address A give XPCA.
        if(countryPart.equals("\u5168\u56FD"))
            return (new StringBuilder(String.valueOf(provincePart))).append(city).append(address).toString();
        else
            return (new StringBuilder(String.valueOf(countryPart))).append(provincePart).append(city).append(address).toString();
    }

    /**
     * Returns the MD5 digest of data as 32 lowercase hex characters.
     */
    public static String md5Hex(byte data[])
    {
        char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
            'a', 'b', 'c', 'd', 'e', 'f'
        };
        String result = null;
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(data);
            byte digest[] = messagedigest.digest();
            int length = digest.length;
            // Each digest byte becomes two characters, so the 16-byte MD5 digest yields 32.
            char chars[] = new char[length << 1];
            int pos = 0;
            for(int i = 0; i < length; i++)
            {
                byte b = digest[i];
                // b is sign-extended when widened to int, but the 0xf mask keeps only the needed
                // nibble. Example: byte 0xAB (-85) gives index 0xA and then 0xB, producing "ab".
                chars[pos++] = hexDigits[b >>> 4 & 0xf];
                chars[pos++] = hexDigits[b & 0xf];
            }

            result = new String(chars);
        }
        // failures leave the result null
        catch(Exception exception) { }
        return result;
    }

    /**
     * Decodes the image at path, subsampled toward reqWidth x reqHeight, and wraps it in a
     * SoftReference; returns null if anything throws. When the image is taller than width * 9 /
     * aspectWidth, only that many rows from the top are kept.
     */
    public static SoftReference decodeScaledSoftRef(String path, int reqWidth, int reqHeight, int aspectWidth, int aspectHeight)
    {
        SoftReference softreference;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            // calcSampleSize picks the smaller of the two integer per-axis ratios.
            options.inSampleSize = calcSampleSize(srcWidth, srcHeight, reqWidth, reqHeight);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bitmap1;
            // Example: aspectWidth 16 and a decoded width of 900 give a limit of 900 * 9 / 16 =
            // 506 rows, so an 800-row image is cut to 900x506 from the top, and a shorter image is
            // kept whole. aspectWidth 0 throws ArithmeticException, which ends in a null result.
            if((width * 9) / aspectWidth < height)
                bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width, (width * 9) / aspectWidth);
            else
                bitmap1 = bitmap;
            softreference = new SoftReference(bitmap1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
        return softreference;
    }

    /**
     * Opens MainActivity with a come_from extra of Home and finishes the calling activity.
     */
    public static void startMainActivity(Activity activity)
    {
        Intent intent = new Intent();
        intent.putExtra("come_from", "Home");
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the
        // task, so back navigation does not return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Starts the push service and its command service when they are not already running. context
     * is used for the running check and for PushManager.startWork, while activity supplies the
     * api_key meta-data and starts both services.
     */
    public static void startPushServices(Context context, Context activity)
    {
        // The running check looks only at the first 40 services that isServiceRunning's query
        // reports.
        if(!isServiceRunning(context, "com.baidu.android.pushservice.PushService"))
        {
            PushManager.startWork(context, 0, AppConfig.getMetaDataString(activity, "api_key"));
            activity.startService(new Intent(activity, PushService.class));
        }
        // This check is made separately, so a running push service does not stop a missing command
        // service from being started.
        if(!isServiceRunning(context, "com.baidu.android.pushservice.CommandService"))
            activity.startService(new Intent(activity, CommandService.class));
    }

    /**
     * Handles a JSON login-state reply from the server. States 0, 3 and 4 show login_msg, clear
     * the stored login users and return to MainActivity. States 1 and 2 continue, and state 2 also
     * stores a new session id. Any other state only shows login_msg.
     */
    public static void handleLoginResponse(Context context, String s, AppDao appdao, SessionInfo sessioninfo)
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = new JSONObject(s);
            // getString throws JSONException for a missing key, so a reply without login_state, or
            // one in state 1 or 2 without return_code, goes to the catch and its toast.
            if(jsonobject.getString("login_state").equals("0") || jsonobject.getString("login_state").equals("3") || jsonobject.getString("login_state").equals("4"))
            {
                Toast.makeText(context, jsonobject.getString("login_msg"), Toast.LENGTH_SHORT).show();
                appdao.clearLoginUsers();
                System.out.println("\u5F3A\u5236\u9000\u51FA>>>");
                // context must be an Activity here; any other Context throws ClassCastException,
                // which the JSONException handler does not catch.
                startMainActivity((Activity)context);
                return;
            }
            if(jsonobject.getString("login_state").equals("1") || jsonobject.getString("login_state").equals("2"))
            {
                if(jsonobject.getString("login_state").equals("2"))
                {
                    // State 2 replaces the session token stored for this user with the session_id
                    // from the reply.
                    appdao.updateSessionToken(sessioninfo.getUserId(), jsonobject.getString("session_id"));
                    appdao.getLoginAccount();
                }
                // A return_code other than 0 or 1 shows the escaped failure toast; 0 and 1 pass
                // with no message.
                if(!jsonobject.getString("return_code").equals("1") && !jsonobject.getString("return_code").equals("0"))
                    Toast.makeText(context, "\u63D0\u4EA4\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\uFF01", Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(context, jsonobject.getString("login_msg"), Toast.LENGTH_SHORT).show();
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            // Malformed JSON and missing keys both end here in a short toast, and no exception
            // reaches the caller.
            Toast.makeText(context, "\u8BBF\u95EE\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the six form fields that each user request sends, each filled from the SessionInfo
     * getter shown. postRegistration writes the same pairing into its multipart body by hand.
     */
    private static void addUserParams(List list, SessionInfo sessioninfo)
    {
        list.add(new BasicNameValuePair("region_code", sessioninfo.getSessionId()));
        list.add(new BasicNameValuePair("account", sessioninfo.getToken()));
        list.add(new BasicNameValuePair("encrypt_pwd", sessioninfo.getDeviceId()));
        list.add(new BasicNameValuePair("session_id", sessioninfo.getClientVersion()));
        list.add(new BasicNameValuePair("android_token", sessioninfo.getAppKey()));
        list.add(new BasicNameValuePair("app_flag", sessioninfo.getTimestamp()));
    }

    /**
     * Tests one bit of flags. Example: flags 5 (0b101) gives true for bit 2 and false for bit 1.
     * For bit 8 and above, the sign extension of the byte makes the result match bit 7.
     */
    public static boolean getBitFlag(byte flags, int bit)
    {
        return (1 << bit & flags) != 0;
    }

    /**
     * Starts the activity named by args.a and args.b, passing the extras, a fixed SDK version,
     * this app's package, args.c as content and a checksum. Returns true only when startActivity
     * does not throw. A null context, or an args.a for which i.a returns true, is logged and
     * returns false.
     */
    public static boolean sendWxMessage(Context context, com.tencent.mm.sdk.a.a_2 args)
    {
        if(context == null)
            com.tencent.mm.sdk.b.a_2.a("MicroMsg.SDK.MMessageAct", "send fail, invalid argument");
        else
        if(i.a(args.a))
            com.tencent.mm.sdk.b.a_2.a("MicroMsg.SDK.MMessageAct", (new StringBuilder("send fail, invalid targetPkgName, targetPkgName = ")).append(args.a).toString());
        else
        {
            // When i.a returns true for args.b, the class name defaults to the package name plus
            // .wxapi.WXEntryActivity, and that default is written back into args.
            if(i.a(args.b))
                args.b = (new StringBuilder(String.valueOf(args.a))).append(".wxapi.WXEntryActivity").toString();
            com.tencent.mm.sdk.b.a_2.d("MicroMsg.SDK.MMessageAct", (new StringBuilder("send, targetPkgName = ")).append(args.a).append(", targetClassName = ").append(args.b).toString());
            Intent intent = new Intent();
            intent.setClassName(args.a, args.b);
            if(args.e != null)
                intent.putExtras(args.e);
            String packageName = context.getPackageName();
            // The same version constant is sent here and mixed into the checksum below, so the two
            // must stay identical.
            intent.putExtra("_mmessage_sdkVersion", 0x23010001);
            intent.putExtra("_mmessage_appPackage", packageName);
            intent.putExtra("_mmessage_content", args.c);
            // The checksum is built from exactly the content, version and package placed in the
            // intent above.
            intent.putExtra("_mmessage_checksum", buildChecksumBytes(args.c, 0x23010001, packageName));
            // A d of -1 adds NEW_TASK and MULTIPLE_TASK to the existing flags; any other value
            // replaces all flags with d.
            if(args.d == -1)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            else
                intent.setFlags(args.d);
            try
            {
                // Failures such as having no matching activity are logged and reported as false,
                // not thrown.
                context.startActivity(intent);
            }
            catch(Exception exception)
            {
                com.tencent.mm.sdk.b.a_2.a("MicroMsg.SDK.MMessageAct", "send fail, ex = %s", exception.getMessage());
                return false;
            }
            com.tencent.mm.sdk.b.a_2.d("MicroMsg.SDK.MMessageAct", (new StringBuilder("send mm message, intent=")).append(intent).toString());
            return true;
        }
        return false;
    }

    /**
     * Returns true if a running service's class name equals className. Only the first 40 services
     * returned by getRunningServices are examined, and an empty list returns false.
     */
    public static boolean isServiceRunning(Context context, String className)
    {
        List<ActivityManager.RunningServiceInfo> list = ((ActivityManager)context.getSystemService("activity")).getRunningServices(40);
        if(list.size() <= 0)
            return false;
        for(int i = 0; i < list.size(); i++)
            if(list.get(i).service.getClassName().toString().equals(className))
                return true;

        return false;
    }

    /**
     * Builds the checksum bytes. content (when not null), sdkVersion in decimal, appPackage and a
     * fixed suffix are concatenated; characters 1 through 8 of that string are hashed with md5Hex;
     * and the ASCII bytes of the 32-character hex string are returned.
     */
    public static byte[] buildChecksumBytes(String content, int sdkVersion, String appPackage)
    {
        StringBuffer stringbuffer = new StringBuffer();
        if(content != null)
            stringbuffer.append(content);
        stringbuffer.append(sdkVersion);
        stringbuffer.append(appPackage);
        stringbuffer.append("mMcShCsTr");
        // substring(1, 9) takes the eight characters after the first one; the fixed nine-character
        // suffix makes the string long enough. Example with the nine-digit version sendWxMessage
        // passes: content "abc" contributes "bc" followed by the first six digits of the version.
        // With null content, all eight characters come from the version digits, so appPackage does
        // not affect the result.
        return md5Hex(stringbuffer.toString().substring(1, 9).getBytes()).getBytes();
    }

    /**
     * Scales width x height so that the longer side is at most 480, keeping the aspect ratio with
     * integer truncation; sizes already within 480 are returned unchanged.
     */
    public static int[] fitSize480(int width, int height)
    {
        int size[] = new int[2];
        // Example: 960x540 gives 480x270, 600x800 gives 360x480 through the height branch, and a
        // 600x600 square takes the width branch and gives 480x480.
        if(width > 480 && width >= height)
        {
            size[0] = 480;
            size[1] = (height * 480) / width;
        } else
        if(height > 480)
        {
            size[0] = (width * 480) / height;
            size[1] = 480;
        } else
        {
            size[0] = width;
            size[1] = height;
        }
        return size;
    }

    /**
     * Returns {x, y, width, height} of the largest centered rectangle inside width x height that
     * has the target's aspect ratio; the offsets are halved with integer division.
     */
    public static int[] computeCropRect(int width, int height, int targetWidth, int targetHeight)
    {
        int rect[] = new int[4];
        rect[0] = 0;
        rect[1] = 0;
        rect[2] = width;
        rect[3] = height;
        // When the source is wider than the target aspect, the full height is kept and the width
        // narrowed; otherwise the width is kept and the height cut. Example: 300x100 for a 1:1
        // target has 3 > 1, giving width 100 and x = (300 - 100) / 2 = 100.
        if((float)width / (float)targetWidth > (float)height / (float)targetHeight)
        {
            rect[3] = height;
            rect[2] = (height * targetWidth) / targetHeight;
        } else
        {
            rect[3] = (width * targetHeight) / targetWidth;
            rect[2] = width;
        }
        // Centers the crop: any odd leftover pixel goes to the far edge, because the integer
        // division rounds down.
        rect[1] = (height - rect[3]) / 2;
        rect[0] = (width - rect[2]) / 2;
        return rect;
    }

    /**
     * Splits an amount in cents into a display number and an escaped unit label. Amounts of
     * 1,000,000 cents or more are divided by 1,000,000 and get the first escaped label; smaller
     * ones are shown in whole units of 100 cents with the second. A result with no fraction drops
     * its decimal part.
     */
    public static String[] formatMoneyParts(long cents)
    {
        String parts[] = new String[2];
        // Example: 3,000,000 gives "3" and 2,500,000 gives "2.5", both with the first label.
        if(cents >= 0xf4240L)
        {
            if(cents % 0xf4240L == 0L)
                parts[0] = (new StringBuilder()).append(cents / 0xf4240L).toString();
            else
                parts[0] = (new StringBuilder()).append((double)cents / 1000000D).toString();
            parts[1] = "\u4E07\u5143";
            return parts;
        }
        // Example: 0 gives "0", 50 gives "0.5", 1200 gives "12" and 1234 gives "12.34", all with
        // the second label. Negative amounts also take the under-100 branch, so -250 gives "-2.5".
        if(cents < 100L)
        {
            if(cents == 0L)
                parts[0] = "0";
            else
                parts[0] = (new StringBuilder()).append((double)cents / 100D).toString();
        } else
        if(cents % 100L == 0L)
            parts[0] = (new StringBuilder()).append(cents / 100L).toString();
        else
            parts[0] = (new StringBuilder()).append((double)cents / 100D).toString();
        parts[1] = "\u5143";
        return parts;
    }

    /**
     * Parses a whole number of cents and returns it in units as a float, so "1234" gives 12.34.
     * Any parse failure returns -1, which the input "-100" also gives.
     */
    public static float parseFloatCents(String text)
    {
        float value;
        try
        {
            value = (float)Long.parseLong(text) / 100F;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return -1F;
        }
        return value;
    }

    // smaller of the two per-axis ratios
    private static int calcSampleSize(int width, int height, int targetWidth, int targetHeight)
    {
        // Divides each axis with integer division. A source smaller than the target gives 0, which
        // BitmapFactory treats like 1, and a zero target dimension throws ArithmeticException,
        // which each caller in this class catches. Example: 4000x3000 toward 400x400 gives 10 and
        // 7, so 7 is returned.
        width /= targetWidth;
        height /= targetHeight;
        if(width <= height)
            height = width;
        return height;
    }

    /**
     * Opens the fixed private general-config preferences file, where getTrafficSnapshot keeps its
     * uptr and dntr totals between calls.
     */
    public static SharedPreferences getUmengPrefs(Context context)
    {
        return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
    }

    /**
     * Opens the named private preferences file; within one process the same name returns the same
     * shared instance.
     */
    public static SharedPreferences getSharedPrefs(Context context, String name)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Decodes path subsampled toward width x height, scales it to cover that box and center-crops
     * it to the target aspect. If a later step throws, the bitmap from the last step that finished
     * is returned, so the caller may get an uncropped or unscaled image. Null comes back when the
     * first decode fails.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height)
    {
        Bitmap bitmap = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight, width, height);
            bitmap = BitmapFactory.decodeFile(path, options);
            int ai[] = calcScaledSize(bitmap.getWidth(), bitmap.getHeight(), width, height);
            bitmap = Bitmap.createScaledBitmap(bitmap, ai[0], ai[1], true);
            ai = computeCropRect(bitmap.getWidth(), bitmap.getHeight(), width, height);
            bitmap = Bitmap.createBitmap(bitmap, ai[0], ai[1], ai[2], ai[3]);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Formats cents as units and drops the fraction when it is zero. Example: 1200 gives "12",
     * 1234 gives "12.34" and 5 gives "0.05".
     */
    public static String formatCents(long cents)
    {
        String result;
        if(cents % 100L == 0L)
            result = (new StringBuilder()).append(cents / 100L).toString();
        else
            result = (new StringBuilder()).append((double)cents / 100D).toString();
        return result;
    }

    /**
     * Reads a string extra. Returns null for a null bundle, a missing key or a read that throws;
     * the exception is logged.
     */
    public static String getStringFromBundle(Bundle bundle, String key)
    {
        String value = null;
        if(bundle != null)
            try
            {
                value = bundle.getString(key);
            }
            catch(Exception exception)
            {
                com.tencent.mm.sdk.b.a_2.a("MicroMsg.IntentUtil", "getStringExtra exception:%s", exception.getMessage());
            }
        return value;
    }

    /**
     * Sends the six user fields, activity_id from params[0] and signup_admission_id from params[1]
     * as a UTF-8 form POST to the cancel endpoint. Returns the body for HTTP 200 and null
     * otherwise.
     */
    public static String cancelRegistration(SessionInfo sessioninfo, String... params)
        throws IOException
    {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost((new StringBuilder("https://")).append("www.app-server.example").append("/").append("index.php").append("/").append("app").append("/").append("fhappuser2_1").append("/").append("user_cancel_reg_activity").toString());
        ArrayList arraylist = new ArrayList();
        addUserParams(arraylist, sessioninfo);
        arraylist.add(new BasicNameValuePair("activity_id", params[0]));
        // Fewer than two params throw ArrayIndexOutOfBoundsException before any request is made.
        arraylist.add(new BasicNameValuePair("signup_admission_id", params[1]));
        httppost.setEntity(new UrlEncodedFormEntity(arraylist, "UTF-8"));
        HttpResponse httpresponse = httpclient.execute(httppost);
        String response;
        if(httpresponse.getStatusLine().getStatusCode() == 200)
            response = EntityUtils.toString(httpresponse.getEntity());
        else
            response = null;
        return response;
    }

    /**
     * Formats a time given in milliseconds with the pattern, in the default time zone. Unlike
     * formatTimestamp, it does not convert from seconds. Invalid numbers or patterns yield an
     * empty string.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateMillis(String millis, String pattern)
    {
        String result = "";
        try
        {
            result = (new SimpleDateFormat(pattern)).format(new Date(Long.parseLong(millis)));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Writes a copy of srcPath to dir/fileName sized for a 960x540 frame in the image's own
     * orientation. An image already within its limit on either axis is copied byte for byte.
     * Larger images are subsampled, rotated upright from EXIF, scaled until the axis with the
     * smaller ratio meets its limit, and saved as JPEG. Errors are printed and are not reported to
     * the caller.
     */
    public static void compressImage(String srcPath, String dir, String fileName)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int srcWidth = options.outWidth;
            // Landscape images use 960 as the width limit and 540 as the height limit; portrait
            // and square images use the reverse. Example: 4000x500 has height 500 <= 540 and is
            // copied as is. A file the decoder cannot read reports -1 for both sizes, which also
            // passes the check, so it is copied unchanged.
            int srcHeight = options.outHeight;
            // small enough already: copy the original file unchanged
            if(srcWidth <= (srcWidth > srcHeight ? 960 : 540) || srcHeight <= (srcWidth <= srcHeight ? 960 : 540))
            {
                // The destination is dir + / + fileName; an existing file is truncated by the
                // stream opened below.
                File file = new File((new StringBuilder(String.valueOf(dir))).append("/").append(fileName).toString());
                if(!file.exists())
                    file.createNewFile();
                FileInputStream fileinputstream = new FileInputStream(srcPath);
                FileOutputStream fileoutputstream = new FileOutputStream(file);
                byte buffer[] = new byte[1024];
                do
                {
                    int count = fileinputstream.read(buffer);
                    if(count == -1)
                        break;
                    fileoutputstream.write(buffer, 0, count);
                } while(true);
                fileoutputstream.flush();
                fileoutputstream.close();
                fileinputstream.close();
                return;
            }
            options.inJustDecodeBounds = false;
            // The sample size is the smaller of short side / 540 and long side / 960, computed on
            // the sorted sides, so orientation does not change it. Example: 4000x3000 gives
            // min(3000 / 540 = 5, 4000 / 960 = 4) = 4, which decodes to about 1000x750.
            int shortSide = Math.min(srcWidth, srcHeight);
            int longSide = Math.max(srcWidth, srcHeight);
            int shortLimit = Math.min(960, 540);
            int longLimit = Math.max(960, 540);
            options.inSampleSize = Math.min(shortSide / shortLimit, longSide / longLimit);
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            // The decoded pixels are rotated by the EXIF angle so that the size limits below apply
            // to the upright image.
            int rotation = readExifRotation(srcPath);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            int width = bitmap1.getWidth();
            int height = bitmap1.getHeight();
            int size[] = new int[2];
            int minSide = Math.min(960, 540);
            int maxSide = Math.max(960, 540);
            // After this block, limitWidth is the width limit and minSide the height limit for the
            // upright orientation: 960 and 540 for landscape, 540 and 960 otherwise.
            int limitWidth;
            if(width > height)
                limitWidth = maxSide;
            else
                limitWidth = minSide;
            if(width <= height)
                minSide = maxSide;
            float widthRatio = (float)width / (float)limitWidth;
            float heightRatio = (float)height / (float)minSide;
            // The image is scaled only when both sides exceed their limits. The axis with the
            // smaller ratio is brought to its limit, and the other keeps the aspect and stays
            // above its own limit. Example: 1000x750 landscape has ratios 1.04 and 1.39, so it
            // becomes 960 by round(960 * 750 / 1000) = 720.
            if(!(widthRatio <= 1.0F) && !(heightRatio <= 1.0F))
            {
                if(widthRatio > heightRatio)
                {
                    size[0] = Math.round((float)(minSide * width) / (float)height);
                    size[1] = minSide;
                } else
                {
                    size[0] = limitWidth;
                    size[1] = Math.round((float)(limitWidth * height) / (float)width);
                }
            } else
            {
                size[0] = width;
                size[1] = height;
            }
            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap1, size[0], size[1], true);
            File file1 = new File((new StringBuilder(String.valueOf(dir))).append("/").append(fileName).toString());
            if(!file1.exists())
                file1.createNewFile();
            FileOutputStream fileoutputstream1 = new FileOutputStream(file1);
            // Output on this path is JPEG at quality 72, whatever the source format was.
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 72, fileoutputstream1);
            fileoutputstream1.flush();
            fileoutputstream1.close();
            bitmap2.recycle();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Parses a decimal int and returns -1 on failure; the input "-1" gives the same value.
     */
    public static int parseIntSafe(String text)
    {
        int value;
        try
        {
            value = Integer.parseInt(text);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return -1;
        }
        return value;
    }

    /**
     * Decodes path subsampled toward width x height, choosing the sample size from the image's
     * upright dimensions according to EXIF. The result is rotated by the EXIF angle when that
     * angle is 90 or 270. Returns null when decoding fails.
     */
    public static Bitmap decodeRotatedBitmap(String path, int width, int height)
    {
        Bitmap bitmap = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            int rotation = readExifRotation(path);
            // For 0 or 180 degrees the sizes are swapped here and swapped back by the argument
            // order of calcSampleSize, so that call sees the stored width and height. For 90 or
            // 270 it sees them exchanged, matching the rotated image. Example: a 4000x3000 photo
            // tagged 90 is sampled as 3000x4000.
            if(rotation / 90 % 2 != 1)
            {
                int swap = srcHeight;
                srcHeight = srcWidth;
                srcWidth = swap;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = calcSampleSize(srcHeight, srcWidth, width, height);
            bitmap = BitmapFactory.decodeFile(path, options);
            if(rotation / 90 % 2 == 1)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns text with each non-overlapping occurrence of keyword colored by an ARGB 0xff449cff
     * foreground span. Null, empty or "null" text gives an empty SpannableString. If an exception
     * occurs, for instance from a null keyword, the plain text is returned without spans.
     */
    public static SpannableString highlightText(String text, String keyword)
    {
        SpannableString spannablestring;
        try
        {
            int matchEnd = 0;
            if(text != null && !text.equals("") && !text.equals("null"))
            {
                spannablestring = new SpannableString(text);
                int length = text.length();
                // from moves to matchEnd, the absolute index just after the previous match, and
                // each search runs on the remainder, so matches cannot overlap.
                for(int from = 0; from < length; from = matchEnd)
                {
                    String rest = text.substring(from, length);
                    // an empty keyword would match without ever advancing
                    if(!rest.contains(keyword) || keyword.length() == 0)
                        return spannablestring;
                    int index = rest.indexOf(keyword);
                    // index is relative to the remainder, so the absolute start adds matchEnd.
                    // Example: "abcab" with "ab" first gets a span from 0 to 2; the remainder
                    // "cab" then finds index 1, giving a span from 3 to 5.
                    int advance = keyword.length() + index;
                    int matchStart = index + matchEnd;
                    matchEnd += advance;
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match from
                    // taking the color.
                    spannablestring.setSpan(new ForegroundColorSpan(0xff449cff), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                return spannablestring;
            }
            spannablestring = new SpannableString("");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            spannablestring = new SpannableString(text);
        }
        return spannablestring;
    }

    /**
     * Joins country, province and city with single spaces after the non-empty leading parts. Null
     * and "null" count as empty. For the escaped country literal the country is dropped, and so is
     * a province equal to the city; other countries keep a repeated province.
     */
    public static String joinAddressWithSpace(String country, String province, String city)
    {
        String provincePart;
        if(province == null || province.equals("null"))
            provincePart = "";
        else
            provincePart = province;
        if(city == null || city.equals("null"))
            city = "";
        if(country == null || country.equals("null"))
            country = "";
        if(country.equals("\u4E2D\u56FD") && !provincePart.equals("") && !city.equals("") && provincePart.equals(city))
            provincePart = "";
        if(country.equals("\u4E2D\u56FD"))
            country = "";
        // A separator follows country and province only when each is non-empty, and the city adds
        // none. Example: X, P, C give "X P C", and X, P with an empty city give "X P " with a
        // trailing space.
        return (new StringBuilder(String.valueOf(country))).append(country.equals("") ? "" : " ").append(provincePart).append(provincePart.equals("") ? "" : " ").append(city).toString();
    }

    /**
     * Returns a size that covers targetWidth x targetHeight with the aspect ratio kept, but only
     * when the source is larger than the target on both axes; otherwise the source size is
     * returned unchanged.
     */
    private static int[] calcScaledSize(int width, int height, int targetWidth, int targetHeight)
    {
        int size[] = new int[2];
        if(width > targetWidth && height > targetHeight)
        {
            // The axis with the larger ratio keeps its excess, so the result fills the target on
            // both axes. Example: 800x600 toward 200x200 has ratios 4 and 3, giving 800 * 200 /
            // 600 = 266 by 200, while 600x800 gives 200 by 266.
            if((float)width / (float)targetWidth > (float)height / (float)targetHeight)
            {
                size[0] = (width * targetHeight) / height;
                size[1] = targetHeight;
            } else
            {
                size[0] = targetWidth;
                size[1] = (height * targetWidth) / width;
            }
        } else
        {
            size[0] = width;
            size[1] = height;
        }
        return size;
    }

    /**
     * Parses a decimal long and returns 0 on any failure, so "0" and bad input look the same.
     */
    public static long parseLongOrZero(String text)
    {
        long value;
        try
        {
            value = Long.parseLong(text);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return 0L;
        }
        return value;
    }

    /**
     * Joins country, province and city with middle-dot separators, after applying the same rules
     * as joinAddress for null, "null", the country literal and a repeated province.
     */
    public static String joinAddressWithDot(String country, String province, String city)
    {
        String countryPart;
        String provincePart;
        if(country == null || country.equals("null"))
            countryPart = "";
        else
            countryPart = country;
        if(province == null || province.equals("null"))
            provincePart = "";
        else
            provincePart = province;
        if(city == null || city.equals("null"))
            city = "";
        if(countryPart.equals("\u4E2D\u56FD"))
        {
            if(provincePart.equals("") && city.equals(""))
                countryPart = "\u5168\u56FD";
            else
                countryPart = "";
            if(!provincePart.equals("") && !city.equals("") && provincePart.equals(city))
                provincePart = "";
        } else
        if(!provincePart.equals("") && !city.equals("") && provincePart.equals(city))
            provincePart = "";
        // A dot follows the country only when the country and at least one later part are
        // non-empty.
        boolean firstDot = !countryPart.equals("") && (!provincePart.equals("") || !city.equals(""));
        // Because && binds tighter than ||, the second dot appears when the city is non-empty and
        // the country or the province is too. Example: X, P, C give X·P·C, and an empty country
        // with P and C gives P·C.
        boolean secondDot = !(countryPart.equals("") && provincePart.equals("") || city.equals(""));
        return (new StringBuilder(String.valueOf(countryPart))).append(firstDot ? "\u00B7" : "").append(provincePart).append(secondDot ? "\u00B7" : "").append(city).toString();
    }

    /**
     * Decodes path, subsampled by calcSampleSize toward width x height, with no scaling or
     * cropping, and wraps it in a SoftReference. An exception gives null; a decode that returns
     * null without throwing gives a reference whose get returns null.
     */
    public static SoftReference decodeSoftRef(String path, int width, int height)
    {
        SoftReference softreference;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            options.inSampleSize = calcSampleSize(srcWidth, srcHeight, width, height);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            softreference = new SoftReference(bitmap);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
        return softreference;
    }

    /**
     * Parses a decimal int and returns 0 on any failure.
     */
    public static int parseIntOrZero(String text)
    {
        int value;
        try
        {
            value = Integer.parseInt(text);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return 0;
        }
        return value;
    }

    /**
     * Builds a short location line with one space between its two parts. Outside the escaped
     * country literal it is the country followed by the city, or by the province when there is no
     * city. For the literal it is the province followed by the city. Null, empty and "null" parts
     * are skipped, but the space before the second part stays even when the first part is empty.
     */
    public static String buildAddressLine(String country, String province, String city)
    {
        if(country == null || !country.equals("\u4E2D\u56FD"))
        {
            // Example: X, P, C give "X C"; X, P and no city give "X P"; no country with city C
            // gives " C".
            String first = (new StringBuilder(String.valueOf(""))).append((country == null || country.equals("") || country.equals("null")) ? "" : country).toString();
            boolean noCity;
            if(city == null || city.equals("") || city.equals("null"))
                noCity = true;
            else
                noCity = false;
            String second;
            if(noCity)
                if(province == null || province.equals("") || province.equals("null"))
                    second = "";
                else
                    second = (new StringBuilder(" ")).append(province).toString();
            else
                second = (new StringBuilder(" ")).append(city).toString();
            return (new StringBuilder(String.valueOf(first))).append(second).toString();
        } else
        {
            // Example for the literal: P and C give "P C", and a missing province with city C
            // gives " C".
            String first = (new StringBuilder(String.valueOf(""))).append((province == null || province.equals("") || province.equals("null")) ? "" : province).toString();
            String second = (city == null || city.equals("") || city.equals("null")) ? "" : (new StringBuilder(" ")).append(city).toString();
            return (new StringBuilder(String.valueOf(first))).append(second).toString();
        }
    }

    /**
     * Decodes a thumbnail of path. The sample size is the larger of the two ratios of a side to 60
     * pixels, so the longer side ends near 60, or somewhat above it once the decoder rounds the
     * sample size.
     */
    public static SoftReference decodeThumbnailSoftRef(String path, int width, int height)
    {
        SoftReference softreference;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            // Example: 1200x900 gives ratios 20 and 15, so the sample size is 20. An image under
            // 60 pixels on both sides gets 0 and is decoded at full size.
            int widthRatio = srcWidth / 60;
            int heightRatio = srcHeight / 60;
            if(widthRatio <= heightRatio)
                options.inSampleSize = heightRatio;
            else
                options.inSampleSize = widthRatio;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            softreference = new SoftReference(bitmap);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
        return softreference;
    }

    /**
     * Returns whether anything exists at path, whether file or directory; a null path throws
     * NullPointerException.
     */
    public static boolean fileExists(String path)
    {
        return (new File(path)).exists();
    }

    /**
     * Maps the EXIF Orientation tag to an angle: 90, 180 or 270 for the matching rotate values,
     * and 0 for normal, missing or mirrored orientations and for files that cannot be read.
     */
    public static int readExifRotation(String path)
    {
        try
        {
            switch((new ExifInterface(path)).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL))
            {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;

            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;

            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            }
        }
        catch(Exception exception)
        {
            return 0;
        }
        return 0;
    }

    /**
     * Splits text on spaces into the non-empty words, in order. Example: "a  b " gives [a, b];
     * null, empty and "null" give an empty list.
     */
    public static ArrayList splitWords(String text)
    {
        ArrayList arraylist = new ArrayList();
        if(text != null && !text.equals("") && !text.equals("null"))
            try
            {
                while(text.length() > 0) 
                {
                    // Each pass removes one piece and the space after it; runs of spaces produce
                    // empty pieces, which are skipped.
                    if(text.contains(" "))
                    {
                        String word = text.substring(0, text.indexOf(" "));
                        if(word.length() > 0)
                            arraylist.add(word);
                        text = text.substring(text.indexOf(" ") + 1);
                        continue;
                    }
                    if(text.length() > 0)
                        arraylist.add(text);
                    // Consumes the rest of the text so that the loop ends after the last word.
                    text = text.substring(text.length());
                }
                return arraylist;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        return arraylist;
    }

    /**
     * Parses a long and treats null, empty, "null", "0" and unparsable input all as 0.
     */
    public static long parseLongNonZero(String text)
    {
        long value = 0L;
        if(text != null && !text.equals("") && !text.equals("null") && !text.equals("0"))
            try
            {
                value = Long.parseLong(text);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        return value;
    }

    /**
     * Converts text to uppercase pinyin: each character in the range U+4E00 to U+9FA5 is replaced
     * by the first toneless reading pinyin4j returns, with ü written as v, and any other character
     * is uppercased. Text is trimmed first, and a null text gives an empty string.
     */
    public static String toPinyinInitials(String text)
    {
        String pinyin = "";
        try
        {
            net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
            format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
            char chars[] = text.trim().toCharArray();
            for(int i = 0; i < chars.length; i++)
                if(Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+"))
                {
                    // Only the first of several readings is used. If no array comes back, indexing
                    // it throws, and the method returns the text converted up to that character.
                    String pinyins[] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    pinyin = (new StringBuilder(String.valueOf(pinyin))).append(pinyins[0]).toString();
                } else
                {
                    // Characters outside that range, such as Latin letters and digits, pass
                    // through uppercased in the default locale.
                    String upper = String.valueOf(chars[i]).toUpperCase();
                    pinyin = (new StringBuilder(String.valueOf(pinyin))).append(upper).toString();
                }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return pinyin;
    }

    /**
     * Returns the first character of text, uppercased when it is a letter. Empty or null text
     * gives an empty string, because the substring call throws first.
     */
    @SuppressLint("DefaultLocale")
    public static String firstLetterUpper(String text)
    {
        String first = "";
        try
        {
            first = text.substring(0, 1);
            text.charAt(0);
            if(Character.isLetter(text.charAt(0)))
                first = String.valueOf(text.charAt(0)).toUpperCase();
            else
                first = String.valueOf(text.charAt(0));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return first;
    }

    /**
     * Splits text on spaces and returns one Record per non-empty word. Each Record receives the
     * word's letter count through setFirst, digit count through setSecond and CJK count through
     * setThird. setCount gets a display width in which letters and digits count half a unit each,
     * rounded up, and every other character counts one. Null, empty and "null" give an empty list.
     */
    public static ArrayList splitNameTokens(String text)
    {
        ArrayList arraylist = new ArrayList();
        if(text != null)
            try
            {
                if(!text.equals("") && !text.equals("null"))
                {
                    int length = text.length();
                    int i = 0;
                    while(i < length) 
                    {
                        String rest = text.substring(i, length);
                        // With no space left, the remainder is the last word; setting i to length
                        // ends the loop after it.
                        if(!rest.contains(" "))
                        {
                            Record account = new Record();
                            account.setSecond(rest);
                            int chinese = 0;
                            int digits = 0;
                            int letters = 0;
                            for(int k = 0; k < rest.length(); k++)
                            {
                                String ch = rest.substring(k, k + 1);
                                if(Pattern.compile("[a-zA-Z]").matcher(ch).matches())
                                    letters++;
                                else
                                if(Pattern.compile("[0-9]").matcher(ch).matches())
                                    digits++;
                                else
                                if(Pattern.compile("[\u4E00-\u9FA5]").matcher(ch).matches())
                                    chinese++;
                            }

                            account.setFirst(letters);
                            account.setSecond(digits);
                            account.setThird(chinese);
                            // Example: "ab12中" has 2 letters, 2 digits and 1 ideograph, so width =
                            // 4 / 2 + 0 + 1 = 3, and the count is 5 - 5 + 3 = 3.
                            int width = (letters + digits) / 2 + (letters + digits) % 2 + chinese;
                            account.setCount((rest.length() - (chinese + (digits + letters))) + width);
                            arraylist.add(account);
                            i = length;
                            continue;
                        }
                        // space is relative to rest. In both branches i moves past the word and
                        // its space, so empty pieces between consecutive spaces are skipped
                        // without creating a Record.
                        int space = rest.indexOf(" ");
                        String word = rest.substring(0, space);
                        if(!word.equals("") && !word.equals(" "))
                        {
                            i += space + 1;
                            Record account1 = new Record();
                            account1.setSecond(word);
                            int chinese = 0;
                            int digits = 0;
                            int letters = 0;
                            for(int l = 0; l < word.length(); l++)
                            {
                                String ch = word.substring(l, l + 1);
                                if(Pattern.compile("[a-zA-Z]").matcher(ch).matches())
                                    letters++;
                                else
                                if(Pattern.compile("[0-9]").matcher(ch).matches())
                                    digits++;
                                else
                                if(Pattern.compile("[\u4E00-\u9FA5]").matcher(ch).matches())
                                    chinese++;
                            }

                            account1.setFirst(letters);
                            account1.setSecond(digits);
                            account1.setThird(chinese);
                            int width = (letters + digits) / 2 + (letters + digits) % 2 + chinese;
                            account1.setCount((word.length() - (chinese + (digits + letters))) + width);
                            arraylist.add(account1);
                            continue;
                        }
                        i += space + 1;
                    }
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        return arraylist;
    }

    /**
     * Returns the display width of text with the same weighting as splitNameTokens: letters and
     * digits count half a unit each, rounded up, and every other character counts one. Null, empty
     * and "null" give 0.
     */
    public static int countNameChars(String text)
    {
        int width = 0;
        try
        {
            if(text != null && !text.equals("") && !text.equals("null"))
            {
                int chinese = 0;
                int digits = 0;
                int letters = 0;
                for(int j = 0; j < text.length(); j++)
                {
                    String ch = text.substring(j, j + 1);
                    if(Pattern.compile("[a-zA-Z]").matcher(ch).matches())
                        letters++;
                    else
                    if(Pattern.compile("[0-9]").matcher(ch).matches())
                        digits++;
                    else
                    if(Pattern.compile("[\u4E00-\u9FA5]").matcher(ch).matches())
                        chinese++;
                }

                // Example: "ab1中-" has 3 letters and digits and 1 ideograph, giving 1 + 1 + 1 = 3;
                // adding 1 for the unclassified dash gives 5 - 4 + 3 = 4.
                int half = (letters + digits) / 2;
                width = (letters + digits) % 2 + half + chinese;
                return (text.length() - (chinese + (digits + letters))) + width;
            }
            width = 0;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return width;
    }

    /**
     * Package-visible view slots, each null until assigned.
     */
    RelativeLayout itemLayout = null;
    ImageView photoView = null;
    TextView titleView = null;
    TextView subtitleView = null;
    CheckBox checkBox = null;
}
