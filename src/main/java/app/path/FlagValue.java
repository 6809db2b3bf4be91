/*
 * Two roles share one class, keyed by the int type. As a ViewModelProvider.Factory it hands out a
 * new DefaultViewModel, and its applyTo draws a straight edge that OffsetArcEffect replaces with a
 * peak. As a ValueSupplier, getValue reads one configuration value per type through classes in the
 * gms measurement package. Depending on the type, that value is a Boolean, String, Integer or
 * Long. The FLAG_n constants are shared instances for types 3 to 29.
 */
package app.path;

import android.os.Looper;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.measurement.Flags2;
import app.measurement.ValueSupplier;
import app.viewmodel.DefaultViewModel;

import com.google.android.material.shape.ShapePath;

import com.google.android.gms.internal.measurement.b8_2;
import com.google.android.gms.internal.measurement.c8;
import com.google.android.gms.internal.measurement.c9_2;
import com.google.android.gms.internal.measurement.d8_2;
import com.google.android.gms.internal.measurement.e9_2;
import com.google.android.gms.internal.measurement.l9;
import com.google.android.gms.internal.measurement.m9;
import com.google.android.gms.internal.measurement.n8_2;
import com.google.android.gms.internal.measurement.n9_2;
import com.google.android.gms.internal.measurement.o8;
import com.google.android.gms.internal.measurement.ConfigFlagGroup;
import com.google.android.gms.internal.measurement.p8_2;
import com.google.android.gms.internal.measurement.ConfigFlags;
import com.google.android.gms.internal.measurement.v7_2;
import com.google.android.gms.internal.measurement.w7_2;
import com.google.android.gms.internal.measurement.x7;

import java.util.List;

public class FlagValue implements ViewModelProvider.Factory, ValueSupplier {

    /**
     * FLAG_n is built with type n. There is no separate case for 29, so FLAG_29 reads its value in
     * the default branch.
     */
    public static final FlagValue FLAG_3 = new FlagValue(3);
    public static final FlagValue FLAG_4 = new FlagValue(4);
    public static final FlagValue FLAG_5 = new FlagValue(5);
    public static final FlagValue FLAG_6 = new FlagValue(6);
    public static final FlagValue FLAG_7 = new FlagValue(7);
    public static final FlagValue FLAG_8 = new FlagValue(8);
    public static final FlagValue FLAG_9 = new FlagValue(9);
    public static final FlagValue FLAG_10 = new FlagValue(10);
    public static final FlagValue FLAG_11 = new FlagValue(11);
    public static final FlagValue FLAG_12 = new FlagValue(12);
    public static final FlagValue FLAG_13 = new FlagValue(13);
    public static final FlagValue FLAG_14 = new FlagValue(14);
    public static final FlagValue FLAG_15 = new FlagValue(15);
    public static final FlagValue FLAG_16 = new FlagValue(16);
    public static final FlagValue FLAG_17 = new FlagValue(17);
    public static final FlagValue FLAG_18 = new FlagValue(18);
    public static final FlagValue FLAG_19 = new FlagValue(19);
    public static final FlagValue FLAG_20 = new FlagValue(20);
    public static final FlagValue FLAG_21 = new FlagValue(21);
    public static final FlagValue FLAG_22 = new FlagValue(22);
    public static final FlagValue FLAG_23 = new FlagValue(23);
    public static final FlagValue FLAG_24 = new FlagValue(24);
    public static final FlagValue FLAG_25 = new FlagValue(25);
    public static final FlagValue FLAG_26 = new FlagValue(26);
    public static final FlagValue FLAG_27 = new FlagValue(27);
    public static final FlagValue FLAG_28 = new FlagValue(28);
    public static final FlagValue FLAG_29 = new FlagValue(29);

    /**
     * Picks the getValue branch. Types 3 to 28 each have a case, and every other value, including
     * the 0 that OffsetArcEffect passes, falls to the default.
     */
    public final int type;

    public FlagValue(int type) {
        this.type = type;
    }

    /**
     * True only when called on the thread whose looper is the main looper; a thread with no looper
     * gets false.
     */
    public static final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * OffsetArcEffect always has type 0, so the runtime class, not type, tells the two apart.
     */
    public boolean isPathLike() {
        return this instanceof OffsetArcEffect;
    }

