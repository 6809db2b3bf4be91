package com.google.android.gms.measurement.internal

/** One row queued for sgtm upload: m is its row id, r its creation time. */
class zzom(@JvmField val m: Long, @JvmField val r: Long)
