/*
 * Declares a set of static native methods with no Java bodies. Each call crosses JNI into a native
 * library, which must already be loaded and must provide a matching implementation, or the call
 * throws UnsatisfiedLinkError. The class holds no fields, so whatever state these calls share, and
 * any order they must be called in, is kept on the native side. Arguments cross as JNI types: long
 * as jlong, boolean as jboolean, String as jstring, arrays as array references, and Object or
 * Throwable as plain object references.
 */
package J;

public class N {
    /**
     * Name-based binding looks up Java_J_N_ followed by the mangled method name, where '$' is
     * escaped as _00024 and '_' as _1, unless the library registers the method through
     * RegisterNatives instead.
     */
    public static native long M$oMD214(String str, long j, int i, int i2, int i3, int i4);

    /**
     * Like many methods here, this takes a long followed by an Object; the Java side does no check
     * on either, so what counts as a valid value is fixed only by the native implementation.
     */
    public static native void M0s8NeYn(long j, Object obj, int i, String str);

    public static native long M135Cu0D(long j);

    public static native void M1cMYXGO(String str);

    public static native int M1gJHszj(String str, int i);

    public static native int M4mrObfZ(String str);

    public static native void M4znfYdB(long j, Object obj, boolean z);

    public static native boolean M51RPBJe(long j, Object obj, String str);

    public static native void M5K_ewhl(String str);

    /**
     * The byte[] arrives as a jbyteArray reference, and the native side decides whether it only
     * reads the array or also writes into it.
     */
    public static native long M5_IQXaH(int i, int i2, boolean z, boolean z2, byte b, byte[] bArr);

    public static native void M6Dz0nZ5(long j, Object obj);

    public static native void M6H_IiaF(int i, String str);

    public static native void M6sIJDgy(long j, Object obj, boolean z, boolean z2, boolean z3);

    public static native String M6xubM8G();

    /**
     * The array is created by native code, and JNI allows a null return, so this declaration alone
     * does not promise a non-null result.
     */
    public static native byte[] M7CZ_Klr();

    /**
     * One of four void methods with the parameter list (String, long, int, long); the others are
     * MRlw2LEn, MmyrhqXB and MrWG2uUW.
     */
    public static native void M7UXCmoq(String str, long j, int i, long j2);

    public static native boolean M8R55Xut(long j, String str, boolean z);

    public static native void M9XfPu17(String str, String str2);

    public static native long MA4X1aZa(Object obj, long j, long j2);

    /**
     * Fourteen positional parameters with several adjacent Strings and booleans, so swapping two
     * arguments of the same type still compiles but sends different values to native code.
     */
    public static native long MB3ntV7V(String str, String str2, boolean z, String str3, boolean z2, boolean z3, boolean z4, int i, long j, String str4, long j2, boolean z5, boolean z6, int i2);

    public static native void MBT1i5cd(long j, Object obj, long j2, int i);

    public static native void MCIk73GZ(long j, Object obj);

    public static native void MCImhGql();

    public static native void MDkrKi31(String[] strArr);

    public static native void MDpuHJTB(long j, Object obj, long j2);

    public static native void MERCiIV8(long j);

    public static native void MFFzPOVw();

    public static native boolean MFTJCvBh();

    public static native void MFpRjSMv(long j, Object obj);

    public static native void MGLIR7Sc(long j, Object obj);

    public static native void MGVAvp19();

    public static native void MGnQU$47(long j, Object obj, long j2, String str);

    public static native boolean MGqzwlIM(String str, String str2);

    public static native long MH0bOwlk(Object obj);

    public static native void MHopMqLX(String str, long j);

    public static native void MHz6Fn06();

    public static native String[] MHzche6O();

    public static native long MILRV9Ch(String str, long j, int i, int i2, int i3, int i4);

    public static native void MJRUHS0T(long j, long j2);

    public static native void MJcct7gJ(long j, long j2);

    public static native void MJl0LdjQ(long j);

    public static native void MKFm_qQ7(long j, Object obj);

    public static native long ML0T8q1U();

    public static native void ML40H8ed(String str, String str2);

    public static native void MLJecZJ9(String str);

    /**
     * The Throwable is passed as an ordinary object reference, not raised as a pending exception.
     */
    public static native void MLlibBXh(boolean z, Throwable th);

    public static native void MMW1G0N1(long j);

    public static native void MOgCa3d$();

    public static native int MOiBJ1qS();

    public static native void MPquHBNa(String[] strArr);

    public static native void MRN$Vid3(String str);

    public static native void MROCxiBo();

