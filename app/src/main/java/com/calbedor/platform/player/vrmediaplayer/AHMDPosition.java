package com.calbedor.platform.player.vrmediaplayer;

/**
 * Mutable position holder with chained setters; AHMDView's builder copies its angles, pitch, yaw,
 * roll and x, y, z into an MDPosition at build time.
 */
public class AHMDPosition {

    /**
     * Null until setModelMatrix is called, so the getter may return null.
     */
    private float[] mModelMatrix = null;

    /**
     * A 4x4 matrix stored as 16 floats; the setter replaces the array reference rather than
     * copying into it.
     */
    private float[] mRotationMatrix = new float[16];

    /**
     * Final scratch buffer, shared by everyone who calls getTmpMatrix.
     */
    private final float[] mTmpMatrix = new float[16];


    private float mZ = 0;
    private float mY = 0;
    private float mX = 0;

    /**
     * in angle
     * <p>
     * axle x : horizontal attitude
     * axle y : vertical attitude
     * axle z : vertical direction
     * <p>
     * The main difference with {@link #mYaw,#mPitch,#mRoll} is
     * these angles are fixed on each axle, however, others are
     * matched with the view ( or user's view ). So that some times,
     * <p>
     * * {@link #mAngleZ} is equals to {@link #mYaw}
     * * {@link #mAngleX} is equals to {@link #mPitch}
     * * {@link #mAngleY} is equals to {@link #mRoll}
     */
    private float mAngleZ = 0;
    private float mAngleY = 0;
    private float mAngleX = 0;

    private float mRoll = 0;
    private float mYaw = 0;
    private float mPitch = 0;

    /**
     * Starts true; none of the value setters touch it, so callers must set it themselves after
     * changing a value.
     */
    private boolean changed = true;

    public static AHMDPosition newInstance() {
        return new AHMDPosition();
    }

    public float[] getModelMatrix() {
        return mModelMatrix;
    }

    public AHMDPosition setModelMatrix(float[] modelMatrix) {
        mModelMatrix = modelMatrix;
        return this;
    }

    public float[] getRotationMatrix() {
        return mRotationMatrix;
    }

    public AHMDPosition setRotationMatrix(float[] rotationMatrix) {
        mRotationMatrix = rotationMatrix;
        return this;
    }

    public float[] getTmpMatrix() {
        return mTmpMatrix;
    }

    public float getX() {
        return mX;
    }

    public AHMDPosition setX(float x) {
        mX = x;
        return this;
    }

    public float getY() {
        return mY;
    }

    public AHMDPosition setY(float y) {
        mY = y;
        return this;
    }

    public float getZ() {
        return mZ;
    }

    public AHMDPosition setZ(float z) {
        mZ = z;
        return this;
    }

    public float getAngleX() {
        return mAngleX;
    }

    public AHMDPosition setAngleX(float angleX) {
        mAngleX = angleX;
        return this;
    }

    public float getAngleY() {
        return mAngleY;
    }

    public AHMDPosition setAngleY(float angleY) {
        mAngleY = angleY;
        return this;
    }

    public float getAngleZ() {
        return mAngleZ;
    }

    public AHMDPosition setAngleZ(float angleZ) {
        mAngleZ = angleZ;
        return this;
    }

    public float getPitch() {
        return mPitch;
    }

    public AHMDPosition setPitch(float pitch) {
        mPitch = pitch;
        return this;
    }

    public float getYaw() {
        return mYaw;
    }

    public AHMDPosition setYaw(float yaw) {
        mYaw = yaw;
        return this;
    }

    public float getRoll() {
        return mRoll;
    }

    public AHMDPosition setRoll(float roll) {
        mRoll = roll;
        return this;
    }

    public boolean isChanged() {
        return changed;
    }

    public AHMDPosition setChanged(boolean changed) {
        this.changed = changed;
        return this;
    }
}
