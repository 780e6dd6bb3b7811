package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.TextureView;

import androidx.fragment.app.Fragment;

import app.settings.CameraSettings;
import app.ui.compat.ResizeRunnable;

import com.minolia.zwflib.camera2.Camera2Fragment;
import com.minolia.zwflib.common.ComUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 相机会话：管理相机设备的打开/关闭、预览请求、
 * ImageReader 的创建、闪光灯/对焦/帧率控制以及数字变焦的裁剪区域设置。
 */
public final class CameraSession {

    /**
     * Bit mask of enabled outputs; each feature tests its own bit, so values combine, e.g. 1|2|32
     * = 35 means preview, first YUV stream and digital zoom.
     */
    public int flags = 0;                       //相机状态管理
    //1：预览，2：第一路YUV，4：第二路YUV，8:Jpeg，16:Raw，32:数字变焦

    public CameraManager cameraManager = null;
    public CameraDevice cameraDevice = null; //相机全局对象
    public ImageReader yuvReader = null; //第一路YUV的解码器
    public ImageReader secondYuvReader = null; //第二路YUV的解码器
    public ImageReader jpegReader = null;//Jpeg的解码器
    public ImageReader rawReader = null;//Raw的解码器
    public CameraCaptureSession captureSession = null; //相机会话对象
    public CaptureRequest.Builder previewRequestBuilder = null;
    public CaptureRequest.Builder stillRequestBuilder = null;
    public CameraCallback callback = null;
    public CameraSettings settings = null;
    public TextureView textureView = null;

    public HandlerThread backgroundThread = null;
    public Handler backgroundHandler = null;
    public CaptureRequest previewRequest = null;
    public boolean started = false;

    public int pendingState = 0; //待处理的状态

    /**
     * Zoom levels run from 0 to this value; setZoom clamps to that range.
     */
    public int maxZoomLevel = 100; //最大缩放级别
    /**
     * Pixels cut from each of the left and right edges per zoom level, so level n removes
     * 2·n·zoomStepX from the width.
     */
    public float zoomStepX = 0; //每级缩放时，宽度方向的裁剪量
    public float zoomStepY = 0; //每级缩放时，高度方向的裁剪量
    public int zoomLevel = 0;  //当前的缩放值
    public Rect cropRegion = null; //数字变焦时，会裁剪输出画面
    public Size previewSize = null; //预览像素分辨率

    /**
     * Settings must be stored before anything reads them; the flag mask defaults to 1 (preview
     * only) when no preference exists.
     */
    public CameraSession(CameraSettings settings, TextureView mTexture) {
        new CaptureCallback(this, 2); //创建后未保留引用
        textureView = mTexture;
        flags = ((SharedPreferences) settings.prefs).getInt("key_flag_func", 1); //1：预览，2：第一路YUV，4：第二路YUV，8:Jpeg,16:Raw,32:Zoom
        this.settings = settings;
    }

    /**
     * Sorts the sizes by the screen aspect ratio, then takes the first size whose width or height
     * reaches the shorter side of the screen. If there is none, the largest size seen is used.
     *
     * @param choices           supported output sizes
     * @return Return the chosen size
     */
    public final Size chooseOptimalSize(List<Size> choices) {
        // 1. Choose sizes which match the camera display size ratio
        final Point displaySize = ComUtils.getScreenSize();
        // Ratio is always short side over long side, so portrait and landscape screens compare the
        // same way against sensor sizes.
        final float aspectRatio = aspectRatioOf(displaySize);
        Size[] cameraChoices = choices.toArray(new Size[0]);
        SizeComparator comparator = new SizeComparator(this,aspectRatio);
        Arrays.sort(cameraChoices,comparator);
        // 2. Walk the sorted sizes while both sides stay below the shorter side of the screen.
        int maxSensorDimension = 0;
        // Stays 0 when no candidate grows the area, so the fallback becomes the first sorted size.
        int maxSensorDimensionIndex = 0;
        Size desiredSize = null;
        // A size qualifies when either side reaches the screen's shorter side, e.g. 1080 on a
        // 1080x2340 screen.
        int maxPreviewWidth = displaySize.x; // shorter side of the screen
        if (displaySize.x > displaySize.y) {
            maxPreviewWidth = displaySize.y;
        }
        for (int i = 0; i < cameraChoices.length; i++) {
            Size choice = cameraChoices[i];
            if (choice.getWidth() >= maxPreviewWidth || choice.getHeight() >= maxPreviewWidth) {
                // the first size reaching the screen side is taken as is
                desiredSize = choice;
                break;
            }
            // Only sizes below the threshold reach here, so the fallback is the largest such size
            // in the sorted list.
            if (choice.getWidth() * choice.getHeight() > maxSensorDimension) {
                maxSensorDimension = choice.getWidth() * choice.getHeight();
                maxSensorDimensionIndex = i;
            }
        }
        // No size reached the screen side: take the largest one seen
        if (desiredSize == null) {
            // An empty list throws here because there is no element 0.
            desiredSize = cameraChoices[maxSensorDimensionIndex];
        }
        desiredSize.toString();
        return desiredSize;
    }

