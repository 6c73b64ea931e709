// Stands in for the phone's back camera (the camera2 device CameraX drives) and for the surface the display gives a
// SurfaceView, both of which Robolectric leaves out: it registers no camera, its capture session takes requests
// without exposing a frame or answering with a result, its ImageReader images have no planes and its SurfaceView
// holder has no Surface. This camera sees one colour: each request puts a JPEG frame of it into every surface it
// targets and answers with a result of the same sensor timestamp; the repeating request's flash mode lights the torch.
// It serves Robolectric's legacy graphics (the journeys'); the shadows are named in the test's @Config.
package com.rennerel.plantid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.impl.CameraCaptureSessionImpl
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.camera.lifecycle.ProcessCameraProvider
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicLong
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.shadows.TotalCaptureResultBuilder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

object CameraDevice {

    /** The colour in front of the lens. */
    @Volatile var scene = Color.WHITE

    /** Whether the preview streams (a repeating request is set). */
    @Volatile var streaming = false
        private set

    /** Whether the flash unit burns as a torch (the repeating request asks for FLASH_MODE_TORCH). */
    @Volatile var torch = false
        private set

    private val clock = AtomicLong()
    private val sequences = AtomicLong()

    // The sensor timestamps of the frames each surface holds, oldest first, for the images read from it.
    private val exposures = ConcurrentHashMap<Surface, ConcurrentLinkedQueue<Long>>()

    /** Registers the back camera with the camera service (Robolectric forgets it after each test). */
    fun plugIn(context: Context) {
        restartCameraX()
        exposures.clear()
        scene = Color.WHITE
        streaming = false
        torch = false
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 0)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
            set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 640, 480))
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            // JPEG, YUV and the display's format, named by the HAL's numbers (BLOB, YCbCr 4:2:0, implementation-defined).
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().apply {
                for (size in listOf(Size(640, 480), Size(320, 240))) {
                    addOutputSize(0x21, size).addOutputSize(ImageFormat.YUV_420_888, size).addOutputSize(size)
                }
            }.build())
        }
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    }

    /** Lets later tests' CameraX find no camera again. */
    fun unplug() = restartCameraX()

    // CameraX lists the cameras once per process and Robolectric drops its availability listener after each test:
    // it is shut down, so the next camera screen starts it afresh with the cameras registered then.
    private fun restartCameraX() {
        val done = ProcessCameraProvider.shutdown()
        while (!done.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun jpeg(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(scene) }
            .compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    // Exposes one frame per request into its surfaces, then reports each capture and the end of the sequence.
    private fun expose(session: CameraCaptureSession, requests: List<CaptureRequest>, executor: Executor, callback: CameraCaptureSession.CaptureCallback?): Int {
        val sequence = sequences.incrementAndGet().toInt()
        val frames = requests.map { request ->
            val time = clock.incrementAndGet()
            request.targets.forEach { surface ->
                exposures.getOrPut(surface) { ConcurrentLinkedQueue() }.add(time)
                surface.unlockCanvasAndPost(surface.lockCanvas(null).apply { drawColor(scene) })
            }
            request to time
        }
        executor.execute {
            frames.forEach { (request, time) ->
                callback?.onCaptureStarted(session, request, time, time)
                val result = TotalCaptureResultBuilder.newBuilder()
                    .set(CaptureResult.SENSOR_TIMESTAMP, time)
                    .set(CaptureResult.FLASH_MODE, request.get(CaptureRequest.FLASH_MODE))
                    .setSequenceId(sequence).build()
                ReflectionHelpers.setField(CaptureResult::class.java, result, "mRequest", request)
                ReflectionHelpers.setField(CaptureResult::class.java, result, "mFrameNumber", time)
                callback?.onCaptureCompleted(session, request, result)
            }
            callback?.onCaptureSequenceCompleted(session, sequence, frames.last().second)
        }
        return sequence
    }

    private fun Handler?.executor() = Executor { (this ?: Handler(Looper.myLooper()!!)).post(it) }

    /** The capture session of the camera. */
    @Implements(value = CameraCaptureSessionImpl::class, isInAndroidSdk = false)
    class Session : ShadowCameraCaptureSessionImpl() {
        @RealObject private lateinit var session: CameraCaptureSessionImpl

        private fun repeat(request: CaptureRequest) {
            streaming = true
            torch = request.get(CaptureRequest.FLASH_MODE) == CaptureRequest.FLASH_MODE_TORCH
        }

        @Implementation
        override fun setSingleRepeatingRequest(request: CaptureRequest, executor: Executor, callback: CameraCaptureSession.CaptureCallback?): Int {
            repeat(request)
            return expose(session, listOf(request), executor, callback)
        }

        @Implementation
        override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            repeat(request)
            return expose(session, listOf(request), handler.executor(), callback)
        }

        @Implementation
        override fun captureSingleRequest(request: CaptureRequest, executor: Executor, callback: CameraCaptureSession.CaptureCallback?) =
            expose(session, listOf(request), executor, callback)

        @Implementation
        override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?) =
            expose(session, listOf(request), handler.executor(), callback)

        @Implementation
        protected fun captureBurstRequests(requests: List<CaptureRequest>, executor: Executor, callback: CameraCaptureSession.CaptureCallback?) =
            expose(session, requests, executor, callback)

        @Implementation
        protected fun captureBurst(requests: List<CaptureRequest>, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?) =
            expose(session, requests, handler.executor(), callback)
    }

    /** An image read from an ImageReader the camera wrote to: the frame's JPEG bytes and sensor timestamp (the only
     *  reader streaming here is ImageCapture's JPEG one; the controller's YUV analysis never runs). */
    @Implements(className = "android.media.ImageReader\$SurfaceImage")
    class Frame : ShadowImageReader.ShadowSurfaceImage() {
        @RealObject private lateinit var image: Any

        private val reader get() = ReflectionHelpers.getField<ImageReader>(image, "this\$0")

        override fun setTimeStamp(timestamp: Long) =
            super.setTimeStamp(exposures[reader.surface]?.poll() ?: timestamp)

        @Implementation
        protected fun nativeCreatePlanes(numPlanes: Int, format: Int, usage: Long): Any {
            val plane = Class.forName("android.media.ImageReader\$SurfaceImage\$SurfacePlane")
            return java.lang.reflect.Array.newInstance(plane, 1).also {
                java.lang.reflect.Array.set(it, 0, ReflectionHelpers.callConstructor(plane,
                    ClassParameter(image.javaClass, image), ClassParameter.from(Int::class.java, 0),
                    ClassParameter.from(Int::class.java, 0), ClassParameter.from(ByteBuffer::class.java, ByteBuffer.wrap(jpeg(reader.width, reader.height)))))
            }
        }
    }

    /** A SurfaceView's holder: the display hands it a surface of the size it asks for. */
    @Implements(SurfaceView::class)
    class Display : ShadowSurfaceView() {
        private val holder = object : FakeSurfaceHolder() {
            private val surface = Surface(SurfaceTexture(0))
            private var created = false
            override fun getSurface() = surface
            override fun setFixedSize(width: Int, height: Int) {
                Handler(Looper.getMainLooper()).post {
                    callbacks.toList().forEach { if (!created) it.surfaceCreated(this) }
                    created = true
                    callbacks.toList().forEach { it.surfaceChanged(this, PixelFormat.RGBA_8888, width, height) }
                }
            }
        }

        @Implementation
        override fun getHolder(): SurfaceHolder = holder
    }
}
