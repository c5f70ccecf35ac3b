/*
 * Reports which way each camera on the device faces, as BACK or FRONT values. getAvailableCameras
 * picks one of two back ends by platform level: the camera2 CameraManager from API 21 on, and the
 * older Camera API below that. Both back ends append to one list that the caller owns, in the
 * order the platform reports cameras. So a device with two back lenses gives BACK twice, because
 * duplicates are kept. Neither back end opens a camera; each only reads the camera's facing.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility related to cameras.
 */
final class CameraUtils {

    /**
     * Only two facings are modelled here, so external lenses and any other kind have no value and
     * both back ends drop them.
     */
    enum CameraFacing {BACK, FRONT}

    private CameraUtils() {
        // shouled not instantiate
    }

    /**
     * Gets the device's camera facings.
     *
     * @param context context
     * @return Camera facings of the device's cameras, empty when the context is null
     */
    @NonNull
    static List<CameraFacing> getAvailableCameras(Context context) {
        // validation
        List<CameraFacing> cameraFacings = new ArrayList<>();
        if (context == null) {
            return cameraFacings;
        }

        // The camera2 path runs only when AndroidVersion.isAtLeast(21) is true, which matches the
        // RequiresApi mark on addCamera2Cameras. Otherwise the legacy Camera API is read.
        if (AndroidVersion.isAtLeast(21)) {
            addCamera2Cameras(context, cameraFacings);
        } else {
            addLegacyCameras(cameraFacings);
        }

        return cameraFacings;
    }

    private static void addLegacyCameras(List<CameraFacing> cameraFacings) {
        // Lenses facing neither back nor front are ignored.
        for (int camId = 0, numCameras = Camera.getNumberOfCameras(); camId < numCameras; camId++) {
            // A new CameraInfo is made for each index, and getCameraInfo fills it in place.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camId, cameraInfo);

            switch (cameraInfo.facing) {
                case Camera.CameraInfo.CAMERA_FACING_BACK:
                    cameraFacings.add(CameraFacing.BACK);
                    break;
                case Camera.CameraInfo.CAMERA_FACING_FRONT:
                    cameraFacings.add(CameraFacing.FRONT);
                    break;
                default:
                    break;
            }
        }
    }

    @RequiresApi(api = 21)
    private static void addCamera2Cameras(Context context, List<CameraFacing> cameraFacings) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // If any camera throws CameraAccessException, the loop ends and only the facings
            // collected so far are returned.
            for (String camId : cameraManager.getCameraIdList()) {
                Integer cameraInfo = cameraManager.getCameraCharacteristics(camId)
                        .get(CameraCharacteristics.LENS_FACING);

                // LENS_FACING can be absent for a camera, so that camera is skipped instead of
                // being unboxed.
                if (cameraInfo == null) {
                    continue;
                }

                // The switch unboxes the Integer, and the null check above is what lets it do so
                // without failing.
                switch (cameraInfo) {
                    case CameraCharacteristics.LENS_FACING_FRONT:
                        cameraFacings.add(CameraFacing.FRONT);
                        break;
                    case CameraCharacteristics.LENS_FACING_BACK:
                        cameraFacings.add(CameraFacing.BACK);
                        break;
                    default:
                        break;
                }
            }
        } catch (CameraAccessException cae) {
            // The failure is logged at WARN and not thrown again, so the caller still gets a list
            // that may be partial or empty.
            Logger.warnWithThrowable("getSupportedCameraFacingsCamera2", "catch CameraAccessException", cae);
        }
    }
}