    public static native boolean MRiRQ_Ey(long j);

    public static native void MRlw2LEn(String str, long j, int i, long j2);

    public static native void MS2l1kNx(long j, Object obj, boolean z);

    public static native void MTDsfZGe(String str, long j);

    public static native void MTILOhAQ(int i, boolean z, boolean z2, byte b, byte[] bArr, Object obj, long j, String str);

    public static native void MTULt02u(long j, Object obj, String str, boolean z, int i);

    public static native void MUoYiNbY(String str, String str2);

    public static native void MYwg$x8E(long j);

    public static native String MZJ2lrZY(String str);

    public static native void MZJzyjAa(int i);

    public static native String MZWMOP4I(String str, String str2);

    public static native void M_Gv8TwM(String str, long j, long j2);

    public static native void M_y76mct(String str);

    public static native void MabZ5m6r(long j, Object obj);

    public static native void MbPIImnU(long j, Object obj, int i, long j2);

    public static native int McDUim_I(long j, Object obj, String str, int i, String str2, String[] strArr, boolean z);

    public static native String MdC43qwX(String str);

    public static native boolean MdFi6sVQ(long j);

    /**
     * Shares the signature (long, Object, Object, int, int) returning boolean with MfCxA8r3 below,
     * so mixing up the two still compiles.
     */
    public static native boolean Md_rPmgC(long j, Object obj, Object obj2, int i, int i2);

    public static native void MeBvNXm5(long j, Object obj);

    public static native boolean MfCxA8r3(long j, Object obj, Object obj2, int i, int i2);

    public static native void MffNhCLU(String str, long j);

    public static native void MgIIMpT9(long j, Object obj, Object obj2);

    public static native boolean MgwJQAH1(long j, Object obj, String str, boolean z);

    public static native void Mhp54Oqs(long j, Object obj);

    public static native void MiAkQ_SU(int i);

    public static native void MiJIMrTb(long j, Object obj, long j2);

    public static native long Mk1ai9mx(String str, long j, int i);

    public static native long MklbOJun();

    public static native void MlFM5bdC(String str);

    public static native void MmS4zlEt(String str);

    public static native boolean Mmqqda9c(String str);

    public static native void MmyrhqXB(String str, long j, int i, long j2);

    public static native long MnDEFloP(Object obj);

    public static native int MnO2u2DQ(int i);

    public static native void MnPUhNKP(long j, Object obj, boolean z);

    public static native boolean MorcXgQd(String str, String str2);

    public static native String MpCt7siL(String str);

    public static native void MpF$179U(long j, Object obj, long[] jArr);

    public static native void MpWH3VIr(long j, Object obj, int i, boolean z);

    public static native void MpnFLFF2(long j, Object obj, boolean z);

    public static native long MqTDYvZd(Object obj, long j, boolean z, boolean z2, boolean z3, int i, boolean z4, int i2);

    public static native void MrKsqeCD(String str, long j, long j2);

    public static native void MrWG2uUW(String str, long j, int i, long j2);

    public static native boolean MsCvypjU(String str);

    public static native boolean MsOKBrZ5(String str, byte[] bArr);

    public static native void Mt26m31j(long j, Object obj, int i);

    public static native long MtKTTHie(String str, long j, boolean z);

    /**
     * Twelve parameters that end in mixed ints and booleans; as with the other long lists here,
     * argument order is checked only by type.
     */
    public static native long MuOIsMvf(Object obj, long j, String str, int i, boolean z, boolean z2, boolean z3, boolean z4, int i2, boolean z5, int i3, int i4);

    /**
     * The byte[][] crosses JNI as a jobjectArray whose elements are jbyteArray references, and any
     * element may be null.
     */
    public static native void Muq3ic6p(long j, String str, byte[][] bArr, boolean z, long j2);

    public static native boolean MvHusd1J(long j, Object obj, String str, String str2);

    public static native String MvO$oy3r(int i);

    public static native void Mw73xTww(String str, String str2);

    /**
     * Nothing on the Java side requires the Object[] and the two int[] arrays to have matching
     * lengths, so any such rule is enforced only in native code.
     */
    public static native boolean MwJCBTMQ(long j, Object obj, Object[] objArr, int[] iArr, int[] iArr2, boolean z);

    public static native void MyRIv1Ij(long j, String str, int i, int i2);

    public static native long MymnNC4_(Object obj, long j, long j2);

    /**
     * Matches McDUim_I above, except that it returns void and has no trailing boolean.
     */
    public static native void MyoFZt$2(long j, Object obj, String str, int i, String str2, String[] strArr);
}
