package com.calbedor.camera.util;

/**
 * An aspect ratio kept in lowest terms, e.g. of(1920, 1080) is 16:9.
 */
public class AspectRatio implements Comparable<AspectRatio> {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int gcd = gcd(Math.abs(x), Math.abs(y));
        if (gcd == 0) {
            return new AspectRatio(x, y);
        }
        return new AspectRatio(x / gcd, y / gcd);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int t = b;
            b = a % b;
            a = t;
        }
        return a;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float toFloat() {
        return y == 0 ? 0f : (float) x / y;
    }

    /**
     * The same ratio turned by 90 degrees, e.g. 16:9 gives 9:16.
     */
    public AspectRatio inverse() {
        return new AspectRatio(y, x);
    }

    public boolean matches(int width, int height) {
        return of(width, height).equals(this);
    }

    @Override
    public int compareTo(AspectRatio another) {
        return Float.compare(toFloat(), another.toFloat());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio other = (AspectRatio) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return y ^ ((x << (Integer.SIZE / 2)) | (x >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
