/*
 * Shows a camera preview, runs each frame through a barcode detector and hands the first decoded
 * value of each detection batch to a registered listener. onViewCreated sets everything up: it
 * asks for the camera permission, builds the detector and hooks the surface lifecycle, so the
 * camera starts when the surface exists and stops when it goes away. startCamera also runs again
 * after the user answers the permission request, and each start first stops any source that is
 * already running. Detections are handed to the listener through the surface view's message queue.
 */
package de.obretix.unidos.barcodescanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;

import java.io.IOException;
import java.util.HashMap;

import app.util.PermissionRequester;

public class BarcodeScanner extends BaseFragment {
    public SurfaceView surfaceView;
    public BarcodeListener listener;
    public BarcodeDetector barcodeDetector;
    public CameraSource cameraSource;

    public PermissionRequester permissionHelper;

    public void setListener(BarcodeListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public final void startCamera() {

        // Without the camera permission nothing happens; onRequestPermissionsResult calls this
        // again once the user has answered.
        if(permissionHelper.hasAllPermissions()) {

            // Stops the source from an earlier start before a new one replaces it, so two sources
            // never hold the camera at once.
            stopCamera();
            try {
                cameraSource = new CameraSource.Builder(getContext(), barcodeDetector)
                        .setRequestedPreviewSize(surfaceView.getWidth(), surfaceView.getHeight()).build();
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                // On failure the error is only printed, and the camera stays off until the next
                // call.
                e.printStackTrace();
            }
        }
    }

    public void stopCamera() {
        if(cameraSource != null)
            cameraSource.stop();
    }


    public interface BarcodeListener {
        void onBarcode(String code);
    }

    public BarcodeScanner() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_barcode_scanner, container, false);
    }

    @Override
    public void onDestroyView() {
        // Releasing the camera source also releases its detector.
        if(cameraSource != null)
            cameraSource.release();
        else if(barcodeDetector != null)
            barcodeDetector.release();
        // Clearing the reference turns a later stopCamera into a no-op instead of a call on a
        // released source.
        cameraSource = null;
        super.onDestroyView();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        startCamera();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        surfaceView = v.findViewById(R.id.surfaceView);

        HashMap<String, String> neededPermissions = new HashMap<>();
        neededPermissions.put(Manifest.permission.CAMERA, getActivity().getString(R.string.camera_permission_description));

        permissionHelper = new PermissionRequester(this, neededPermissions);
        // The answer arrives in onRequestPermissionsResult, which then tries to start the camera.
        permissionHelper.requestAllPermissions();

        // The detector is built before the surface callback is added, so any startCamera call from
        // surfaceCreated finds it set.
        barcodeDetector = new BarcodeDetector.Builder(getSupportActivity()).setBarcodeFormats(256).build();


        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                startCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                stopCamera();
            }
        });


        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                // Frames without barcodes are dropped, but every frame that has one triggers a
                // post, so the listener can get the same code many times in a row.
                if (barcodes.size() != 0) {
                    // Posting to the view runs the listener on the UI thread, and only the item at
                    // index 0 of the sparse array is reported.
                    surfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null)
                                listener.onBarcode(barcodes.valueAt(0).rawValue);
                        }
                    });

                }
            }
        });
    }
}
