package androidx.appcompat.app

/** Sun times last worked out for the night-mode check, and when they need working out again. */
class TwilightState {
    @JvmField var isNight = false
    @JvmField var yesterdaySunset = 0L
    @JvmField var todaySunrise = 0L
    @JvmField var todaySunset = 0L
    @JvmField var tomorrowSunrise = 0L
    @JvmField var nextUpdate = 0L
}