    public final synchronized void closeCamera() {

        try {
            // Waits until no open or close holds the permit, so closing cannot overlap an open in
            // progress.
            cameraLock.acquire();
            // The session is closed before the device and the readers so no capture still targets
            // a released surface.
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (null != yuvReader) {
                yuvReader.close();
                yuvReader = null;
            }
            if (null != secondYuvReader) {
                secondYuvReader.close();
                secondYuvReader = null;
            }
            if (null != jpegReader) {
                jpegReader.close();
                jpegReader = null;
            }
            if (null != rawReader) {
                rawReader.close();
                rawReader = null;
            }

        } catch (InterruptedException e) {
            if (null != this.callback)
                ((Camera2Fragment) this.callback).handleError(e);
        } finally {
            cameraLock.release();
        }
    }

    /**
     * Returns aspect ratio of rectangle object.
     * @param rect a rectangle object.
     * @return value range in (0.0, 1.0], where 1.0 means square.
     * The value 0.0 is invalid.
     */
    public static float aspectRatioOf(final Object rect) {
        // Unknown types keep 1x1 and give a ratio of 1.0.
        int width = 1;
        int height = 1;
        if (rect instanceof Point) {
            Point point = (Point) rect;
            width = point.x;
            height = point.y;
        } else if (rect instanceof Size) {
            Size point = (Size) rect;
            width = point.getWidth();
            height = point.getHeight();
        }
        // Example: a 1920x1080 size gives 1080 / 1920 = 0.5625 in either orientation.
        return width > height ? height * 1.0f / width : width * 1.0f / height;
    }