    /**
     * Ignores cls and returns a fresh DefaultViewModel on each call.
     */
    @Override
    public ViewModel create(Class cls) {
        return new DefaultViewModel();
    }

    /**
     * The default edge is a straight line from the current point to (length, 0); OffsetArcEffect
     * overrides it with a peak.
     */
    public void applyTo(float length, float centerX, float interpolation, ShapePath path) {
        path.lineTo(length, 0.0F);
    }

    /**
     * The return type depends on type. Types 3 to 7 give Boolean; 8, 12, 13 and 25 give String; 9
     * to 11, 16, 17, 26 and 28 give Integer; 14, 15, 18 to 24, 27 and the default give Long. A
     * caller must cast to the matching wrapper, so casting FLAG_9's value to Long throws
     * ClassCastException.
     */
    @Override
    public Object getValue() {
        List flagList;
        Long longValue;
        switch (type) {
            case 3: {
                w7_2 flags = (w7_2) v7_2.n.m.m;
                // Cases 3 to 5 unbox the flag and box it again, so a null flag value throws
                // NullPointerException on unboxing instead of being returned.
                return new Boolean(((Boolean) x7.a.b()));
            }
            case 4: {
                c8 flags = (c8) b8_2.n.m.m;
                return new Boolean(((Boolean) d8_2.a.b()));
            }
            case 5: {
                o8 flags = (o8) n8_2.n.m.m;
                return new Boolean(((Boolean) p8_2.a.b()));
            }
            case 6:
                flagList = Flags2.list;
                // Every case from 8 on calls ConfigFlagGroup.n.get() before its ConfigFlags read,
                // and case 6 likewise calls c9_2.n.get() before reading its flag.
                c9_2.n.get();
                Boolean enabled = (Boolean) e9_2.c.b();
                // Cases 6 and 7 reject null by throwing a NullPointerException with the message
                // "null reference" instead of returning it.
                if (enabled != null) {
                    return enabled;
                }
                throw new NullPointerException("null reference");
            case 7: {
                flagList = Flags2.list;
                m9 flags = (m9) l9.n.m.m;
                Boolean value = (Boolean) n9_2.a.b();
                if (value != null) {
                    return value;
                }
                throw new NullPointerException("null reference");
            }
            case 8:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                // String cases return the flag as it is, so null passes through to the caller.
                return (String) ConfigFlags.l.b();
            case 9:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                // Integer cases narrow the Long to int and keep only its low 32 bits, so
                // 4294967297L becomes 1 and 2147483648L becomes -2147483648. A null Long throws
                // NullPointerException at longValue().
                return (int) ((Long) ConfigFlags.l0.b()).longValue();
            case 10:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                return (int) ((Long) ConfigFlags.k0.b()).longValue();
            case 11:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                return (int) ((Long) ConfigFlags.r.b()).longValue();
            case 12:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                return (String) ConfigFlags.n.b();
            case 13:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                return (String) ConfigFlags.N.b();
            case 14:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                // Long cases return the boxed value unchanged and throw the same "null reference"
                // NullPointerException when it is null.
                longValue = (Long) ConfigFlags.A.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
            case 15:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                longValue = (Long) ConfigFlags.J.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
            case 16:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                return (int) ((Long) ConfigFlags.K.b()).longValue();
            case 17:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                return (int) ((Long) ConfigFlags.O.b()).longValue();
            case 18:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                longValue = (Long) ConfigFlags.R.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
            case 19:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                longValue = (Long) ConfigFlags.I.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
            case 20:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                longValue = (Long) ConfigFlags.f0.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
            case 21:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                longValue = (Long) ConfigFlags.h0.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
            case 22:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                longValue = (Long) ConfigFlags.i.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
            case 23:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                longValue = (Long) ConfigFlags.y.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
            case 24:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                longValue = (Long) ConfigFlags.F.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
            case 25:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                return (String) ConfigFlags.h.b();
            case 26:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                return (int) ((Long) ConfigFlags.s0.b()).longValue();
            case 27:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                longValue = (Long) ConfigFlags.m.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
            case 28:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                return (int) ((Long) ConfigFlags.t.b()).longValue();
            default:
                flagList = Flags2.list;
                ConfigFlagGroup.n.get();
                longValue = (Long) ConfigFlags.H.b();
                if (longValue != null) {
                    return longValue;
                }
                throw new NullPointerException("null reference");
        }
    }
}
