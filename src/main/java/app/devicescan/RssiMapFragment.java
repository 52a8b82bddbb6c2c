/*
 * Screen for building or viewing an RSSI map: a floor plan image with signal-level markers laid
 * over a drawing view. If the arguments carry a saved record, the screen opens read-only and
 * replays that record's markers and image. Otherwise it is in mapping mode and fills the name with
 * the current SSID; its buttons pick a floor plan image, undo the last point and save the record
 * into the shared history. A chosen image is copied under files/images, and its relative path is
 * kept in the record's description. loadFloorPlan decodes that path again on each onStart, after
 * onStop has recycled the bitmap.
 */
package app.devicescan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import c.f.a.c.map.MapMarkerView;

import app.wifi.model.TrafficNode;
import app.wifi.model.TrafficRecord;

import com.jallevio.garakuta.wifiviewer.ActivityRSSIMap;
import com.jallevio.garakuta.wifiviewer.R;
import com.jallevio.garakuta.wifiviewer.view.ViewRssiMap;

import java.io.File;
import java.util.ArrayList;

public class RssiMapFragment extends Fragment
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ViewRssiMap.PointListener {

    //Bitmapデータ
    public Bitmap floorPlanBitmap = null;
    public View rootView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    //Viewの参照
    public ConstraintLayout mapLayout;
    public ImageView floorPlanView;
    public ViewRssiMap rssiMap;
    public ImageButton saveButton;
    public ImageButton loadLayoutButton;
    public ImageButton undoButton;
    public SeekBar radiusSeekBar;

    //RSSIマーカー
    public ArrayList<MapMarkerView> markers;
    /**
     * Half a marker's 60 dp width, in pixels, used to centre each marker horizontally on its
     * point. It is set in onCreateView.
     */
    public int markerHalfWidth = 0;

    /**
     * True when a saved record is shown. Markers are then created immovable.
     */
    public boolean readOnly = false;

    /* ************************************************************ */

    //保存リスナー
    public interface SaveListener {}
    /**
     * saveMap does nothing while this is null, so it has to be set from outside for the save
     * button to work.
     */
    public SaveListener saveListener = null;

    //表示しているマップを履歴に保存して画面を閉じる
    private void saveMap() {
        if (saveListener != null) {
            // The name typed by the user goes into the record before the record is stored.
            EditText edit = rootView.findViewById(R.id.text_name);
            rssiMap.scanResult.name = edit.getText().toString();
            ActivityRSSIMap activity = (ActivityRSSIMap) getActivity();
            // Inserting at index 0 puts the newest map first. The helper's save then persists the
            // history before the activity closes.
            activity.sharedHelper.history.records.add(0, rssiMap.scanResult);
            activity.sharedHelper.save();
            activity.finish();
            activity.overridePendingTransition(R.anim.in_left, R.anim.out_right);
        }
    }

    /* ************************************************************ */

    //保存済みのフロアマップ画像を読み込んで表示する
    public void loadFloorPlan() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable= true;

        // description holds a path relative to the files directory, such as "/images/<timestamp>".
        // A null or empty path means no floor plan has been chosen.
        String path = rssiMap.scanResult.description;
        if (path != null && !path.equals("")) {
            StringBuilder fileName = new StringBuilder();
            fileName.append(getActivity().getFilesDir());
            fileName.append(path);
            Bitmap bitmap = BitmapFactory.decodeFile(fileName.toString(), opts);
            // decodeFile returns null when the file is missing or unreadable, and the image
            // currently shown then stays in place.
            if (bitmap != null && floorPlanView != null) {
                //表示中の画像を離す
                if (floorPlanBitmap != null) {
                    // loadFloorPlan also runs from onActivityResult while an image may already be
                    // shown. The old bitmap is therefore detached and recycled before the new one
                    // replaces it, and the field is cleared so it cannot be recycled twice.
                    floorPlanView.setImageBitmap(null);
                    floorPlanBitmap.recycle();
                    floorPlanBitmap = null;
                    System.gc();
                }
                floorPlanView.setImageBitmap(bitmap);
                floorPlanBitmap = bitmap;
            }
        }
    }

    /* ************************************************************ */

    // レイアウト確定時に呼び出され、サイズを取得した後にリスナー自身を解除する
    public void onLayoutReady() {
        // Views have their measured sizes only after layout, which is why this runs from the
        // global layout listener and not from onCreateView.
        Point imageSize = AppUtils.getFitSize(floorPlanView);
        int viewW = rssiMap.getWidth();
        int viewH = rssiMap.getHeight();
        if (rssiMap.scanResult == null) {
            throw new NullPointerException();
        }
        if (rssiMap.scanResult == null) {
            throw new NullPointerException();
        }
        // Removing the listener makes this run only once. It must be the same instance that was
        // registered in onCreateView.
        mapLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }


    /* ************************************************************ */

    @SuppressWarnings("DEPRECATION")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code passed to startActivityForResult in onClick. A cancelled picker
        // returns a result that is not OK and is ignored.
        if (requestCode == 45585 && resultCode == Activity.RESULT_OK) {
                //Choice image
                getActivity().getContentResolver()
                        .takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The copy is named after the record's timestamp, inside the images folder created
                // in onCreateView. Each record therefore keeps its own image, and picking again
                // for the same record overwrites it.
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append("/images/");
                pathBuilder.append(rssiMap.scanResult.timestamp);
                AppUtils.copyUriToFile(getActivity(), data.getData(), pathBuilder.toString());
                // The record stores the relative path, not the full one; loadFloorPlan prefixes
                // the files directory again.
                rssiMap.scanResult.description = pathBuilder.toString();
                loadFloorPlan();
        }
    }

    /* ************************************************************ */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_load_layout:
                // ACTION_OPEN_DOCUMENT is what allows the persistable read permission taken in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.rssimap_explain_select_image)),
                    45585
                );
                break;

            case R.id.button_save:
                saveMap();
                break;

            case R.id.button_undo:
                // Undo removes the newest node and its marker together, which relies on both lists
                // having the same order and length. With no nodes the button does nothing.
                if (rssiMap.scanResult.nodes.size() > 0) {
                    rssiMap.scanResult.nodes.remove(rssiMap.scanResult.nodes.size() - 1);
                    rssiMap.invalidate();
                    // The marker view leaves the layout before its list entry is removed, because
                    // the same last index addresses both.
                    mapLayout.removeView(markers.get(markers.size()-1));
                    markers.remove(markers.size()-1);
                }
                break;
            default:
                break;
        }
    }

    /* ************************************************************ */

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_rssi_map, container, false);
        TrafficRecord newRecord = null;
        Bundle args = getArguments();
        if (args != null) {
            // Uses the same key that RssiMapListFragment puts in the intent opening this screen. A
            // record found here switches the screen to read-only viewing.
            newRecord = (TrafficRecord) args.getSerializable("KEY_ARG_DATA");
        }

        mapLayout = rootView.findViewById(R.id.layout_main);
        floorPlanView = rootView.findViewById(R.id.image_floor_plan);
        rssiMap = rootView.findViewById(R.id.rssi_map);
        saveButton = rootView.findViewById(R.id.button_save);
        loadLayoutButton = rootView.findViewById(R.id.button_load_layout);
        undoButton = rootView.findViewById(R.id.button_undo);
        radiusSeekBar = rootView.findViewById(R.id.seekBar_radius);

        EditText textName = rootView.findViewById(R.id.text_name);

        //リスナー設定
        saveButton.setOnClickListener(this);
        loadLayoutButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        // The map view reports new points to this fragment through ViewRssiMap.PointListener.
        rssiMap.pointListener = this;

        //半径関係の初期化
        radiusSeekBar.setMax(9);
        // The seek bar listener is already attached, so this change reaches onProgressChanged and
        // writes the record's limit.
        radiusSeekBar.setProgress(5);
        markers = new ArrayList<>();
        // dpToPx(60) gives the marker width in pixels, and half of it centres each marker. For
        // example, density 2.0 gives 120 px and an offset of 60.
        markerHalfWidth = (int)AppUtils.dpToPx(60,getActivity()) / 2;

        // 画像保管ディレクトリの存在チェック
        File dir = new File(getActivity().getFilesDir(), "images");
        // copyUriToFile writes into files/images but cannot create that folder, so it is made here
        // before any image can be picked.
        if(!dir.exists()){
            dir.mkdir();
        }

        if (newRecord != null) {
            // 表示だけのモード
            readOnly = true;

            // レコードの設定
            rssiMap.scanResult = newRecord;

            // Restores the saved radius, overwriting the default of 5 set above.
            radiusSeekBar.setProgress(newRecord.limit);

            // RSSIマーカーを配置
            for(TrafficNode node : newRecord.nodes) {
                // Each marker's data ID is its index in the list, so adding in node order gives
                // node i the ID i.
                addRssiMarker(node.posX, node.posY, node.level);
            }
            textName.setText(newRecord.name);
            textName.setEnabled(false);
            // 各種ボタンの有効無効化
            saveButton.setVisibility(View.INVISIBLE);
            undoButton.setVisibility(View.INVISIBLE);
            loadLayoutButton.setVisibility(View.INVISIBLE);
            // Adding points is turned off, so a saved record cannot be changed.
            rssiMap.setEnableAddpoint(false);
            //画像の設定
            loadFloorPlan();
        }
        else {
            // マッピングモード
            readOnly = false;

            WifiManager wm = null;
            Activity activity = getActivity();

            if (activity != null) {
                wm = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }

            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                // getSSID wraps a known SSID in double quotes, which are stripped before the name
                // is shown.
                String ssid = wi.getSSID();
                textName.setText(ssid.replaceAll("\"", ""));
            }
        }

        // レイアウトが変更された時に、リサイズ対応するための処理を記述する
        layoutListener = this::onLayoutReady;
        mapLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        return rootView;
    }

    /* ************************************************************ */

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every move of the seek bar writes the record's radius limit and redraws the map at once.
        rssiMap.scanResult.limit = progress;
        rssiMap.invalidate();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /* ************************************************************ */

    public final void addRssiMarker(float x, float y, int level) {
        StringBuilder sb = new StringBuilder();
        sb.append("addRssiMaker z=%f, y=%f, rssi=%d");
        String.format(sb.toString(), x, y, level);

        MapMarkerView mv = new MapMarkerView(getActivity(), null);
        sb.setLength(0);
        sb.append("%ddBm");
        // The label is the level followed by dBm, so a level of -65 gives "-65dBm".
        mv.setMessage(String.format(sb.toString(), level));
        mv.setDataID(markers.size());
        mv.setMovable(!readOnly);
        mv.listener = markerListener;

        ConstraintLayout.LayoutParams param =
                new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

        //Store RSSI
        ConstraintLayout.LayoutParams rssiMapParam =
                (ConstraintLayout.LayoutParams)rssiMap.getLayoutParams();

        // Markers share the map view's left and top anchors, so x and y are offsets inside the
        // map. The left margin subtracts half the marker width and adds the map's own margin: x
        // 300, half width 90 and margin 16 give 226.
        param.leftToLeft = rssiMapParam.leftToLeft;
        param.topToTop = rssiMapParam.topToTop;
        param.leftMargin = (int)x - markerHalfWidth + rssiMapParam.leftMargin;
        param.topMargin = (int)y;

        // Index -1 appends the marker after the existing children, so it draws above the map.
        mapLayout.addView(mv, -1, param);
        markers.add(mv);
    }

    /* ************************************************************ */

    // マーカーのドラッグを受け取るリスナー
    public static class MapMarkerCallback implements MapMarkerView.MarkerListener {
        public final RssiMapFragment fragment;

        public MapMarkerCallback(RssiMapFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * One listener instance, holding a reference to this fragment, is shared by every marker.
     */
    public final MapMarkerView.MarkerListener markerListener = new MapMarkerCallback(this);

    /* ************************************************************ */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the root view reference lets the inflated view tree be collected once the
        // fragment is destroyed.
        rootView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the image that onStop recycled. In read-only mode the first start repeats the
        // load already done in onCreateView.
        loadFloorPlan();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the floor plan pixels when the fragment stops; onStart loads them again. The view
        // lets go of the bitmap first so it never draws a recycled one.
        if (floorPlanBitmap != null) {
            floorPlanView.setImageBitmap(null);
            floorPlanBitmap.recycle();
            floorPlanBitmap = null;
        }
     }
}
