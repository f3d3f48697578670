/*
 * Converts 4:2:0 YUV frames into packed byte arrays, either planar I420 (Y, then U, then V) or
 * NV21 (Y, then interleaved V and U), and writes frames or raw bytes to files. Camera Images and
 * WebRTC I420 buffers go through the same plane walk: each plane gets an output offset and step,
 * its buffer is positioned at the crop origin, and its rows are copied while skipping the padding
 * between rows. The file helpers create the target file, write it, and swallow any IOException.
 */
package us.zoom.video_sdk;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import sdk.android.api.org.webrtc.VideoFrame;

/**
 * yuv转换工具
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class YuvConverter {
  public static final String TAG = "d2";

  public final static int IMAGE_FORMAT_YUV420_888 = 35;// ImageFormat.YUV_420_888
  public final static int IMAGE_FORMAT_NV21 = 17;// ImageFormat.NV21
  /**
   * Holds a plane buffer with its strides, so that i420BufferToNv21 can apply the same row walk
   * used for Image.Plane.
   */
  public static class Plane {
    public int rowStride;
    public int pixelStride;
    public ByteBuffer buffer;

    public Plane(ByteBuffer b, int row, int pixel) {
      buffer = b;
      rowStride = row;
      pixelStride = pixel;
    }

    public ByteBuffer getBuffer() {
      return buffer;
    }

    public int getRowStride() {
      return rowStride;
    }

    public int getPixelStride() {
      return pixelStride;
    }
  }

  /**
   * Returns true only for YV12, YUV_420_888 and NV21.
   */
  public static boolean isSupportedFormat(Image image) {
    //支持yuv420_888 NV21 YV12
    int imageFormat = image.getFormat();
    if (imageFormat == ImageFormat.YV12
            || imageFormat == ImageFormat.YUV_420_888
            || imageFormat == ImageFormat.NV21) {
      return true;
    }
    return false;
  }

  /**
   *
   * @param image 支持yuv420_888 NV21 YV12
   * @param outFormat 目前只支持ImageFormat.YUV_420_888 和ImageFormat.NV21；
   *                  调用者根据输出格式做显示处理
   */
  public static byte[] imageToYuvBytes(Image image, int outFormat){
    // When outFormat is YUV_420_888 the output is I420 with U at w*h and V at w*h*1.25. When it is
    // NV21, the second plane goes to odd bytes from w*h+1 and the third to even bytes from w*h.
    // For a 4x4 crop the output is 4*4*12/8 = 24 bytes: in I420, U fills 16..19 and V fills
    // 20..23; in NV21, V fills 16, 18, 20, 22 and U fills 17, 19, 21, 23.
    if (outFormat != ImageFormat.YUV_420_888 && outFormat != ImageFormat.NV21) {
      throw new IllegalArgumentException("only support COLOR_FormatI420 and COLOR_FormatNV21");
    } else {
      if (!isSupportedFormat(image)) {
        throw new RuntimeException("can't convert Image to byte array, format " + image.getFormat());
      } else {
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8];
        // Scratch buffer for strided rows, sized to the luma row stride, which is large enough for
        // one strided chroma row.
        byte[] rowData = new byte[planes[0].getRowStride()];
        int channelOffset = 0;
        int outputStride = 1;
        for (int plane_i = 0; plane_i < planes.length; ++plane_i) {
          switch (plane_i) {
            case 0:
              channelOffset = 0;
              outputStride = 1;
              break;
            case 1:
              if (outFormat == ImageFormat.YUV_420_888) {
                channelOffset = width * height;// i420 = w*h + w*h/4 + w*h/4
                outputStride = 1;
              } else if (outFormat == ImageFormat.NV21) {
                channelOffset = width * height + 1; //vu plane
                outputStride = 2;
              }
              break;
            case 2:
              if (outFormat == ImageFormat.YUV_420_888) {
                channelOffset = (int) (width * height * 1.25);
                outputStride = 1;
              } else if (outFormat == ImageFormat.NV21) {
                channelOffset = width * height;// v plane
                outputStride = 2;
              }
              break;
          }
          ByteBuffer buffer = planes[plane_i].getBuffer();
          int rowStride = planes[plane_i].getRowStride();
          int pixelStride = planes[plane_i].getPixelStride();
          // Chroma planes are half width and half height, so the crop origin is halved too. For
          // example, crop left 4, top 2 on a chroma plane with pixel stride 2 starts at
          // rowStride*1 + 2*2.
          int shift = (plane_i == 0) ? 0 : 1; // 色度平面宽高各减半
          int w = width >> shift; // width of plane
          int h = height >> shift; // height of plane
          // 移动到裁剪区域的起点
          int topOffset = rowStride * (crop.top >> shift);
          int leftOffset = pixelStride * (crop.left >> shift);
          buffer.position(topOffset + leftOffset);
          for (int i = 0; i < h; ++i) {
            int length;
            if (pixelStride == 1 && outputStride == 1) { //就是连续copy
              length = w;
              buffer.get(data, channelOffset, length);
              channelOffset += length;
            } else {
              // A strided row spans (w-1)*pixelStride+1 bytes. For example, w=2 with pixelStride 2
              // reads 3 bytes and keeps indices 0 and 2, so reading never goes past the final
              // sample of the row.
              length = (w - 1) * pixelStride + 1; //buffer长度为 （（w-1）* ps + 1）
              buffer.get(rowData, 0, length);
              for (int col = 0; col < w; col++) {
                data[channelOffset] = rowData[col * pixelStride];
                channelOffset += outputStride;
              }
            }
            // The position is not advanced after the last row, so it never has to move beyond the
            // final sample, which may sit at the buffer's end.
            if (i < h - 1) {
              buffer.position(buffer.position() + rowStride - length);//行与行之间存在跨度空白的格式
            }
          }
        }

        return data;
      }
    }
  }

  /**
   * NV21数据保存为jpeg
   */
  public static boolean saveYuvAsJpeg(byte[] nv21Data, int width, int height,String path) {
    // Encodes the whole NV21 frame at JPEG quality 100. It returns compressToJpeg's result, or
    // false on an IOException.
    YuvImage yuvImage = new YuvImage(nv21Data, ImageFormat.NV21, width, height, null);
    Rect r = new Rect(0,0, width, height);
    try {
      File file = new File(path);
      file.createNewFile();
      try (FileOutputStream outputStream = new FileOutputStream(file)) {
        boolean compressed = yuvImage.compressToJpeg(r, 100, outputStream);
        outputStream.flush();
        return compressed;
      }
    } catch(IOException e) {
      e.toString();
    }
    return false;
  }

  public static void saveBytesToFile(byte[] bytes, String path){
    // Null or empty input returns without creating the file.
    if (bytes == null || bytes.length == 0) return;
    try {
      File file = new File(path);
      file.createNewFile();
      try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
        outputStream.write(bytes);
        outputStream.flush();
      }
    } catch(IOException e) {
      e.toString();
    }
  }

  /**
   * Converts with imageToBytes to NV21, compresses to memory at quality 100 using the image's full
   * width and height, then writes the JPEG bytes to the file.
   */
  public static void saveImageAsJpeg(Image image, String path) {
    if (image == null) return;
    byte[] nv21 = imageToBytes(image);

    try {
      YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);

      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      yuvImage.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, stream);
      File file = new File(path);
      file.createNewFile();
      try (FileOutputStream outputStream = new FileOutputStream(file)) {
        outputStream.write(stream.toByteArray());
        outputStream.flush();
      }
    } catch(IOException e) {
      e.toString();
    }
  }

  /**
   * yuv 格式为 NV21
   */
  public static byte[] imageToBytes(Image image) {
    // Same plane walk as imageToYuvBytes with the output fixed to NV21 and no format check: the
    // second plane goes to odd bytes from width*height+1 and the third to even bytes from
    // width*height.
    int i = 0;
    Rect crop = image.getCropRect();
    int format = image.getFormat();
    int width = crop.width();
    int height = crop.height();
    Image.Plane[] planes = image.getPlanes();

    byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8];
    byte[] rowData = new byte[planes[0].getRowStride()];

    int channelOffset = 0;
    int outputStride = 1;
    //摄像头原始发回来的数据要根据分量分开读取
    for (i = 0; i < planes.length; i++) {

      switch (i) {
        case 0://Y分量
          channelOffset = 0;
          outputStride = 1;
          break;
        case 1:
          channelOffset = width * height + 1; //vu plane
          outputStride = 2;
          break;
        case 2:
          channelOffset = width * height ;// v plane
          outputStride = 2;
          break;
      }

      ByteBuffer buffer = planes[i].getBuffer();
      int rowStride = planes[i].getRowStride();
      int pixelStride = planes[i].getPixelStride();
      int shift = (i == 0) ? 0 : 1;

      int w = width >> shift;
      int h = height >> shift;
      // 移动到裁剪区域的起点
      buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
      for (int row = 0; row < h; row++) {
        int length;

        if (pixelStride == 1 && outputStride == 1) {
          //就是连续copy
          length = w;
          buffer.get(data, channelOffset, length);
          channelOffset += length;
        } else {
          length = (w - 1) * pixelStride + 1; //buffer长度为 （（w-1）* ps + 1）
          buffer.get(rowData, 0, length);
          for (int col = 0; col < w; col++) {
            data[channelOffset] = rowData[col * pixelStride];
            channelOffset += outputStride;
          }
        }
        if (row < h - 1) {
          buffer.position(buffer.position() + rowStride - length);//行与行之间存在跨度空白的格式
        }
      }
    }
    return data;
  }

  /**
   * i420 原始数据转 NV21
   */
  public static byte[] rawI420ToNv21(byte[] input, int width, int height) {
    // Builds an I420Buffer from input, width and height, then hands it to i420BufferToNv21 for the
    // NV21 output.
    VideoFrame.I420Buffer i420Buffer = sdk.android.api.org.webrtc.f.a(input, width, height);
    return i420BufferToNv21(i420Buffer, width, height);
  }
  /**
   *
   * @return NV21 格式 java byte[]
   */
  public static byte[] i420BufferToNv21(VideoFrame.I420Buffer i420, int width, int height) {
    // The crop is the full frame, so every plane starts reading at position 0. Each plane is given
    // pixel stride 1, and the output is width*height*12/8 bytes.
    Rect crop = new Rect(0,0, width, height);
    Plane[] planes = new Plane[]{
            new Plane(i420.d(), i420.h(), 1),
            new Plane(i420.f(), i420.j(), 1),
            new Plane(i420.a(), i420.e(), 1)
    };
    int format = ImageFormat.YUV_420_888;
    int w = width;
    int h = height;
    byte[] data = new byte[w * h * ImageFormat.getBitsPerPixel(format) / 8];
    byte[] rowData = new byte[planes[0].getRowStride()];
    int channelOffset = 0;
    int outputStride = 1;
    for (int plane_i = 0; plane_i < planes.length; ++plane_i) {
      switch (plane_i) {
        case 0:
          channelOffset = 0;
          outputStride = 1;
          break;
        case 1:
          // The second plane is interleaved into odd bytes from width*height+1 and the third into
          // even bytes from width*height, which produces NV21 ordering.
          channelOffset = width * height + 1; //vu plane
          outputStride = 2;
          break;
        case 2:
          channelOffset = width * height;// v plane
          outputStride = 2;
          break;
      }
      ByteBuffer buffer = planes[plane_i].getBuffer();
      int rowStride = planes[plane_i].getRowStride();
      int pixelStride = planes[plane_i].getPixelStride();
      int shift = (plane_i == 0) ? 0 : 1;
      int ww = width >> shift;
      int hh = height >> shift;
      // 移动到裁剪区域的起点
      buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
      for (int row = 0; row < hh; row++) {
        int length;
        if (pixelStride == 1 && outputStride == 1) {
          //就是连续copy
          length = ww;
          buffer.get(data, channelOffset, length);
          channelOffset += length;
        } else {
          length = (ww - 1) * pixelStride + 1; //buffer长度为 （（w-1）* ps + 1）
          buffer.get(rowData, 0, length);
          for (int col = 0; col < ww; col++) {
            data[channelOffset] = rowData[col * pixelStride];
            channelOffset += outputStride;
          }
        }
        if (row < hh - 1) {
          buffer.position(buffer.position() + rowStride - length);//行与行之间存在跨度空白的格式
        }
      }
    }
    return data;
  }

  /**
   * Reads buffer as ARGB_8888 pixels, so it needs at least width*height*4 bytes, e.g. 16 for a 2x2
   * frame. The bitmap is written as a JPEG at quality 50.
   */
  public static void saveBufferAsJpeg(Buffer buffer, int width, int height,String path) {
    try {
      File file = new File(path);
      file.createNewFile();
      try (FileOutputStream outputStream = new FileOutputStream(file)) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        outputStream.flush();
      }
    } catch(IOException e) {
      e.toString();
    }
  }


}
