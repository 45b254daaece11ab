package com.taltavik.heartmeter.heartmonitor;

/**
 * Static helpers that reduce a camera preview frame to one red intensity value.
 */
public abstract class ImageProcessing {
    /**
     * Decodes a YUV420SP frame and sums the red component of every pixel.
     *
     * @param data   byte array of YUV frame
     * @param width  width
     * @param height height
     * @return sum of red pixel values
     */
    private static int decodeYUV420SPtoRedSum(byte[] data, int width, int height) {
        if (data == null) return 0;
        // The frame holds width*height luma bytes followed by interleaved V/U chroma, so data
        // needs at least width*height*3/2 bytes.
        final int frameSize = width * height;
        int sum = 0;
        for (int j = 0, yp = 0; j < height; j++) {
            // Each chroma row serves two luma rows, hence j >> 1.
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & ((int) data[yp])) - 16;
                if (y < 0) y = 0;
                // One V/U pair covers two adjacent pixels, so it is read only on even columns.
                if ((i & 1) == 0) {
                    v = (0xff & data[uvp++]) - 128;
                    u = (0xff & data[uvp++]) - 128;
                }

                // Coefficients are scaled by 1024; results are clamped to 18 bits (262143) before
                // reducing to 8 bits.
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);

                // (r << 6) & 0xff0000 keeps bits 10 to 17 of r, so red equals r >> 10; for
                // example, r = 262143 gives 255.
                int pixel = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
                int red = (pixel >> 16) & 0xff;
                // The sum stays within int only while width*height*255 fits, about 8.4 million
                // pixels.
                sum += red;
            }
        }
        return sum;
    }
    /**
     * Decodes a YUV420SP frame and averages the red component over all pixels.
     *
     * @param data   byte array of YUV frame
     * @param width  width
     * @param height height
     * @return average red pixel value
     */
    public static int decodeYUV420SPtoRedAvg(byte[] data, int width, int height) {
        if (data == null) return 0;
        final int frameSize = width * height;
        // A zero width or height makes frameSize zero, and this division throws
        // ArithmeticException.
        return decodeYUV420SPtoRedSum(data, width, height) / frameSize;
    }
}