    public final void applyAutoFocus(CaptureRequest.Builder builder) {
        if (builder != null) {
            // Manual focus applies only to the main camera; other cameras always use mode 4.
            if (settings.getCameraId().equals(settings.getMainCameraId()) && ((SharedPreferences) settings.prefs).getInt("key_camera_work_mode", 0) != 0) { //相机工作模式非 0 时，关闭自动对焦并使用设定的对焦距离
                // 0 is CONTROL_AF_MODE_OFF, which lets LENS_FOCUS_DISTANCE take effect; 4 below is
                // CONTROL_AF_MODE_CONTINUOUS_PICTURE.
                builder.set(CaptureRequest.CONTROL_AF_MODE, 0);
                builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, ((SharedPreferences) settings.prefs).getFloat("key_zoom", 0.0f));
            } else {
                builder.set(CaptureRequest.CONTROL_AF_MODE, 4);
            }
        }
    }

    public final void applyFlashMode(CaptureRequest.Builder builder, boolean isPreview) {

        if (builder != null) {
            if (settings.getCameraId().equals(settings.getMainCameraId())) { //主相机，按设置的闪光灯模式
                // Modes: 0 on, 1 off, 2 on only for non-preview requests, 3 auto; any other value
                // leaves the builder untouched.
                int flashMode = ((SharedPreferences) settings.prefs).getInt("key_flash_mode", 3);//闪光灯模式:0：开启, 1:关闭, 2:仅非预览时开启, 3：自动
                if (flashMode == 0) { //开启
                    try {
                        // Errors from the torch call are ignored; the request keys below are set
                        // either way.
                        cameraManager.setTorchMode(settings.getCameraId(), true);
                    } catch (Exception ex) {
                    }
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                } else if (flashMode == 1) { //关闭
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                } else if (flashMode == 2) { //仅非预览时开启
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, isPreview ? CaptureRequest.FLASH_MODE_OFF : CaptureRequest.FLASH_MODE_TORCH);
                } else if (flashMode == 3) { //自动
                    // In auto mode the builder is changed only when shouldUseAeFlash holds;
                    // otherwise the earlier AE and flash values remain.
                    if (shouldUseAeFlash()) {//自动闪光
                        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                        builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    }
                }
            } else if (shouldUseAeFlash()) {//自动闪光
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }

        }

    }

    public final void applyTargetFps(CaptureRequest.Builder reqBuilder) {

        if (reqBuilder != null) {
            if (settings.getCameraId().equals(settings.getMainCameraId())) {
                // -1 or any index outside the supported list leaves the device's own frame rate
                // range in place.
                int fpsIndex = ((SharedPreferences) settings.prefs).getInt("key_fps", -1);//帧率范围的下标，-1 为默认
                Range<Integer>[] supportFpsRange = null;
                try {
                    CameraManager cm = (CameraManager) ComUtils.getSdkContext().getSystemService(Context.CAMERA_SERVICE);
                    CameraCharacteristics cc = cm.getCameraCharacteristics(settings.getCameraId());
                    supportFpsRange = cc.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (supportFpsRange != null && supportFpsRange.length > 0) {
                    if (fpsIndex >= 0 && fpsIndex < supportFpsRange.length) {
                        Range<Integer> range = supportFpsRange[fpsIndex];
                        reqBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,range);
                    }
                }
            }
        }
    }

    public final boolean shouldUseAeFlash() {
        // Auto flash needs flash mode 3, work mode 0 and the preview bit all at once.
        return settings != null
                && ((SharedPreferences) settings.prefs).getInt("key_flash_mode", 3) == 3
                && ((SharedPreferences) settings.prefs).getInt("key_camera_work_mode", 0) == 0
                && (flags & 0x1) > 0;
    }

    public final synchronized void openCamera() {

        try {
            // Fails with a RuntimeException when the permit is not free within 2.5 seconds.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }

            String cameraId = settings.getCameraId();//当前相机 id

            // The result arrives on stateCallback through the background handler, not on the
            // calling thread.
            cameraManager.openCamera(cameraId, stateCallback, backgroundHandler);//打开当前相机
        } catch (CameraAccessException e) {
            e.printStackTrace();
            if (null != this.callback)
                ((Camera2Fragment) this.callback).handleError(e);
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (null != this.callback)
                ((Camera2Fragment) this.callback).handleError(e);
        } catch (SecurityException e) {
            e.printStackTrace();
            if (null != this.callback)
                ((Camera2Fragment) this.callback).handleError(e);
        }
    }

    /**
     * A {@link Semaphore} guarding the opening and closing of the camera.
     */
    public final Semaphore cameraLock = new Semaphore(1);

    /**
     * Field initialisers run before the constructor body, so these callbacks already exist when
     * the constructor runs.
     */
    public final DeviceStateCallback stateCallback = new DeviceStateCallback(this);
    public final SessionStateCallback sessionCallback = new SessionStateCallback(this);
    public final CaptureCallback captureCallback = new CaptureCallback(this, 0);
    public final CaptureCallback imageCaptureCallback = new CaptureCallback(this, 1);
    public final ImageListener yuvListener = new ImageListener(this, 0);
    public final ImageListener jpegListener = new ImageListener(this, 1);
    public final ImageListener rawListener = new ImageListener(this, 2);
    public final ImageListener secondYuvListener = new ImageListener(this, 3);

    public final void setUpCameraOutputs() {
        // Guards against a second start; the flag is set even when the texture is not yet
        // available.
        if (started)
            return;
        started = true;
        if (cameraDevice != null)
            return;

        // Starts a background thread and its {@link Handler} for camera work.
        backgroundThread = new HandlerThread("CameraBackground");
        // The handler thread is started before any reader or openCamera call needs
        // backgroundHandler.
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());

        if (textureView.isAvailable( )) {
            cameraManager = (CameraManager) ComUtils.getSdkContext().getSystemService(Context.CAMERA_SERVICE);
            boolean needAdjustCameraSize = false;
            synchronized (this) {
                // Zoom steps are computed only when both the zoom bit (32) and the preview bit (1)
                // are set.
                if ((flags & 32) > 0 && (flags & 1) > 0) {//数字变焦， 且 预览时，才计算裁剪量
                    maxZoomLevel = ((SharedPreferences) settings.prefs).getInt("key_max_zoom_level", 100);
                    zoomLevel = ((SharedPreferences) settings.prefs).getInt("key_default_zoom_level", 0);
                    if (cameraManager != null) {
                        try {
                            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(settings.getCameraId());
                            Rect sensorRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                            float digitalZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                            // Width left at the device's maximum digital zoom: e.g. 4000 / 4.0 =
                            // 1000.
                            float dw = sensorRect.width() / digitalZoom;
                            float dh = sensorRect.height() / digitalZoom;
                            // Half the removable width spread over all levels: (4000 − 1000) /
                            // (100 · 2) = 15 px per side per level, so level 100 keeps 1000 px,
                            // exactly the maximum zoom.
                            zoomStepX = (sensorRect.width() - dw) / (maxZoomLevel * 2);
                            zoomStepY = (sensorRect.height() - dh) / (maxZoomLevel * 2);
                        } catch (Exception ex) {

                        }
                    }
                }

                int yuvResolution = ((SharedPreferences) settings.prefs).getInt("key_yuv_resolution", -1);//-1:默认，否则为分辨率列表的下标
                List<Size> resolutions = null;
                try {
                    CameraCharacteristics cc = cameraManager.getCameraCharacteristics(settings.getCameraId());//当前相机
                    StreamConfigurationMap multiRoes = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    resolutions = Arrays.asList(multiRoes.getOutputSizes(ImageFormat.YUV_420_888));
                } catch (Exception ex) {

                }
                Size sz;
                // Only the main camera honours a chosen index; an index past the end falls back to
                // the first listed size.
                if (yuvResolution == -1 || !settings.getCameraId().equals(settings.getMainCameraId())) //仅主相机支持指定分辨率
                    sz = chooseOptimalSize(resolutions); //预览像素分辨率
                else
                    sz = resolutions.get(yuvResolution > resolutions.size() - 1 ? 0 : yuvResolution);
                previewSize = sz; //像素分辨率

                int rotatedWidth = sz.getWidth();
                int rotatedHeight = sz.getHeight();
                // Ensures rotatedWidth is the long side whatever orientation the sensor reports.
                if (rotatedWidth <= rotatedHeight) {
                    int temp = rotatedWidth;
                    rotatedWidth = rotatedHeight;
                    rotatedHeight = temp;
                }
                //需要计算最终屏幕尺寸：以宽定高
                Point appSize = ComUtils.getScreenSize(); //可用的屏幕尺寸
                int scaledWidth = appSize.x;
                // Multiplying before dividing keeps integer precision: screen width 1080 with a
                // 1920x1080 size gives 1080·1920/1080 = 1920.
                int scaledHeight = scaledWidth * rotatedWidth / rotatedHeight;
                if (scaledHeight > appSize.y) {
                    //超出屏幕， 以高定宽
                    scaledWidth = rotatedHeight * appSize.y / rotatedWidth;
                    scaledHeight = appSize.y;
                }
                Size t = new Size(scaledWidth, scaledHeight);
                int ow = textureView.getWidth();
                int oh = textureView.getHeight();
                if (this.callback != null) {
                    // A mismatch posts a resize to the UI thread and defers opening the camera; a
                    // match opens it right away.
                    if (scaledWidth != ow || scaledHeight != oh) {
                        Fragment fragment = (Camera2Fragment) this.callback;
                        t.toString();
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new ResizeRunnable(13, fragment, t));//通知UI变更
                        }
                        needAdjustCameraSize = true;
                    } else {
                        //调整宿主的显示
                        Camera2Fragment fragment = (Camera2Fragment) this.callback;
                        t.toString();
                        fragment.onPreviewSizeMatched();
                    }
                }

                if ((flags & 2) > 0) { //开启第一路YUV预览流
                    // Every reader uses the chosen preview size and keeps at most two images.
                    yuvReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 2);
                    yuvReader.setOnImageAvailableListener(yuvListener, backgroundHandler);
                }
                if ((flags & 4) > 0) { //开启第二路YUV预览流
                    secondYuvReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 2);
                    secondYuvReader.setOnImageAvailableListener(secondYuvListener, backgroundHandler);
                }
                if ((flags & 16) > 0) { //开启RAW预览流
                    // This reader requests YUV_420_888 at the preview size, not a raw format.
                    rawReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 2);
                    rawReader.setOnImageAvailableListener(rawListener, backgroundHandler);
                }


                int jpgResolution = ((SharedPreferences) settings.prefs).getInt("key_jpg_resolution", -1);//-1:默认，否则为分辨率列表的下标
                List<Size> jpgSizes = null;
                try {
                    CameraCharacteristics cc = cameraManager.getCameraCharacteristics(settings.getCameraId());//当前相机
                    StreamConfigurationMap multiRoes = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    jpgSizes = Arrays.asList(multiRoes.getOutputSizes(ImageFormat.JPEG));
                } catch (Exception ex) {

                }
                Size szJpeg;
                // JPEG size follows the same rule as YUV: default choice unless the main camera
                // has a chosen index.
                if (jpgResolution == -1 || !settings.getCameraId().equals(settings.getMainCameraId()))
                    szJpeg = chooseOptimalSize(jpgSizes);
                else
                    szJpeg = jpgSizes.get(jpgResolution > jpgSizes.size() - 1 ? 0 : jpgResolution);

                if ((flags & 8) > 0) { //开启JEPG预览流
                    jpegReader = ImageReader.newInstance(szJpeg.getWidth(), szJpeg.getHeight(), ImageFormat.JPEG, 2);
                    jpegReader.setOnImageAvailableListener(jpegListener, backgroundHandler);
                }

            }
            // When a resize was requested, the camera is not opened here.
            if (!needAdjustCameraSize) //如果SIZE已经吻合
                openCamera(); //执行主要动作，开启相机
        }
    }

    public final void updatePreview() {

        if (captureSession != null && previewRequestBuilder != null) {
            try {
                applyAutoFocus(previewRequestBuilder);
                applyFlashMode(previewRequestBuilder, true);

                // A crop is applied only after setZoom has built one; before that the request
                // keeps its existing crop.
                if ((flags & 32) > 0) {//数字变焦
                    if (cropRegion != null) { //如果变焦， 重新赋值
                        previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
                    }
                }

                previewRequest = previewRequestBuilder.build(); //录制预览
                // Replaces any current repeating request, so focus, flash and crop changes take
                // effect on following frames.
                captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);

            } catch (Exception e) {
            }
        }
    }

    public final synchronized void stopBackgroundThread() {
        // Clears the start flag even when no device is open, so a later setUpCameraOutputs runs
        // again.
        if (!started)
            return;
        started = false;
        if (cameraDevice == null)
            return;
        closeCamera();
        // quitSafely lets queued callbacks finish, and join waits for the thread before the
        // handler is dropped.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数字变焦，通过缩小裁剪框实现变焦
     */
    public final void setZoom(int zoomLevel) {
        // Ignored until a device is open and the zoom bit is set.
        if (cameraDevice == null || (flags & 32) == 0)
            return;
        this.zoomLevel = zoomLevel; //当前的缩放值

        // Out-of-range levels are clamped into 0..maxZoomLevel rather than rejected.
        if (zoomLevel > maxZoomLevel) { //zoomLevel:0~MaxZoomLevel
            this.zoomLevel = maxZoomLevel;
        } else if (zoomLevel < 0) {
            this.zoomLevel = 0;
        }

        try {
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(settings.getCameraId());//当前相机
            Rect sensorRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // Example: step 15 at level 40 removes 600 px from each side of a 4000-wide array,
            // leaving 2800.
            int cropWidth = (int) (this.zoomStepX * this.zoomLevel);
            int cropHeight = (int) (this.zoomStepY * this.zoomLevel);
            cropRegion = new Rect(sensorRect.left + cropWidth, sensorRect.top + cropHeight, sensorRect.right - cropWidth, sensorRect.bottom - cropHeight);
            updatePreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
