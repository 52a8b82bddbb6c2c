/*
 * Static helpers for the fragments. They resolve a theme attribute to a color, copy the content
 * behind a Uri into the app's private files directory, convert dp to pixels, compute the on-screen
 * size of an image scaled to fit an ImageView, and check or request the location permission. The
 * methods do not depend on each other, and none keeps state apart from the shared date format
 * field.
 */
package app.devicescan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Utils for application
 */

public class AppUtils {

    //日時用のフォーマット
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    //テーマのカラーを取得する
    public static int getThemeColor(Activity activity, int id) {
        TypedValue out = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(id, out, true);
        // resolveAttribute with resolveRefs true follows references, so out.resourceId names the
        // color resource. The theme-aware getColor overload exists only from API 23 (M), so older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.getResources().getColor(out.resourceId, theme);
        } else {
            return activity.getResources().getColor(out.resourceId);
        }
    }

    // Uriの内容をアプリのファイルディレクトリ以下へコピーする
    public static Boolean copyUriToFile(Context context, Uri uri, String filePath) {
        String fullPath = null;
        Boolean success = false;
        // filePath is appended with no separator, so it must start with one, as
        // "/images/<timestamp>" does in RssiMapFragment. Its directory must already exist or
        // opening the output stream fails.
        fullPath = context.getFilesDir() + filePath;
        // try-with-resources closes both streams even when the copy fails. Any exception while
        // opening or copying leaves success false, and nothing is thrown to the caller.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(fullPath)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 only at end of stream. Only len bytes are written, because the last
            // chunk is usually shorter than the 4096-byte buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            success = true;
        }
        catch(Exception e){
            StringBuilder sb = new StringBuilder();
            sb.append("CopyFileToAppDir : Error %s");
            String.format(sb.toString(), e.getMessage());
        }
        return success;
    }

    // dpをpxに変換する
    public static float dpToPx(float dp, Context context){
        // density is the number of pixels per dp, so 60 dp on a screen with density 3.0 gives 180
        // px.
        float scale = context.getResources().getDisplayMetrics().density;
        float px = dp * scale;
        return px ;
    }

    // ImageView内に収まる画像の表示サイズを求める
    public static final Point getFitSize(ImageView imageView) {
        final int h = imageView.getHeight();
        final int w = imageView.getWidth();
        final int ih = imageView.getDrawable().getIntrinsicHeight();
        final int iw = imageView.getDrawable().getIntrinsicWidth();

        final int visibleHeight;
        final int visibleWidth;

        // Compares aspect ratios without dividing: h*iw <= w*ih means the image is relatively
        // taller than the view, so the height limits it. Example: a view 1000 wide and 500 high
        // with a 400x400 image gives 200000 <= 400000, so the width becomes 500*400/400 = 500 and
        // the height 500.
        if (h * iw <= w * ih) {
            visibleWidth = h * iw / ih;
            visibleHeight = h;
        } else {
            visibleWidth = w;
            // Otherwise the width limits the image, and the height is scaled by the image's aspect
            // ratio, with integer division truncating.
            visibleHeight = w * ih / iw;
        }
        return new Point(visibleWidth, visibleHeight);
    }

    // 位置情報許可を取得する
    public static boolean checkLocationPermission(
            Context context,
            boolean enableRequestPermissions,
            int permissionReqId
    ){
        boolean result = false ;
        String permission ;

        // OS Version
        int version = Build.VERSION.SDK_INT ;

        // < 23
        if( version < Build.VERSION_CODES.M ){
            // Below API 23 permissions are granted at install time, so no runtime check is made.
            result = true ;
        }
        else{
            // < 29
            if( version < Build.VERSION_CODES.Q ){
                // Below API 29 the coarse location permission is checked; from 29 on, the fine one
                // is checked.
                permission = Manifest.permission.ACCESS_COARSE_LOCATION;
            }
            else{
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
            }

            // PermissionがGrantされているかの確認
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // A request can only be made from an Activity. Its outcome arrives later through
                // onRequestPermissionsResult with permissionReqId, and this call still returns
                // false.
                if (enableRequestPermissions && context instanceof Activity) {
                    ((Activity)context).requestPermissions(
                        new String[]{permission},
                        permissionReqId
                    );
                }
            } else {
                result = true ;
            }
        }

        return result ;
    }

}
